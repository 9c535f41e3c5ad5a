/*
 * Shared checks and secret handling for the SDK Binder services. The service implementations first
 * confirm with isCallerPackage that the caller owns the named package. They then load its config
 * with queryApp and check isRegistered before returning a config value or calling getPasscode.
 * getPasscode keeps its secret in SharedPrefs only in encrypted form, generating it on first use
 * and decrypting it on later calls. The numeric string constants are error codes that callers
 * receive in place of a value.
 */
package com.nq.enterprise.sdk.aidl;

import android.content.Context;
import android.os.Binder;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.model.AppConfigModel;
import com.nq.mdm.util.AppConfigStore;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPrefs;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SDK的工具类
 */
public final class SdkHelper {
    /** 标签. */
    private static String TAG = "SdkUtil"; 
    /** App未找到，不允许操作该App. */
    public static String CODE_APP_NOT_FOUND = "1006";
    /** App未启用，请联系管理员. */
    public static String CODE_APP_INACTIVE = "1007";
    public static String CODE_UNKNOWN_1008 = "1008";
    /** 不允许操作该APP. */
    public static String CODE_NOT_ALLOWED = "1010";
    /** 设备未注册，请先注册设备. */
    public static String CODE_DEVICE_NOT_REGISTERED = "1014";
    
    /**
     * 查询App.
     * @param ctx 上下文
     * @param packageName 包名
     * @return AppConfigModel.
     */
    public static AppConfigModel queryApp(Context ctx, String packageName) {
        // Any exception from the store is swallowed, so a null return covers both a missing config
        // and a failed lookup; callers answer both with the not-found code.
        AppConfigModel app = null;
        try {
            app = AppConfigStore.getConfig(ctx, packageName);
        } catch (Exception e) {
        }
        return app;
    }
    
    /**
     * 得到加密和解密的密码.
     * @param ctx 上下文
     * @return String
     */
    public static String getPasscode(Context ctx) {
        String retPasscode = null;
        SharedPrefs prefs = SharedPrefs.getInstance();
        // The shared SharedPrefs instance is initialised with the context before each read, here
        // and in isRegistered.
        prefs.init(ctx);
        String password = prefs.getString("user_password_key");

        // 如果ENROLL密码为空，则不能注册和操作数据，直接返回设备未注册
        if (password.length() == 0) {
            // Callers receive the code 1014 as the returned string itself, in the same slot as a
            // real passcode.
            return CODE_DEVICE_NOT_REGISTERED;
        }

        String containerPassword = prefs.getString("nq_container_password_key");
        String passcode = prefs.getString("nq_sdk_security_passcode_key");
        if (passcode.length() == 0) { // 第一次调用时生成
            String macAddress = DeviceUtil.getMacAddress(ctx);
            String userId = prefs.getString("user_id");

            StringBuilder sb = new StringBuilder();
            List<Integer> list = new ArrayList<Integer>();
            SecureRandom random = new SecureRandom();
            // Draws values in 0..999 until five distinct ones are collected and appends them with
            // no separator. For example, 12, 7, 345, 999, 80 gives "12734599980", so the digit
            // part is 5 to 15 characters long.
            while (true) {
                int rand = random.nextInt(1000);
                if (!list.contains(rand)) {
                    list.add(rand);
                    sb.append(rand);
                }
                if (list.size() >= 5) {
                    break;
                }
            }
            AppLogger.debug(TAG, "random num generated");
            // The secret is the random digits followed by the MAC address and the stored user id.
            passcode = sb.toString() + macAddress + userId;

            // 把passcode放入到共享参数里
            String pwd = password;
            // When a container password is set, it is the encryption key instead of the enrollment
            // password; decryptPasscode chooses the key the same way, and reading the stored value
            // depends on that match.
            if (containerPassword.length() != 0) {
                pwd = containerPassword;
            }
            if (passcode != null) {
                try {
                    String encryptPwd = CryptoUtil.encrypt(pwd, passcode);
                    // Only the encrypted form is stored; the plaintext goes back to this caller,
                    // and later calls recover it by decrypting.
                    prefs.putString("nq_sdk_security_passcode_key", encryptPwd);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On encryption failure nothing is stored, so the next call generates a fresh
                    // secret.
                    return null;
                }
            }
            retPasscode = passcode;
        } else {
            // A failed decryption yields null rather than an error code.
            retPasscode = decryptPasscode(passcode, password, containerPassword);
            AppLogger.debug(TAG, "PASSCODE VALUE decrypted");
        }

        return retPasscode;
    }
    
    /**
     * 解密密码.
     * @param encryptPassCode String
     * @param password String
     * @param containerPassword String
     * @return String
     */
    private static String decryptPasscode(String encryptPassCode, String password, String containerPassword) {
        String decryptValue = null;
        String realPassword = password;
        if (containerPassword.length() != 0) {
            realPassword = containerPassword;
        }
        try {
            decryptValue = CryptoUtil.decrypt(realPassword, encryptPassCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptValue;
    }
    
    /**
     * 判断调用的App是否拥有该包名.
     * @param ctx 上下文
     * @param packageName 包名
     * @return 是否
     */
    public static boolean isCallerPackage(Context ctx, String packageName) {
        // Binder.getCallingUid gives the remote caller's uid only while a transaction is being
        // handled, and every package sharing that uid passes the check.
        String[] packages = ctx.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        return packages != null && Arrays.asList(packages).contains(packageName);
    }

    /**
     * 判断设备是否注册成功.
     * @param ctx 上下文
     * @return 是否
     */
    public static boolean isRegistered(Context ctx) {
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.init(ctx);
        return prefs.getBoolean("register_divice_complete", false);
    }
}
