/*
 * Single-method callback that hands back one key and its value as strings.
 */
package app.reward.api;

public interface KeyValueCallback {
	public void onResult(String key, String value);
}
