/*
 * Plain settings object for the SDK screens, filled in through its Builder and read back through
 * getters.
 */
package com.android.point.entity;

/**
 * Look of the SDK's own screens: title bar, status bar mode (0 = dark, 1 = light) and colour.
 */
public class StyleConfigure {

    /**
     * Defaults to true, so a style that never calls showTitle keeps the title bar; RewardPointView
     * hides the bar only when a style says false.
     */
    public boolean showTitle = true;

    public int statusBarStyle;

    public int statusBarColor;

    public boolean isShowTitle() {
        return showTitle;
    }

    public int getStatusBarStyle() {
        return statusBarStyle;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * build returns the same instance every time, so setters called after build still change the
     * object already handed out.
     */
    public static class Builder {

        public final StyleConfigure configure = new StyleConfigure();

        public Builder showTitle(boolean showTitle) {
            configure.showTitle = showTitle;
            return this;
        }

        public Builder setStatusBarStyle(int statusBarStyle) {
            configure.statusBarStyle = statusBarStyle;
            return this;
        }

        public Builder setStatusBarColor(int statusBarColor) {
            configure.statusBarColor = statusBarColor;
            return this;
        }

        public StyleConfigure build() {
            return configure;
        }
    }
}
