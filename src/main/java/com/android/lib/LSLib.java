/*
 * Declares a single JNI method whose body must come from a loaded native library.
 */
package com.android.lib;

/**
 * JNI binding to the native library that holds the SDK's hidden strings. No native library ships
 * with this project, so content() throws and PointManager.getKey keeps the default Key.
 */
public class LSLib {

    public static native String content();
}
