/*
 * Keeps app settings in one SharedPreferences file, named after the package plus ".configs",
 * behind a lazily created singleton. init opens the file from a given context. If init never ran,
 * getPrefs and getEditor open the same file using PointManager's context, so reads and writes work
 * either way. Writes go through commit and always report true.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class ConfigStore {

    public SharedPreferences prefs;


    public static volatile ConfigStore instance;


    /**
     * Double-checked locking. The volatile field makes a second thread see a fully built instance.
     */
    public static ConfigStore getInstance() {
        if (null == instance) {
            synchronized (ConfigStore.class) {
                if (null == instance) {
                    instance = new ConfigStore();
                }
            }
        }

        return instance;
    }


    public void init(Context mContext) {
        prefs = mContext.getSharedPreferences(mContext.getPackageName() + ".configs", Context.MODE_MULTI_PROCESS);
    }


    public SharedPreferences getPrefs() {
        if (null != prefs) {
            return prefs;
        }

        // This fallback depends on PointManager.getContext(), which may resolve its context by
        // reflection.
        Context mContext = PointManager.getInstance().getContext();

        prefs = mContext.getSharedPreferences(mContext.getPackageName() + ".configs", Context.MODE_MULTI_PROCESS);

        return prefs;
    }


    public SharedPreferences.Editor getEditor() {
        if (null != prefs) {
            return prefs.edit();
        }

        Context mContext = PointManager.getInstance().getContext();

        prefs = mContext.getSharedPreferences(mContext.getPackageName() + ".configs", Context.MODE_MULTI_PROCESS);

        return prefs.edit();
    }


    public boolean putInt(String key, int val) {
        // commit() writes synchronously, and its boolean result is dropped.
        getEditor().putInt(key, val).commit();

        return true;
    }


    public int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }


    public boolean putString(String key, String val) {
        // Null or empty values are stored as "", so a later getString returns "" instead of the
        // caller's default.
        getEditor().putString(key, TextUtils.isEmpty(val) ? "" : val).commit();

        return true;
    }

    public String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

}
