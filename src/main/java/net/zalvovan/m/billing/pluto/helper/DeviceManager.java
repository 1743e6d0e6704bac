/*
 * Collects device identity and environment facts for the billing code. getMacAddress reads the
 * Wi-Fi MAC, briefly enabling Wi-Fi and polling when it is not yet available. generateDeviceKey
 * turns that MAC into a salted SHA-256 hex key, and getDeviceInfo combines both with telephony,
 * build and locale values into one DeviceInfo. The other static helpers handle tablet checks and
 * package name and version lookups on their own. No state is kept between calls; each method
 * queries the system services of the Context it is given.
 */
package net.zalvovan.m.billing.pluto.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceManager {

    /**
     * Get Mac Address. Turns wifi on for up to 10 seconds if needed.
     *
     * @param context
     * @return mac address, or null if it could not be read
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;
        WifiManager wfManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wfInfo = wfManager.getConnectionInfo();
        macAddress = wfInfo.getMacAddress();

        // Starts the 10-second budget for the retry loop below, counted from before Wi-Fi is
        // switched on.
        long startTime = System.currentTimeMillis();

        if (macAddress == null || macAddress.equals("")) {
            boolean bWifiOff = false;

            // Remembers whether Wi-Fi was switched on here, so it can be turned back off
            // afterwards and the user's setting restored.
            if (wfManager.isWifiEnabled() == false) {
                wfManager.setWifiEnabled(true);
                bWifiOff = true;
            }

            // Polls every 100 ms until a non-empty MAC appears or more than 10000 ms have passed,
            // so the call can block its thread for about 10 seconds. On the first pass the address
            // is still null or empty, so it is always re-read at least once.
            while (true) {
                // 맥어드레스가 얻어질때 까지.로딩시간
                if (macAddress != null && macAddress.equals("") == false) {
                    break;
                }

                macAddress = wfManager.getConnectionInfo().getMacAddress();

                if ((System.currentTimeMillis() - startTime) > 10000) {
                    break;
                }

                SystemClock.sleep(100);
            }

            if (bWifiOff == true) {
                wfManager.setWifiEnabled(false);
            }
        }

        // Turns an empty result into null, so callers only need a null check; getDeviceInfo relies
        // on this before calling generateDeviceKey, which rejects empty input.
        if (macAddress != null && macAddress.equals("")) {
            macAddress = null;
        }

        return macAddress;
    }

    /**
     * Get DeviceKey (SHA-256 hex of the salted mac address).
     *
     * @param macAddress
     * @return device key, or null if hashing failed
     */
    public static String generateDeviceKey(Context context, String macAddress) throws InvalidParameterException, NullPointerException {
        String deviceKey = null;

        if (macAddress == null) {
            throw new NullPointerException("'macAddress' is null. checking your parameter.");
        }

        if (macAddress.equals("")) {
            throw new InvalidParameterException("'macAddress' is invalid. checking your parameter.");
        }

        // A fixed salt is appended before hashing, so the same MAC always yields the same key.
        String tempMacAddress = macAddress + "DEVICE_KEY_SALT_PLACEHOLDER";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] hash = messageDigest.digest(tempMacAddress.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();

            // Hex-encodes each of the 32 digest bytes as two lowercase digits, giving 64
            // characters. Adding 256 forces a three-digit hex value whose leading 1 is dropped:
            // byte 0x0A gives 266, then "10a", then "0a".
            for (int i = 0; i < hash.length; ++i) {
                sb.append(Integer.toString((hash[i] & 0xFF) + 256, 16).substring(1));
            }

            deviceKey = sb.toString();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return deviceKey;
    }

    /**
     * Get DeviceInfo.
     *
     * @param context
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String macAddress = getMacAddress(context);
        String deviceKey = null;

        // Without a MAC no key is generated, and DeviceInfo carries a null key.
        if (macAddress != null) {
            deviceKey = generateDeviceKey(context, macAddress);
        }

        String firmwareVersion = telManager.getDeviceSoftwareVersion();
        String modelName = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        String simOperatorName = telManager.getSimOperator();
        String phoneNumber = telManager.getLine1Number();

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceKey(deviceKey);
        deviceInfo.setFirmwareVersion(firmwareVersion);
        deviceInfo.setMacAddress(macAddress);
        deviceInfo.setModelName(modelName);
        deviceInfo.setOsVersion(osVersion);
        deviceInfo.setSimOperatorName(simOperatorName);
        deviceInfo.setPhoneNumber(phoneNumber);
        deviceInfo.setDeviceLocale(Locale.getDefault().toString());
        // Country and language come from the resource configuration locale, which can differ from
        // the default locale used for the device locale above.
        deviceInfo.setDeviceContry(context.getResources().getConfiguration().locale.getCountry());
        deviceInfo.setDeviceLanguage(context.getResources().getConfiguration().locale.getLanguage());
        return deviceInfo;
    }

    /**
     * Determine tablet or phone.
     *
     * @param context
     */
    public static boolean isTablet(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Treats any device without a telephony radio as a tablet.
        return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Determine tablet by xlarge screen size and density dpi.
     *
     * @param context
     */
    public static boolean isTabletDevice(Context context) {
        boolean check = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        if (check) {
            DisplayMetrics metrics = new DisplayMetrics();
            // The cast requires the context to be an Activity whenever the screen is xlarge; any
            // other context raises ClassCastException.
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Only these densities count, so an xlarge screen with, for example, low or xxhigh
            // density is reported as not a tablet.
            if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
                    || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                return true;
            }
        }
        return false;
    }

    public static String getPackageName(Context context) {
        String packageName = null;
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * @param context
     * @return -1 is package manager exception
     */
    public static int getPackageVersion(Context context) {
        // Stays -1 unless the package info lookup succeeds; NMEnvironment passes this value on
        // unchanged.
        int version = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
