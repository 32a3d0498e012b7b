/*
 * Static helpers for an Android SDK: input checks that show a toast through SdkCore and return
 * false at the first rule that fails, AES/CBC string encryption carried as Base64 text, reads of
 * this package's info and meta-data, and flag getters over the string map in SdkCore's
 * AppConfigInfo. Most config getters follow one pattern: a null AppConfigInfo gives one fixed
 * default, a missing key gives a second default that may differ, and otherwise the map value is
 * compared or parsed. Deal ids come from readDealId, which tries several sources in a fixed order.
 * getTag1 caches that result through SharePrefUtil, and getTag3 parses two digits out of it.
 */
package com.milero.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.hume.readapk.HumeSDK;
import com.milero.sdk.bean.AppConfigInfo;
import com.milero.sdk.cp.SdkCore;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {
    public static final String SHA1PRNG = "SHA1PRNG";
    /**
     * Algorithm name given to SecretKeySpec; the transformation Cipher uses comes from
     * CBC_PADDING.
     */
    public static final String AES = "AES";
    /**
     * Charset for the key, the IV and the plaintext bytes, and for the Base64 text that encrypt
     * returns.
     */
    public static final String CODE_TYPE = "UTF-8";
    /**
     * CBC with PKCS5 padding rounds the output up to the next multiple of 16 bytes, and adds a
     * full extra block when the input is already aligned.
     */
    public static final String CBC_PADDING = "AES/CBC/PKCS5Padding";
    /**
     * Fixed IV shared by the byte-level encrypt and decrypt, so decrypt undoes encrypt under the
     * same key; its 16 characters encode to the 16 bytes AES/CBC requires.
     */
    public static final String IV_PARAMETER = "a1a1a1a1a1a1a1a1";

    /**
     * Any non-empty account passes; empty or null shows a toast and returns false. The Context is
     * not read.
     */
    public static boolean checkAccount(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            SdkCore.get().showToast("请输入账号或手机号");
            return false;
        }
        return true;
    }

    /**
     * Accepts 17 or 18 characters and does not check which characters they are.
     */
    public static boolean checkIdCardNum(Context context, String idCardNum) {
        LogUtil.dwithLine("text length = " + idCardNum.length());
        if (TextUtils.isEmpty(idCardNum)) {
            SdkCore.get().showToast("请输入正确的身份证号码");
            return false;
        } else if (idCardNum.length() < 17 || idCardNum.length() > 18) {
            SdkCore.get().showToast("请输入正确的身份证号码");
            return false;
        }
        return true;
    }

    /**
     * Valid lengths run from 6 to 32 inclusive: 5 characters fail, 6 and 32 pass, 33 fails.
     */
    public static boolean checkPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            SdkCore.get().showToast("请输入密码");
            return false;
        } else if (password.length() < 6 || password.length() > 32) {
            SdkCore.get().showToast("请输入6~32位密码");
            return false;
        }
        return true;
    }

    /**
     * Rules run in order and only the first failure's toast appears: empty, then length exactly
     * 11, then a leading '1'. Other characters are not checked, so "1abcdefghij" passes.
     */
    public static boolean checkPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            SdkCore.get().showToast("请输入手机号码");
            return false;
        } else if (phone.length() != 11) {
            SdkCore.get().showToast("请输入11位的手机号");
            return false;
        } else if (!phone.startsWith("1")) {
            SdkCore.get().showToast("手机号码不符合规则");
            return false;
        }

        return true;
    }

    /**
     * Accepts names of 2 to 5 characters, counted as UTF-16 chars.
     */
    public static boolean checkRealName(Context context, String realName) {
        if (TextUtils.isEmpty(realName)) {
            SdkCore.get().showToast("请输入真实姓名");
            return false;
        } else if (realName.length() < 2 || realName.length() > 5) {
            SdkCore.get().showToast("输入的姓名格式不对");
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked, with no length or digit rule.
     */
    public static boolean checkVerifyCode(Context context, String verifyCode) {
        if (TextUtils.isEmpty(verifyCode)) {
            SdkCore.get().showToast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Null is ignored, and an IOException from close is logged instead of thrown, so callers can
     * use it in finally blocks.
     */
    public static void closeCloseable(Closeable obj) {
        try {
            if (obj != null)
                obj.close();
        } catch (IOException e) {
            LogUtil.e(e);
        }
    }

    /**
     * 解密
     */
    public static String decrypt(String key, String encrypted) {
        // Null or empty input is returned unchanged. Any failure in decoding or decryption, such
        // as a wrong key or bad Base64, returns null instead.
        String result = encrypted;
        if (!TextUtils.isEmpty(encrypted)) {
            try {
                // Input must be Base64 of the raw ciphertext, as produced by encrypt(String,
                // String) with the same NO_WRAP flag.
                byte[] base64DecodeByte = Base64.decode(encrypted.getBytes(CODE_TYPE), Base64.NO_WRAP);
                byte[] decryptFrom = decrypt(key, base64DecodeByte);
                // The plaintext bytes are decoded with the platform default charset, not with
                // CODE_TYPE.
                result = new String(decryptFrom);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    /**
     * Reverses encrypt(String, byte[]) using the same fixed IV. The key's UTF-8 bytes serve
     * directly as the AES key, so they must be 16, 24 or 32 bytes long or init throws
     * InvalidKeyException. All exceptions pass to the caller.
     */
    public static byte[] decrypt(String key, byte[] content) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes(CODE_TYPE));
        byte[] raw = key.getBytes(CODE_TYPE);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
        Cipher cipher = Cipher.getInstance(CBC_PADDING);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        return cipher.doFinal(content);
    }

    /**
     * 加密
     */
    public static String encrypt(String key, String secureText) {
        // Same contract as decrypt(String, String): null or empty input returns as given and
        // failures return null. For example, a 3-byte plaintext pads to one 16-byte block, which
        // Base64 renders as 24 characters.
        String result = secureText;
        if (!TextUtils.isEmpty(secureText)) {
            try {
                byte[] encrypted = encrypt(key, secureText.getBytes(CODE_TYPE));
                // NO_WRAP keeps the text on one line, which decrypt reads back with the same flag.
                byte[] base64Bytes = Base64.encode(encrypted, Base64.NO_WRAP);
                result = new String(base64Bytes, CODE_TYPE);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    /**
     * Byte-level counterpart of decrypt with identical key and IV setup; only the cipher mode
     * differs.
     */
    public static byte[] encrypt(String key, byte[] content) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes(CODE_TYPE));
        byte[] raw = key.getBytes(CODE_TYPE);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
        Cipher cipher = Cipher.getInstance(CBC_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        return cipher.doFinal(content);
    }

    /**
     * Reads the ppa_appid meta-data entry. A failed package lookup gives "-1", and the + "" turns
     * a missing entry's null into the text "null".
     */
    public static String getAppId(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appInfo == null ? "-1" : appInfo.metaData.getString("ppa_appid") + "";
    }

    /**
     * Uses the application context's PackageManager and returns the icon of this package.
     */
    public static synchronized Drawable getAppLogo(Context ctx) {
        ApplicationInfo appInfo = null;
        PackageManager pm = null;
        try {
            pm = ctx.getApplicationContext().getPackageManager();
            appInfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pm.getApplicationIcon(appInfo);
    }

    /**
     * Resolves the label resource id through Resources. When the label is a literal string,
     * labelRes is 0, so getString throws and the catch returns "".
     */
    public static synchronized String getAppName(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return ctx.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same lookup as getAppId, but for the CPS_ID meta-data entry, with the same "-1" and "null"
     * outcomes.
     */
    public static String getCPSID(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appInfo == null ? "-1" : appInfo.metaData.getString("CPS_ID") + "";
    }

    /**
     * Can be null before the app config is set. Each config getter below checks this first and
     * then re-reads the map through SdkCore.
     */
    public static AppConfigInfo getConfig() {
        return SdkCore.get().getAppInfo().getAppConfigInfo();
    }

    /**
     * 获取渠道标识
     */
    public static String getDealId() {
        if (getConfig() == null) {
            return "";
        }
        Map<String, String> m = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        String dealId = "";
        if (m != null && m.containsKey("deal_id")) {
            dealId = "" + m.get("deal_id");

        }
        return dealId;
    }

    /**
     * The value must parse as a decimal int, or NumberFormatException reaches the caller. A
     * missing config or key gives 0.
     */
    public static int getJRTTReportLimit() {
        if (getConfig() == null) {
            return 0;
        }
        Map<String, String> m = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        int reportMoney = 0;
        if (m != null && m.containsKey("jrtt_report_money_limit")) {
            reportMoney = Integer.parseInt("" + m.get("jrtt_report_money_limit"));

        }
        return reportMoney;
    }

    /**
     * Works for any meta-data type through string concatenation, so an integer entry 5 returns
     * "5". A failed lookup or an absent key returns "".
     */
    public static String getMetaData(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (appInfo != null && appInfo.metaData.get(key) != null) {
            return appInfo.metaData.get(key) + "";
        } else {
            return "";
        }
    }

    /**
     * Returns the package name that PackageManager reports, or "" if the lookup throws.
     */
    public static synchronized String getPackageName(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the qq_customer config value, or "" when the config or the key is absent.
     */
    public static String getQQCustomerNum() {
        if (getConfig() == null) {
            return "";
        }
        Map<String, String> m = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        String qqCustomer = "";
        if (m != null && m.containsKey("qq_customer")) {
            qqCustomer = "" + m.get("qq_customer");

        }
        return qqCustomer;
    }

    /**
     * The defaults differ: no config gives 0, while a config without an sdk_type key gives 1.
     * isOpenActivity tests for 3, and a non-integer value throws NumberFormatException.
     */
    public static int getSdkType() {
        if (getConfig() == null) {
            return 0;
        }
        Map<String, String> m = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        int sdkType = 1;
        if (m != null && m.containsKey("sdk_type")) {
            sdkType = Integer.parseInt("" + m.get("sdk_type"));
        }
        return sdkType;
    }

    /**
     * The cached deal id is used only if it is non-empty, all digits and at least 10 long.
     * Otherwise readDealId recomputes it and the new value is stored back through SharePrefUtil,
     * whatever its form. A cached "12345" is too short, for example, so it is replaced.
     */
    public static String getTag1(Context context) {
        String tag1 = SharePrefUtil.getDealId();
        if (TextUtils.isEmpty(tag1) || !isNumeric(tag1) || tag1.length() < 10) {
            tag1 = readDealId(context);
            SharePrefUtil.setDealId(tag1);

            LogUtil.e("dealid = " + tag1);
        }

        return tag1;
    }

    public static String getTag2(Context context) {
        return SdkCore.get().getAppInfo().getAppId();
    }

    /**
     * Parses the characters at indexes 5 and 6 of the deal id. With readDealId's appId + platform
     * + "000" form and a 5-character app id, "1234502000" gives 2. Ids shorter than 10 or not all
     * digits give 0.
     */
    public static int getTag3(Context context) {
        String dealId = getTag1(context);
        if (dealId.length() < 10 || !isNumeric(dealId)) {
            return 0;
        }
        int platform = Integer.parseInt(dealId.substring(5, 7));
        return platform;
    }

    public static String getTag4(Context context) {
        return "";
    }

    /**
     * Returns the wx_account_name config value, or "" when the config or the key is absent.
     */
    public static String getWxGZHName() {
        if (getConfig() == null) {
            return "";
        }
        Map<String, String> m = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        String gzhName = "";
        if (m != null && m.containsKey("wx_account_name")) {
            gzhName = "" + m.get("wx_account_name");

        }
        return gzhName;
    }

    /**
     * Falls back to a fixed URL when the config is null, the pay_refer key is absent, or its value
     * is empty; otherwise it returns the configured value.
     */
    public static String getWxPayRefer() {
        if (getConfig() == null) {
            return "http://refer.example";
        }
        Map<String, String> m = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        String url = "";
        if (m != null && m.containsKey("pay_refer")) {
            if (TextUtils.isEmpty("" + m.get("pay_refer"))) {
                return "http://refer.example";
            }
            url = "" + m.get("pay_refer");

        } else {
            return "http://refer.example";
        }
        return url;
    }

    /**
     * Turns each pair of hex digits into one char with that code, so "4142" gives "AB". The loop
     * stops before length - 1, so a trailing odd digit is dropped and "414" gives "A". A non-hex
     * pair throws NumberFormatException.
     */
    public static String hex2String(String hex) {
        StringBuilder sb = new StringBuilder();
        String temp = null;
        for (int i = 0; i < hex.length() - 1; i += 2) {
            /**
             * 1. 截取两个字符 2.转成二进制数据 3. 转成对应的字符
             */
            int parseInt = Integer.parseInt(hex.substring(i, (i + 2)), 16);
            temp = String.valueOf(((char) parseInt));
            sb.append(temp);
        }
        return sb.toString();
    }

    /**
     * No config gives false and a missing emulator_register key gives true. The value "1" allows
     * every device. Any other value allows only devices that DeviceUtil does not report as
     * emulators.
     */
    public static boolean isAllowEmulatorRegister(Context context) {
        if (getConfig() == null) {
            return false;
        }
        Map<String, String> m = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        if (m != null && m.containsKey("emulator_register")) {
            if ("1".equals("" + m.get("emulator_register"))) {
                return true;
            }
            return !DeviceUtil.isEmulator(context);
        } else {
            return true;
        }
    }

    public static boolean isAllowRegister(Context context) {
        // Registration is gated only by the emulator rule above.
        return isAllowEmulatorRegister(context);
    }

    /**
     * Returns the stored default 1 on the first call and writes 0 under the same key, so later
     * calls that read the stored value return 0.
     */
    public static int isFirstStart() {
        int firstStart = SharePrefUtil.getInt("key_is_firststart", 1);
        if (firstStart == 1) {
            SharePrefUtil.putInt("key_is_firststart", 0);
        }

        return firstStart;
    }

    /**
     * Only an explicit "0" turns forced id auth off. A missing config, a missing key or any other
     * value keeps it on.
     */
    public static boolean isForceIdauth() {
        // 如果没有配置则默认需要
        if (getConfig() == null) {
            return true;
        }
        Map<String, String> m = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        if (m != null && m.containsKey("force_id_auth")) {
            return !"0".equals("" + m.get("force_id_auth"));
        } else {
            return true;
        }
    }

    public static boolean isForcePermission() {
        return false;
    }

    /**
     * 获取是否需要进行身份验证
     */
    public static boolean isIdauth() {
        // 如果没有配置文件 默认需要验证
        if (getConfig() == null) {
            return true;
        }
        // Unlike isForceIdauth, a missing id_auth key means false here, and only the exact value
        // "1" means true.
        Map<String, String> m = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        if (m != null && m.containsKey("id_auth")) {
            return "1".equals("" + m.get("id_auth"));
        } else {
            return false;
        }
    }

    /**
     * The pattern allows zero digits, so "" counts as numeric, which is why callers pair it with
     * length checks. Only ASCII 0–9 match, so a sign or a space fails.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * True only when this package's info resolves and getSdkType returns 3.
     */
    public static boolean isOpenActivity(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null && getSdkType() == 3) {
            return true;
        }

        return false;
    }

    /**
     * 快速注册是否有效
     */
    public static boolean isQuickRegisterValid() {
        return true;
    }

    /**
     * 获取是否显示游戏推荐按钮
     */
    public static boolean isShowFloatView() {
        // With no config the button is shown. Once a config exists, only recommend_game equal to
        // "1" shows it, and a missing key hides it.
        if (getConfig() == null) {
            return true;
        }
        Map<String, String> m = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        if (m != null && m.containsKey("recommend_game")) {
            return "1".equals("" + m.get("recommend_game"));
        } else {
            return false;
        }
    }

    public static boolean isShowFloatViewCustomer() {
        // A missing config and a missing key both give false; only "1" gives true.
        if (getConfig() == null) {
            return false;
        }
        Map<String, String> m = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        if (m != null && m.containsKey("floatview_customer")) {
            return "1".equals("" + m.get("floatview_customer"));
        } else {
            return false;
        }
    }

    public static boolean isShowIdauthOnPay() {
        // 如果没有配置文件 默认需要验证
        if (getConfig() == null) {
            // No config gives true, but with a config a missing pay_id_auth key gives false; only
            // "1" enables it.
            return true;
        }
        Map<String, String> m = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        if (m != null && m.containsKey("pay_id_auth")) {
            return "1".equals("" + m.get("pay_id_auth"));
        } else {
            return false;
        }
    }

    public static boolean isUseJrtt() {
        return true;
    }

    /**
     * 是否开启融合功能
     */
    public static boolean isUseMutilSdk() {
        // On by default both without a config and without the mutil_sdk key. When the key is
        // present, only "1" turns it on.
        if (getConfig() == null) {
            return true;
        }
        Map<String, String> m = SdkCore.get().getAppInfo().getAppConfigInfo().getConfig();
        if (m != null && m.containsKey("mutil_sdk")) {
            return "1".equals("" + m.get("mutil_sdk"));
        } else {
            return true;
        }
    }

    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // True only when an active network exists, is connected and is of Wi-Fi type; a mobile
        // network or no network gives false.
        if (ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    public static String makePhoneNum(String phone) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phone.length(); ++i) {
            // Masks indexes 3 through 7 with 'x' and keeps the rest, so "13812345678" becomes
            // "138xxxxx678". Shorter input masks only the positions it has.
            if (i > 2 && i < 8) {
                sb.append("x");
            } else {
                sb.append(phone.charAt(i));
            }
        }
        return sb.toString();
    }

    public static String readDealId(Context context) {

        // Tries sources in order and returns the first that yields a value: a platform id other
        // than "0", a 10- or 12-digit channel, the APK's zip comment, the sdk_tag meta-data, and
        // finally app id + channel id + "000".
        String dealId = "";
        if (!"0".equals(SdkCore.get().mPlatformBaseSdk.getPlatformId())) {
            String platformId = SdkCore.get().mPlatformBaseSdk.getPlatformId();
            // A one-character platform id is left-padded to two, so app id "12345" and platform
            // "2" give "1234502000".
            if (SdkCore.get().mPlatformBaseSdk.getPlatformId().length() == 1) {
                platformId = "0" + SdkCore.get().mPlatformBaseSdk.getPlatformId();
            }
            dealId = SdkCore.get().getAppInfo().getAppId() + platformId + "000";
            return dealId;
        }

        ApplicationInfo appInfo = context.getApplicationInfo();
        ZipFile zipFile = null;
        try {
            String jrtt = readDealIdFromJrtt(context);
            // Only an all-digit channel of length 10 or 12 is returned at once. Any other value is
            // kept as a candidate, which a zip comment overwrites when there is one.
            if (jrtt != null && (jrtt.length() == 10 || jrtt.length() == 12)) {
                if (isNumeric(jrtt)) {
                    return jrtt;
                }
            }
            dealId = jrtt;
            // Opening the installed APK at sourceDir lets its zip comment be read. An IOException
            // here leaves the channel candidate in dealId.
            zipFile = new ZipFile(appInfo.sourceDir);
            String comment = zipFile.getComment();
            if (comment != null) {
                // Tries the first 12 comment characters, then the first 10, each trimmed.
                // "1234567890ab" fails at 12 but its first 10, "1234567890", pass. If neither is
                // all digits, tag becomes "".
                String tag = comment.substring(0, Math.min(12, comment.length())).trim();
                if (!isNumeric(tag)) {
                    tag = comment.substring(0, Math.min(10, comment.length())).trim();
                    if (isNumeric(tag)) {

                    } else {
                        tag = "";
                    }
                }

                dealId = tag;

                LogUtil.e("read = " + dealId);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the APK file even when reading the comment throws.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(dealId)) {
            // The sdk_tag meta-data is used with its first three characters dropped.
            dealId = getMetaData(context, "sdk_tag");
            if (!TextUtils.isEmpty(dealId)) {
                dealId = dealId.substring(3);
                LogUtil.e("read meta = " + dealId);
            }

        }

        String channelId = SdkCore.get().getAppInfo().getChannelId();
        // A missing or "0" channel id becomes "00" so the fallback keeps a two-character slot; app
        // id "12345" then gives "1234500000".
        if (TextUtils.isEmpty(channelId) || "0".equals(channelId)) {
            channelId = "00";
        }
        if (TextUtils.isEmpty(dealId)) {
            dealId = SdkCore.get().getAppInfo().getAppId() + channelId + "000";
        }
        return dealId;
    }

    public static String readDealIdFromJrtt(Context context) {
        // Returns whatever HumeSDK.getChannel reports for this context, after logging it;
        // readDealId checks the value.
        String channelId = HumeSDK.getChannel(context);
        LogUtil.e("read jrtt dealid:" + channelId);

        return channelId;
    }

    /**
     * Writes each byte of the platform-default encoding as two uppercase hex digits, high nibble
     * first, so "AB" gives "4142". Masking with 0xF0 before the shift drops sign extension, so the
     * byte 0xFF gives "FF". hex2String reverses this only for single-byte characters, since it
     * maps each byte to its own char.
     */
    public static String str2HexStr(String str) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = str.getBytes();
        int bit;

        for (int i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
        }
        return sb.toString().trim();
    }
}
