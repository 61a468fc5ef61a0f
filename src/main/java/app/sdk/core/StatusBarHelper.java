/*
 * Status bar helpers: reads the bar's height through AppUtils and switches its icons between light
 * and dark modes.
 */
package app.sdk.core;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import app.reward.util.AppUtils;

public class StatusBarHelper {

    public static final StatusBarHelper instance = new StatusBarHelper();

    public static StatusBarHelper getInstance() {
        return instance;
    }

    public int getStatusBarHeight(Activity activity) {
        return AppUtils.getStatusBarHeight(activity);
    }

    public void setLightMode(Activity activity, boolean light) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep their
        // current look.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reads the current flags and changes only this one bit, so the other system UI flags
        // survive.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
