/*
 * Static helpers for an Android app: dp and px conversion from the display density, MD5 hex
 * hashing used to name downloaded APKs, APK checks that compare a file's first four bytes with two
 * fixed signatures before asking PackageManager for a version code, MIME lookup by extension,
 * status bar height, launching the package installer, and checking whether a package is installed.
 * The conversions use the Context from App.getInstance, so they depend on that being set up first.
 */
package app.reward.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.android.reward.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 工具类
 */

public class AppUtils {

    public static final String TAG = "Utils";

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which truncates
     * to 28.
     */
    public static int dp2px(float dp) {
        final float scale = App.getInstance().getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    // 将px值转换为dp值，保证尺寸大小不变
    public static int pxToDp(float pxValue) {
        float scale = App.getInstance().getContext().getResources().getDisplayMetrics().density;
        // A density of zero or less is replaced by 1 so the division cannot produce infinity or
        // flip the sign.
        if (scale <= 0) {
            scale = 1;
        }
        // 28 px at density 2.75 gives about 10.18 + 0.5, which truncates to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public static final String ALGORITHM = "MD5";
    public static MessageDigest digest;
    public static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    static {
        try {
            digest = MessageDigest.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            ;
        }
    }

    /**
     * Hashes the bytes of the string in the platform default charset and returns 32 lowercase hex
     * digits, two per byte; a null argument throws NullPointerException.
     */
    public static String md5(String info) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] encryption = md5.digest(info.getBytes());
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so toHexString
                // yields "ff" rather than eight digits.
                int iv = encryption[i] & 0xff;
                String trailing = Integer.toHexString(iv);
                // Single-digit values get a leading zero, so the byte 0x0a becomes "0a" and every
                // byte contributes exactly two characters.
                if (trailing.length() == 1)
                    strBuf.append("0" + trailing);
                if (trailing.length() != 1)
                    strBuf.append(trailing);
            }
            return strBuf.toString();
        } catch (NoSuchAlgorithmException al) {
            al.printStackTrace();
            return null;
        }
    }

    public static String getApkFileName(String url) {
        // An empty URL yields an empty name; otherwise the name is the URL's 32-character hash
        // plus ".apk".
        if (TextUtils.isEmpty(url)) return "";
        return md5(url) + ".apk";
    }

    // 获取 apk 文件的版本号
    public static int getApkVersionCode(Context context, File file) {
        int versionCode = 0;
        try {
            // A missing file, a file failing the signature check, an archive PackageManager cannot
            // parse, or a null file, whose NullPointerException is caught below, all give a
            // version code of 0.
            if (file.exists() && isApkFile(file)) {
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                versionCode = info != null ? info.versionCode : 0;
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        }

        return versionCode;
    }

    public static byte[] LOCAL_FILE_HEADER = new byte[]{80, 75, 3, 4};
    public static byte[] END_OF_CENTRAL_DIR = new byte[]{80, 75, 5, 6};

    /**
     * 头文件大小为4个
     */
    public static boolean isApkFile(File file) {
        // Null and directories are rejected before any file is opened.
        if (null == file) return false;
        if (file.isDirectory()) return false;

        InputStream is = null;
        byte[] headers = new byte[4];

        int length;

        try {
            is = new FileInputStream(file);
            // A file shorter than four bytes reads fewer bytes, or -1 when empty, and fails the
            // length check; an unreadable file falls through to false.
            length = is.read(headers, 0, 4);
            return (length == 4
                    && (Arrays.equals(LOCAL_FILE_HEADER, headers)
                    || Arrays.equals(END_OF_CENTRAL_DIR, headers)));
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }

        }
        return false;
    }

    public static String getMimeType(File file) {
        String fileName = file.getName();
        // With no dot lastIndexOf gives -1, so the whole lowercased name is used as the extension;
        // "App.APK" gives "apk".
        int index = fileName.lastIndexOf(".");
        String suffix = fileName.substring(index + 1).toLowerCase();
        // Returns null when the extension is not known to the platform's MimeTypeMap.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }

    /**
     * 返回状态栏高度
     *
     * @param context 上下文
     * @return statusBarHeight 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Looks up the framework's status_bar_height dimension; an identifier of 0 means it is
            // absent and the height stays 0.
            int identifier = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");

            if (identifier > 0) {
                statusBarHeight = context.getApplicationContext().getResources().getDimensionPixelSize(identifier);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The 25 dp fallback applies only when the lookup throws, not when the resource is
            // simply missing.
            statusBarHeight = dp2px(25);
        }

        return statusBarHeight;
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, File file) {
        if (null == context || null == file) return;
        if (!file.exists()) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);

        // From Android N the file is shared through a FileProvider content URI with authority
        // "<package>.provider" and a read grant, so the app's manifest must declare that provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");
        } else {
            // Before N a plain file URI is used, with the MIME type taken from the file extension.
            intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Failures to start the installer activity, for example when no activity handles the
        // intent, are printed and ignored, so the caller gets no error.
        try {
            context.startActivity(intent);
        } catch (RuntimeException ex) {
            ex.printStackTrace();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /***
     * 检查 包名 是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // An empty or null package name is reported as not installed without asking
        // PackageManager.
        if (TextUtils.isEmpty(packageName)) return false;
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, so reaching the
            // next line means the package is present.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            installed = true;
        } catch (PackageManager.NameNotFoundException nne) {

            installed = false;
        } catch (RuntimeException rex) {
            installed = false;
        }

        return installed;
    }
}
