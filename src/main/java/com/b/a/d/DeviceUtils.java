/*
 * Reads device facts: the country from the SIM, the locale or a stored IP-based value; a device id
 * with a fallback stored in a file; an EU-country test; and VPN, SIM, root and network checks.
 * Most methods reach the system through SdkCore.getContext(). The two static tables are filled
 * once at class load and only read afterwards.
 */
package com.b.a.d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talmetec.sdk.SdkCore;

import app.dalvavik.signs.util.PrefsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * 获取设备信息
 */
public class DeviceUtils {

    /**
     * Keys are three-digit prefixes matched against the SIM operator string; values are lowercase
     * country codes.
     */
    private static HashMap<String, String> mccToCountry = new HashMap<>();

    /**
     * Lowercase codes; isEuCountry lowercases before looking up, and both "gb" and "uk" are listed
     * so that either spelling matches.
     */
    private static final Set<String> euCountryCodes = new HashSet<>();

    static {
        mccToCountry.put("404", "in");
        mccToCountry.put("405", "in");
        mccToCountry.put("310", "us");//美国
        mccToCountry.put("460", "cn");
        mccToCountry.put("515", "ph");
        mccToCountry.put("510", "id");//印度尼西亚
        mccToCountry.put("724", "br");//Brazil 巴西
        mccToCountry.put("250", "ru");//Russian Federation 俄罗斯
        mccToCountry.put("334", "mx");//Mexico 墨西哥
        mccToCountry.put("286", "tr");//Turkey 土耳其
        mccToCountry.put("432", "ir");//Iran 伊朗
        mccToCountry.put("502", "my");//马来西亚
        mccToCountry.put("410", "pk");//巴基斯坦
        mccToCountry.put("602", "eg");//埃及
        mccToCountry.put("470", "bd");//孟加拉
        mccToCountry.put("722", "ar");//阿根廷
        mccToCountry.put("214", "es");//西班牙
        mccToCountry.put("604", "ma");//摩洛哥
        mccToCountry.put("520", "th");//泰国
        mccToCountry.put("621", "ng");//尼日利亚
        mccToCountry.put("234", "gb");//英国
        mccToCountry.put("226", "ro");//罗马尼亚
        euCountryCodes.add("gb");
        euCountryCodes.add("uk");
        euCountryCodes.add("fr");
        euCountryCodes.add("de");
        euCountryCodes.add("it");
        euCountryCodes.add("nl");
        euCountryCodes.add("be");
        euCountryCodes.add("dk");
        euCountryCodes.add("ie");
        euCountryCodes.add("gr");
        euCountryCodes.add("pt");
        euCountryCodes.add("es");
        euCountryCodes.add("at");
        euCountryCodes.add("se");
        euCountryCodes.add("fi");
        euCountryCodes.add("mt");
        euCountryCodes.add("cy");
        euCountryCodes.add("pl");
        euCountryCodes.add("hu");
        euCountryCodes.add("cz");
        euCountryCodes.add("sk");
        euCountryCodes.add("si");
        euCountryCodes.add("ee");
        euCountryCodes.add("lv");
        euCountryCodes.add("lt");
        euCountryCodes.add("ro");
        euCountryCodes.add("bg");
        euCountryCodes.add("hr");
        euCountryCodes.add("lu");
        euCountryCodes.add("ch");
    }

    /**
     * 获取用户所在国家
     */
    public static String getCountry() {
        Context context = SdkCore.getContext();
        // The SIM is tried first, then the locale. For example, a SIM operator "46000" matches key
        // "460" and gives "cn", which is returned as "CN".
        String country = getCountryFromSim(context);
        if (TextUtils.isEmpty(country)) {
            country = getCountryFromLocale(context);
        }
        if (TextUtils.isEmpty(country)) {
            // This fallback is returned as is, without uppercasing.
            return "unknow";
        }
        return country.toUpperCase();
    }

