/*
 * Lets a view take the permission results that its hosting activity receives.
 */
package app.sdk.core;

public interface PermissionResultHandler {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
