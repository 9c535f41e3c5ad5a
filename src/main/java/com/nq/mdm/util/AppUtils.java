/*
 * Static helpers for the app's screens and identity: single-button alert dialogs, a shared toast
 * that reports a cancelled operation, a dialog width derived from the screen, the installed
 * version name and code, and an MD5 hex digest of a string. The only state the methods share is
 * the cached Toast, which showToast creates once and then reuses. Base64 lookup tables are also
 * built when the class loads.
 */
package com.nq.mdm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.nq.mdm.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * common utilities about this application. like version, checksum...
 */
public final class AppUtils {

    /**
     * Created by the first showToast call with a context and reused from then on; it is never
     * cleared.
     */
    private static Toast toast;

    private static char[] BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    private static byte[] BASE64_DECODE_TABLE = new byte[256];

    static {
        // Every byte value starts at -1, so characters outside the alphabet, '=' included, look up
        // as -1. Then 'A'-'Z' map to 0-25, 'a'-'z' to 26-51, digits to 52-61, '+' to 62 and '/' to
        // 63.
        for (int i = 0; i < 256; i++) {
            BASE64_DECODE_TABLE[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            BASE64_DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            BASE64_DECODE_TABLE[i] = (byte) (i + 26 - 'a');
        }
        for (int i = '0'; i <= '9'; i++) {
            BASE64_DECODE_TABLE[i] = (byte) (i + 52 - '0');
        }
        BASE64_DECODE_TABLE['+'] = 62;
        BASE64_DECODE_TABLE['/'] = 63;
    }

    /**
     * show alert dialog.
     */
    public static void showAlert(final Context ctx, int title, int msg) {
        showAlert(ctx, title, msg, R.string.bnt_i_know);
    }

    /**
     * show alert dialog.
     */
    public static void showAlert(final Context ctx, int title, int msg, int btnResId) {
        // ctx must be an Activity because of the cast. A null context, or an Activity that is
        // finishing, shows nothing.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            AlertDialog alert = new AlertDialog.Builder(ctx).
                    setTitle(title).
                    setMessage(msg).
                    setNegativeButton(btnResId, new NoOpClickListener()).
                    create();
            // Touches outside the dialog do not close it, so only its button or the back key does.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    /**
     * show toast message.
     */
    public static void showToast(final Context ctx) {
        if (ctx != null) {
            // Cancelling first hides a toast still on screen, then the same object shows the
            // message again. ctx is used only when the toast is first made.
            if (toast != null) {
                toast.cancel();
                toast.setText(R.string.operation_cancelled);
                toast.show();
            } else {
                toast = Toast.makeText(ctx, R.string.operation_cancelled, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Create a dialog width according to screen width.
     */
    public static int getDialogWidth(WindowManager wm) {
        // Works in dp. For example, 1080 px at density 3 is 360 dp, which is below 720, so the
        // padding is 30 dp and the result is 1080 - 90 = 990 px. A screen of 1280 dp gets 120 dp
        // of padding instead.
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        int width = (int) (metrics.widthPixels / metrics.density);
        int padding = 120;
        if (width < 720) {
            padding = 30;
        }
        width = metrics.widthPixels - (int) (padding * metrics.density);
        return width;
    }

    /**
     * get version name.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        // The package name comes from the context; the class only completes the ComponentName. The
        // result is null when the lookup fails.
        ComponentName compName = new ComponentName(context, context.getClass());
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                    compName.getPackageName(), 0);
            versionName = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * get version code.
     */
    public static String getAppVersionCode(Context context, Class cls) {
        String versionCode = null;
        ComponentName compName = new ComponentName(context, cls);
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                    compName.getPackageName(), 0);
            // The version code is returned as a decimal string, or null if the package is not
            // found.
            versionCode = Integer.toString(pkgInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * get md5 sum value.
     */
    public static String md5(String input) throws NoSuchAlgorithmException {
        // A null input is returned as null without hashing.
        String result = input;
        if (input != null) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // getBytes uses the platform default charset.
            md.update(input.getBytes());
            byte[] bytes = md.digest();
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // The 0xf0 mask before the unsigned shift keeps the high nibble of a signed byte
                // in 0-15, so byte 0xa5 becomes "a5" and the 16-byte digest becomes 32 lowercase
                // hex characters.
                sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
                sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
            }
            result = sb.toString();
        }
        return result;
    }

}