    private static String getCountryFromSim(Context context) {
        String country = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" unless the SIM state is ready.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String simOperator = telephonyManager.getSimOperator();
            String simCountryIso = telephonyManager.getSimCountryIso();

            if (!TextUtils.isEmpty(simOperator)) {
                // All keys are three characters and distinct, so at most one can be a prefix of
                // the operator string.
                for (String key : mccToCountry.keySet()) {
                    if (simOperator.startsWith(key)) {
                        country = mccToCountry.get(key);
                    }
                }
            }
            // The SIM ISO code is used only when no prefix matched.
            if (TextUtils.isEmpty(country) && !TextUtils.isEmpty(simCountryIso)) {
                country = simCountryIso;
            }
        }
        return country;
    }

    private static String getCountryFromLocale(Context context) {
        String country = Locale.getDefault().getCountry();
        // Falls back to the resource configuration's locale when the default country is not two
        // characters.
        if (country.length() != 2) {//此处包括 Locale.getCountry() 为空或者长度不为2的情况
            country = context.getResources().getConfiguration().locale.getCountry().toUpperCase();
        }
        // Even after trimming, the result may still be "" or one character; getCountry treats ""
        // as missing.
        if (country.length() > 2) {//截取到前两位
            country = country.substring(0, 2);
        }
        return country;
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId() {
        Context context = SdkCore.getContext();
        // Get Android ID
        String androidId = getAndroidId(context);
        if (androidId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            if (!installation.exists()) {
                FileUtils.writeBytes(installation, UUID.randomUUID().toString().getBytes());
            }
            androidId = FileUtils.readFile(installation);
        }

        return androidId;
    }

    /**
     * 获取 ANDROID ID，有可能为空
     */
    @SuppressLint("HardwareIds")
    static private String getAndroidId(Context context) {
        // Null is returned when the setting is absent or equals one fixed value, compared without
        // regard to case; that value counts as having no id.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String ret = null;
        boolean isBigBrother = androidId != null && androidId.toLowerCase().equals("9774d56d682e549c");
        if (!isBigBrother) {
            ret = androidId;
        }
        return ret;
    }

    /**
     * 获取IP区域
     */
    public static String getCountryFromIp() {
        // Reads the stored "country_from_ip" entry and uppercases it.
        return PrefsHelper.getUserPrefs().getString("country_from_ip").toUpperCase();
    }

    /**
     * 获取欧盟国家
     */
    public static boolean isEuCountry() {
        // The IP country is preferred; if it is empty, getCountry is used. For example, "DE" is
        // lowercased to "de" and found, while "unknow" is not in the set and gives false.
        String country = getCountryFromIp();
        //ip获取区域为空时采用国家
        if (TextUtils.isEmpty(country)) {
            country = getCountry();
        }
        //欧盟国家
        if (euCountryCodes.contains(country.toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * 手机网络是否开启vpn
     */
    public static boolean isVpnConnected() {
        try {
            // Only interfaces that are up and have addresses are checked. The first one named tun0
            // or ppp0 gives true, and any exception gives false.
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    LogUtils.info("Device", "NetworkInterface Name: " + intf.getName());
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true; // The VPN is up
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否有sim卡
     */
    public static boolean hasSimCard(Context context) {
        int simState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        boolean result = true;
        // Only ABSENT and UNKNOWN count as no card, so other states, such as a locked SIM, count
        // as having one.
        if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            result = false; // 没有SIM卡
        }
        LogUtils.info("Device", result ? "\u6709SIM\u5361" : "\u65e0SIM\u5361");
        return result;
    }

    public static boolean isRooted() {
        // The checks short-circuit in order, so the su process is started only when the first two
        // return false.
        return hasTestKeys() || hasSuBinary() || canExecuteSu();
    }

    private static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        // Build.TAGS can be null, and that case gives false.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            // True as soon as any listed path exists.
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean canExecuteSu() {
        Process process = null;
        try {
            // Any output line from "which su" counts as found. Any failure, including a missing
            // which binary, gives false, and the finally block destroys the process.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable() {

        Context context = SdkCore.getContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, means unavailable.
        if (connectivity == null) {
            return false;
        }

        // 获取活跃网络连接信息
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }
}
