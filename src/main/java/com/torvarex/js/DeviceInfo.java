/*
 * Gathers device, app and network details once into a shared instance and hands out a small subset
 * of them as the payload sent to a server. getDeviceInfo fills every field on its first call,
 * reading package data, Build constants and TelephonyManager, and handing the network fields to
 * NetWorkUtil. When the phone number or device identifier can't be read, it generates values
 * instead: getTel builds a random number, and getIMEI creates and stores a 15-digit identifier
 * with a check digit. getDeviceInfo4Server then packs selected fields from the shared instance
 * into a cached Device4SeverInfo, so getDeviceInfo must run first.
 */
package com.torvarex.js;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.SharedPreferencesCompat;

import java.util.Random;

/**
 * 设备相关信息
 */
public final class DeviceInfo {

    /**
     * Names both the preferences file and the key inside it that hold the generated identifier;
     * changing it means getIMEI no longer finds the stored value and creates a new one.
     */
    public final static String FUCK_IMEI = "FUCK_IMEI";
    private static final String TAG = "com.torvarex.js.DeviceInfo";
    /**
     * 是否为平板
     */
    public boolean isPad = false;

    /**
     * app版本号
     */
    public String appWareVersionCode;
    /**
     * app版本信息
     */
    public String appVersionName;
    /**
     * 手机型号
     */
    public String moblieType;
    /**
     * 提交给服务器的设备信息
     */
    public Device4SeverInfo device4SeverInfo;
    /**
     * 系统 SDK 版本号
     */
    public String osVersion;
    /**
     * 手机厂商
     */
    public String mobileFactory;
    /**
     * 手机号
     */
    public String phoneNum;
    /**
     * 手机序列号
     */
    public String mobileIMEI;
    /**
     * 系统版本号 比如 6.7.3
     */
    public String systemVersion;
    /**
     * 网络方式
     */
    public String netMode;
    /**
     * 网络协议
     */
    public String netProtocol;
    /**
     * 运营商编号
     */
    public String mncOperators;

    private DeviceInfo() {
    }

    /**
     * Process-wide instance filled by getDeviceInfo; getDeviceInfo4Server reads its fields from
     * here rather than from the object it is called on.
     */
    public static DeviceInfo mDeviceInfo = null;


    /**
     * Builds the instance only on the first call; later calls return the cached object even when
     * another context is passed, so the values always reflect the first caller's context.
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        if (mDeviceInfo == null) {
            mDeviceInfo = new DeviceInfo();
            //获取程序版本号

            try {
                // If the package lookup fails, both version fields stay null and the remaining
                // fields are still filled.
                mDeviceInfo.appWareVersionCode = String.valueOf(context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionCode);
                mDeviceInfo.appVersionName = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            mDeviceInfo.moblieType = Build.MODEL;
            mDeviceInfo.osVersion = String.valueOf(Build.VERSION.SDK_INT);
            mDeviceInfo.mobileFactory = Build.MANUFACTURER;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // The real number is used only when the read-phone-state permission is granted and
                // the line number is non-empty; otherwise, or if the telephony call throws, a
                // random number from getTel is stored.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                        PackageManager.PERMISSION_GRANTED && !TextUtils.isEmpty(tm.getLine1Number())) {

                    mDeviceInfo.phoneNum = tm.getLine1Number();
                } else {
                    mDeviceInfo.phoneNum = getTel();
                }
            } catch (Exception e) {
                mDeviceInfo.phoneNum = getTel();
            }
            try {
                // Without the permission mobileIMEI stays null, so the empty check below sends it
                // to getIMEI; an empty result, or the fixed string compared next, also falls back
                // to getIMEI.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {

                    mDeviceInfo.mobileIMEI = tm.getDeviceId();
                }
                if (TextUtils.isEmpty(mDeviceInfo.mobileIMEI) ||
                        "000000000000000".equals(mDeviceInfo.mobileIMEI)) {
                    mDeviceInfo.mobileIMEI = getIMEI(context);
                }
            } catch (Exception e) {
                mDeviceInfo.mobileIMEI = getIMEI(context);
            }
            int type = tm.getPhoneType();
            // A device that reports no phone type is classed as a pad; this flag later decides
            // device_type in Device4SeverInfo.
            mDeviceInfo.isPad = type == TelephonyManager.PHONE_TYPE_NONE;
            mDeviceInfo.systemVersion = String.valueOf(Build.VERSION.RELEASE);
            mDeviceInfo.netMode = NetWorkUtil.getNetWay(context);
            mDeviceInfo.netProtocol = NetWorkUtil.getCurrentNetworkType(context);
            mDeviceInfo.mncOperators = NetWorkUtil.getProviderMNC(NetWorkUtil.getProvider(context));
        }
        return mDeviceInfo;
    }

    /**
     * 返回范围数字
     */
    public static int getNum(int min, int max) {
        // Math.random() lies in [0,1), so truncating the scaled value gives min through max
        // inclusive; getNum(0, 25) spans 26 values, one per telFirst entry.
        return (int) (Math.random() * (max - min + 1) + min);
    }


