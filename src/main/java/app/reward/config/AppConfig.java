/*
 * Compile-time constants for the application package name, the debug flag, the build type, and the
 * version name and code.
 */
package app.reward.config;

public final class AppConfig {

	/**
	 * 应用信息
	 */
	public static final String APP_PACKAGE = "com.reward.android.google";


	public static final boolean DEBUG = false;

	public static final String BUILD_TYPE = "release";
	public static final String VERSION_NAME = "2.1.1";
	public static final int VERSION_CODE = 21010;

}
