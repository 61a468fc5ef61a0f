/*
 * Holds process-wide SDK state in one lazily created singleton: app id, secret, device ids, uid,
 * token, style settings and a ready flag. The id-like setters write through to ConfigStore, and
 * the getters reload from it when the in-memory value is empty, so those values survive restarts.
 * ConfigStore in turn asks getContext for a context when init was never called. Class names,
 * method names, asset names and log texts all come from the Key built by getKey. That Key drives
 * the reflection in getContext and getApplication, the class probes that choose a download engine,
 * and the permission report.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ContextThemeWrapper;

import com.android.lib.LSLib;
import com.android.point.entity.Key;
import com.android.point.entity.StyleConfigure;

import app.reward.api.DownloadEngine;
import app.reward.download.ApkDownloader;
import app.reward.util.DeviceIdHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class PointManager {

    public static volatile PointManager instance;

    /**
     * Set by setContext or filled reflectively by getContext.
     */
    public Context context;

    public DownloadEngine callback;

    public String appId;

    public String appSecret;

    public String imei;

    public String oaid;

    /**
     * 0 means not yet loaded, so getUid then reads it from preferences.
     */
    public int uid;

    public Key key;

    /**
     * Held only in memory and never persisted; clearCache leaves it untouched.
     */
    public String token;

    public StyleConfigure styleConfigure;

    public boolean ready = false;

    /**
     * ZIP local file header signature.
     */
    public byte[] zipLocalHeader = new byte[]{0x50, 0x4b, 0x03, 0x04};

    /**
     * ZIP end-of-central-directory signature, which is the first record of an empty archive.
     */
    public byte[] zipEndHeader = new byte[]{0x50, 0x4b, 0x05, 0x06};


    /**
     * Same volatile double-checked locking as ConfigStore.getInstance.
     */
    public static PointManager getInstance() {
        if (instance == null) {
            synchronized (PointManager.class) {
                if (instance == null) {
                    instance = new PointManager();
                }
            }
        }

        return instance;
    }


    public Key getKey() {
        if (null == key) {
            try {
                // Any failure while fetching, Base64-decoding or constructing the Key is
                // swallowed, and finally falls back to new Key(), so callers never receive null.
                // There is no lock, so two threads may each build one.
                String content = LSLib.content();

                if (!TextUtils.isEmpty(content)) {

                    // The decoded bytes are turned into text with the platform default charset.
                    content = new String(Base64.decode(content, Base64.DEFAULT));

                    key = new Key(content);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (null == key) {
                    key = new Key();
                }
            }
        }

        return key;
    }


    public void setAppSecret(String secrecy) {
        this.appSecret = secrecy;

        // Stored under "app_secrecy", the same key that getAppSecret and clearCache use.
        ConfigStore.getInstance().putString("app_secrecy", appSecret);
    }


    public String getToken() {
        return this.token;
    }


    public String getOaid() {
        // An empty value counts as missing, so after clearCache each call rereads the stored ""
        // from preferences.
        if (TextUtils.isEmpty(oaid)) {
            oaid = ConfigStore.getInstance().getString("oaid", null);
        }


        return oaid;
    }


    public void setImei(String imei) {
        this.imei = imei;

        ConfigStore.getInstance().putString("imei", imei);
    }


    public Application getApplication() {
        try {
            // The class and a no-argument method are named by Key entries, and invoke(null) calls
            // the method statically. Any failure, including a bad name, yields null.
            Class<?> clazz = Class.forName(getKey().getClazz9());

            Method method = clazz.getDeclaredMethod(getKey().getClazz12());

            return (Application) method.invoke(null);
        } catch (Throwable e) {

        }

        return null;
    }


    public DownloadEngine getCallback() {
        if (null == callback) {
            // Chosen once and then cached. ApkDownloader is used only if the class named by the
            // Key's download entry loads; setCallback can replace the choice later.
            if (this.hasDownloadClass()) {
                callback = new ApkDownloader();
            } else {
                callback = new FallbackDownloadEngine();
            }
        }

        return callback;
    }


    public void setCallback(DownloadEngine callback) {
        this.callback = callback;
    }


    public String getAppSecret() {
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = ConfigStore.getInstance().getString("app_secrecy", null);
        }

        return appSecret;
    }


    public StyleConfigure getStyleConfigure() {
        return styleConfigure;
    }


    public void setAppId(String appId) {
        this.appId = appId;

        ConfigStore.getInstance().putString("app_id", appId);
    }


    public int getUid() {
        // A stored uid of 0 is indistinguishable from "not loaded", so it is reread on every call.
        if (0 == this.uid) {
            uid = ConfigStore.getInstance().getInt("uid", 0);
        }

        return this.uid;
    }


    public void setUid(int uid) {
        this.uid = uid;

        ConfigStore.getInstance().putInt("uid", uid);
    }


    public void setOaid(String oaid) {
        this.oaid = oaid;

        ConfigStore.getInstance().putString("oaid", oaid);
    }


    public String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = ConfigStore.getInstance().getString("app_id", null);
        }

        return this.appId;
    }


    public void setReady(boolean ready) {
        this.ready = ready;
    }


    public Context getContext() {
        if (null == this.context) {
            // Resolves the application context reflectively when none was set
            try {
                Class<?> clazz = Class.forName(getKey().getClazz9());
                Method method = clazz.getMethod(getKey().getClazz10());

                // The Class object is passed as the receiver, and the returned object's class
                // supplies the second no-argument method, also named by the Key.
                Object activityThread = method.invoke(clazz);

                Method method2 = activityThread.getClass().getMethod(getKey().getClazz11());

                context = (Context) method2.invoke(activityThread);

            } catch (Exception e) {
                // Only Exception is caught, so an Error still propagates. On failure context stays
                // null and the next call tries again.
                e.printStackTrace();
            }
        }

        return this.context;
    }


    public void setContext(Context context) {
        this.context = context;
    }


    public String getImei() {
        if (TextUtils.isEmpty(this.imei)) {
            this.imei = ConfigStore.getInstance().getString("imei", null);
        }

        return this.imei;
    }


    public void setToken(String token) {
        this.token = token;
    }


    public boolean hasOidSupport() {
        // Both probes use classExists with a class name taken from the Key.
        return classExists(PointManager.getInstance().getKey().getClazz_oid());
    }

    public boolean hasDownloadClass() {
        return classExists(PointManager.getInstance().getKey().getClazz_down());
    }


    public boolean isReady() {
        return ready;
    }


    public String getVersion() {
        return "2.1.1";
    }


    public void setStyleConfigure(StyleConfigure styleConfigure) {
        this.styleConfigure = styleConfigure;
    }


    public void clearCache() {
        // Writes empty values instead of removing keys. The getters treat "" as missing, reread
        // it, and return "" (uid returns 0). The token, key, style settings and ready flag are
        // kept.
        this.appId = null;
        this.appSecret = null;
        this.imei = null;
        this.oaid = null;
        this.uid = 0;
        ConfigStore.getInstance().putString("app_id", "");
        ConfigStore.getInstance().putString("app_secrecy", "");
        ConfigStore.getInstance().putString("imei", "");
        ConfigStore.getInstance().putInt("uid", 0);
        ConfigStore.getInstance().putString("oaid", "");
    }


    public final String readAsset(Context ctx, String fileName) {
        InputStreamReader inputReader = null;

        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(ctx.getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);

            String line = "";
            String result = "";

            // Lines are joined with their breaks dropped: "a\nb" becomes "ab". Any exception,
            // including a missing asset, makes the method return null.
            while ((line = bufReader.readLine()) != null)
                result += line;

            bufReader.close();

            inputReader.close();

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != bufReader) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            if (null != inputReader) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    public void checkPermissions(Context context) {
        // Each result is logged below with messages from the Key. A missing permission logs a
        // warning; a granted one logs the permission name plus a shared suffix.
        boolean hasInternet = PermissionUtil.getInstance().hasPermission(context, Manifest.permission.INTERNET);
        boolean hasPhoneState = PermissionUtil.getInstance().hasPermission(context, Manifest.permission.READ_PHONE_STATE);
        boolean hasReadStorage = PermissionUtil.getInstance().hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean hasWriteStorage = PermissionUtil.getInstance().hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        LogUtil.info(getKey().getPermission1());

        if (!hasInternet) {
            // The Key text is used as a format string, with the permission name as its argument.
            LogUtil.warn(String.format(getKey().getPermission2(), Manifest.permission.INTERNET));
        } else {
            LogUtil.info(Manifest.permission.INTERNET + getKey().getPermission10());
        }

        if (!hasPhoneState) {
            LogUtil.warn(String.format(getKey().getPermission3(), Manifest.permission.READ_PHONE_STATE));
        } else {
            LogUtil.info(Manifest.permission.READ_PHONE_STATE + getKey().getPermission10());
        }

        if (!hasReadStorage) {
            LogUtil.warn(String.format(getKey().getPermission4(), Manifest.permission.READ_EXTERNAL_STORAGE));
        } else {
            LogUtil.info(Manifest.permission.READ_EXTERNAL_STORAGE + getKey().getPermission10());
        }

        if (!hasWriteStorage) {
            LogUtil.warn(String.format(getKey().getPermission5(), Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } else {
            LogUtil.info(Manifest.permission.WRITE_EXTERNAL_STORAGE + getKey().getPermission10());
        }


        boolean hasOid = hasOidSupport();

        if (!hasOid) {
            LogUtil.warn(getKey().getPermission6());
        } else {
            // The asset name comes from the Key, and the asset is read through getContext() rather
            // than the context parameter.
            String config = readAsset(getContext(), getKey().getPermission13());

            if (TextUtils.isEmpty(config)) {
                LogUtil.warn(getKey().getPermission14());
            } else {
                LogUtil.info(getKey().getPermission7());

                DeviceIdHelper deviceIdHelper = new DeviceIdHelper();

                // Only onOaid does anything, logging the value it receives. The oaid is not stored
                // here, and onSupported and onError are empty.
                deviceIdHelper.requestOaid(getContext(), new DeviceIdHelper.DeviceIdCallback() {
                    @Override
                    public void onSupported() {

                    }

                    @Override
                    public void onOaid(String oaid) {
                        LogUtil.info(getKey().getPermission15() + oaid);
                    }

                    @Override
                    public void onError(int state, String msg) {

                    }
                });
            }
        }


        if (!hasDownloadClass()) {
            LogUtil.warn(getKey().getPermission11());
        } else {
            LogUtil.info(getKey().getPermission12());
        }


        // The summary depends on internet, phone state and identifier support; the storage
        // permissions and the download class do not affect it.
        if (hasInternet && hasPhoneState && hasOid) {
            LogUtil.info(getKey().getPermission9());
        } else {
            LogUtil.warn(getKey().getPermission8());
        }
    }


    public Activity findActivity(Context context) {
        if (null == context) {
            return null;
        }

        try {
            // Walks the getBaseContext chain recursively. For example, a wrapper around an
            // Activity returns that Activity, while a chain ending in a non-wrapper context
            // returns null.
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                ContextWrapper contextWrapper = (ContextWrapper) context;

                return findActivity(contextWrapper.getBaseContext());
            } else if (context instanceof ContextThemeWrapper) {
                ContextThemeWrapper contextWrapper = (ContextThemeWrapper) context;

                return findActivity(contextWrapper.getBaseContext());
            } else {
                return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();

            return null;
        }
    }


    // Shifts the first byte from lower-case to upper-case ASCII
    public String transformName(String name) {
        byte[] names = name.getBytes();

        // Only the first byte changes, shifted by 'A' - 'a' = -32: 'm' (109) becomes 'M' (77). Any
        // other first byte moves by -32 too, and an empty name throws
        // ArrayIndexOutOfBoundsException.
        names[0] = (byte) (names[0] - 'a' + 'A');

        return new String(names);
    }


    // Checks the file's first four bytes against the ZIP signatures
    public boolean isZipFile(File file) {
        if (file == null) {
            return false;
        }

        if (file.isDirectory()) {
            return false;
        }

        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] header = new byte[4];
            // A single read is trusted. A file shorter than four bytes returns -1 or fewer bytes
            // than the header needs, so the result is false.
            int n = is.read(header, 0, header.length);

            if (n != header.length) {

                return false;
            }

            if (Arrays.equals(zipLocalHeader, header) || Arrays.equals(zipEndHeader, header)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }

        return false;
    }


    public boolean classExists(String clazz) {
        try {
            // Only ClassNotFoundException counts as absent. Any other Throwable while loading or
            // initializing the class still returns true.
            Class.forName(clazz);

            return true;
        } catch (ClassNotFoundException e) {

        } catch (Throwable e) {
            return true;
        }

        return false;
    }

}