    /**
     * 26 three-digit prefixes; getTel picks one with equal chance.
     */
    private static String[] telFirst = ("134,135,136,137,138,139,150,151,152,157,158,159,130,131,132,155,156,133," +
                                        "153,180,181,182,185,186,187,189").split(",");

    /**
     * Forms an 11-digit string from a prefix and two 4-digit groups; adding 10000 and dropping the
     * leading 1 pads with zeros, so getNum(1, 888)=7 gives 10007 and then "0007", and getNum(1,
     * 9100)=9100 gives "9100". The second group never exceeds 0888 and the third never exceeds
     * 9100.
     */
    private static String getTel() {
        int index = getNum(0, telFirst.length - 1);
        String first = telFirst[index];
        String second = String.valueOf(getNum(1, 888) + 10000).substring(1);
        String thrid = String.valueOf(getNum(1, 9100) + 10000).substring(1);
        return first + second + thrid;
    }

    /**
     * Returns the stored identifier when there is one, so a value is generated once and then
     * reused for as long as the app's preferences are kept.
     */
    public static String getIMEI(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FUCK_IMEI, Context.MODE_PRIVATE);
        String imei = sharedPreferences.getString(FUCK_IMEI, "");
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        // Each half is 1000000..9999999 and so always has seven digits; the joined string has 14
        // digits, an even count, so the pairwise loop below never reads past the end.
        String leftHalf = new Random().nextInt(9000000) + 1000000 + "";
        String rightHalf = new Random().nextInt(9000000) + 1000000 + "";

        imei = "" + leftHalf + rightHalf;
        //计算校验码
        char[] imeiChar = imei.toCharArray();
        int resultInt = 0;
        // Walks the digits in pairs: the first of each pair is added as it is, and the second is
        // doubled, minus 9 when that reaches 10 or more. For 10000001000000 the pair (1,0) adds 1
        // and the pair (0,1) adds 0+2, so the sum is 3, the check digit is 10-3=7 and the result
        // is 100000010000007.
        for (int i = 0; i < imeiChar.length; i++) {
            int a = Integer.parseInt(String.valueOf(imeiChar[i]));
            i++;
            final int temp = Integer.parseInt(String.valueOf(imeiChar[i])) * 2;
            final int b = temp < 10 ? temp : temp - 9;
            resultInt += a + b;
        }
        resultInt %= 10;
        // A remainder of 0 gives check digit 0 rather than 10, so exactly one digit is appended
        // and the identifier has 15 digits.
        resultInt = resultInt == 0 ? 0 : 10 - resultInt;
        imei += resultInt;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FUCK_IMEI, imei);
        // apply writes in the background; the new value is returned straight away either way.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
        return imei;
    }

    /**
     * Lazily builds and caches the payload from the shared instance's fields; if getDeviceInfo has
     * not run, mDeviceInfo is null and this throws. Synchronized so concurrent callers on one
     * instance get the same cached object.
     */
    public synchronized Device4SeverInfo getDeviceInfo4Server() {
        if (device4SeverInfo == null) {
            device4SeverInfo = new Device4SeverInfo(mDeviceInfo.appVersionName, mDeviceInfo.moblieType,
                    mDeviceInfo.mobileIMEI, mDeviceInfo.osVersion);
        }
        return device4SeverInfo;
    }


    public String getMobileFactory() {
        return mobileFactory;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getMoblieType() {
        return moblieType;
    }


    public String getPhoneNum() {
        return phoneNum;
    }

    public String getMobileIMEI() {
        return mobileIMEI;
    }

    public String getAppWareVersionCode() {
        return appWareVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public boolean isPad() {
        return isPad;
    }

    /**
     * A non-static inner class, so device_type reads the enclosing isPad at construction, giving 3
     * for a pad and 1 otherwise, and keeps that value even if isPad changes later. system_name is
     * always 2, and set_version is never set in this file.
     */
    public class Device4SeverInfo {
        public final String app_version;
        public final String device_model;
        public final String device_flag;
        public final String system_version;
        public final int system_name = 2;
        public final int device_type = isPad ? 3 : 1;
        public String set_version;

        private Device4SeverInfo(String app_version, String device_model, String device_flag, String system_version) {
            this.app_version = app_version;
            this.device_model = device_model;
            this.device_flag = device_flag;
            this.system_version = system_version;
        }

        @Override
        public String toString() {
            // Only the app version is returned, so printing this object shows none of the other
            // fields.
            return app_version;
        }
    }


}
