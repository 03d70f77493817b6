/*
 * Static helpers for the analytics SDK. They read app and device identity: the version name, the
 * Android ID, and the APP_ID and SDK_CHANNEL_ID manifest meta-data with fallbacks of 100000 and
 * 4001. They also check whether a network is available and sign request parameters. generateSign
 * filters and sorts the "&"-separated pairs through the shared comparator and compareEng, rejoins
 * them, appends the API key, and hashes the result with encryptMd5, which bytes2Hex turns into
 * lower-case hex. The only state written is AnalyticesSdkConfig.DEV_FLAG, through setDebugMode.
 */
package com.seldetec.analytices;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@TargetApi(12)
public class AnalyticesUtils {

    /**
     * 取得SDK版本号
     */
    public static String getAccountSDKVersion() {
        return AnalyticesSdkConfig.ANALYTICES_VERSION;
    }

    /**
     * 函数功能：获取应用的AppVersionName，即应用的发布版本名字。
     */
    public static String getAppVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        // Stays the empty string when the package lookup fails; a package that declares no
        // versionName yields null instead.
        String versionCode = "";
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 设置调试模式
     *
     * @param isDev
     */
    public static void setDebugMode(Boolean isDev) {
        // AnalyticesSubmitService reads this flag to decide whether to log each timer run.
        AnalyticesSdkConfig.DEV_FLAG = isDev;
    }

    /**
     * 获取用户的 android_id 作为设备的唯一标识
     *
     * @param context
     * @return
     */
    public static String getAndroidID(Context context) {
        if (context == null) {
            return null;
        }
        String _android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // An empty setting is reported as null, so a missing context and a missing id look the
        // same to callers.
        if (_android_id != null && !_android_id.isEmpty()) {
            return _android_id;
        }
        return null;
    }

    /**
     * 从AndroidManifest文件中获取AppID
     *
     * @param ctx
     * @return
     */
    public static int getAppId(Context ctx) {
        // 100000 comes back when the lookup fails, when APP_ID is absent, or when the application
        // has no meta-data Bundle, because the resulting NullPointerException falls into the broad
        // catch.
        int nAppId = 100000;
        try {
            ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);
            nAppId = info.metaData.getInt("APP_ID", 100000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nAppId;
    }

    /**
     * 从AndroidManifest文件中获取渠道ID
     *
     * @param ctx
     * @return
     */
    public static int getChannelId(Context ctx) {
        // 4001 comes back in the same three cases as getAppId: a failed lookup, an absent
        // SDK_CHANNEL_ID, or no meta-data Bundle.
        int nChannelId = 4001;
        try {
            ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);
            nChannelId = info.metaData.getInt("SDK_CHANNEL_ID", 4001);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nChannelId;
    }

    /**
     * 判断当前网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isAccessNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network; that case and an
        // unavailable network both return false. Only availability is tested, not the connected
        // state.
        NetworkInfo netinfo = connManager.getActiveNetworkInfo();
        if (netinfo == null || !netinfo.isAvailable()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据接口参数生成校验签名
     *
     * @param param
     * @return
     */
    public static String generateSign(String param, String apiKey) {
        // Example with param "b=2&sign=x&a=1" and apiKey "K": the filter keeps [b=2, a=1], sorting
        // gives [a=1, b=2], and joining gives "a=1&b=2K", whose MD5 hex is the signature. Any pair
        // containing "sign" anywhere, in its key or its value, is left out. The key is appended
        // with no separator.
        String[] _Array = param.split("&");
        List<String> _tempList = new ArrayList<String>();
        for (int i = 0; i < _Array.length; i++) {
            if (!_Array[i].contains("sign")) {
                _tempList.add(_Array[i]);
            }
        }
        // Whole "key=value" strings are compared, so '=' takes part in the ordering. "a=1" sorts
        // before "ab=2" because '=' (61) is less than 'b' (98).
        Collections.sort(_tempList, comparator);
        StringBuilder _afterParam = new StringBuilder();

        for (int i = 0; i < _tempList.size(); i++) {
            _afterParam.append(_tempList.get(i));
            if (i != _tempList.size() - 1) {
                _afterParam.append("&");
            }
        }
        // 在参数的末尾添加api_key
        _afterParam.append(apiKey);
        return encryptMd5(_afterParam.toString(), "");
    }

    /**
     * 用MD5算法进行加密
     *
     * @param strSrc 需要加密的内容
     * @param strAlgorithm 摘要算法名，为空时使用MD5
     * @return
     */
    public static String encryptMd5(String strSrc, String strAlgorithm) {
        String des = null;
        String algorithm = strAlgorithm;
        // getBytes() uses the platform default charset, so the digest of non-ASCII text depends on
        // that charset.
        byte[] bt = strSrc.getBytes();

        // A null or empty name falls back to MD5. Any other name is passed to MessageDigest as
        // given, and an unknown one prints a message and returns null.
        if (strAlgorithm == null || strAlgorithm.equals("")) {
            algorithm = "MD5";
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(bt);
            des = bytes2Hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Invalid algorithm.");
            return null;
        }
        return des;
    }

    /**
     * @param bmds 加密byte数组
     * @return des 加密string字符串
     */
    public static String bytes2Hex(byte[] bmds) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bmds.length; i++) {
            // The mask turns the signed byte into 0..255, so byte -1 becomes 0xFF and gives "ff"
            // rather than a sign-extended "ffffffff".
            tmp = (Integer.toHexString(bmds[i] & 0xFF));
            // Single-digit values get a leading zero, for example 10 gives "a", then "0a". Every
            // byte therefore gives two characters, and a 16-byte MD5 digest gives 32.
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    /**
     * Shared by every generateSign call. It keeps no state, so sharing it across calls is
     * harmless.
     */
    static Comparator<String> comparator = new Comparator<String>() {

        public int compare(String arg0, String arg1) {
            return compareEng(arg0, arg1);
        }
    };

    /**
     * 按字典排序
     */
    public static int compareEng(String str1, String str2) {
        char[] c1 = str1.toCharArray();
        char[] c2 = str2.toCharArray();
        int n = c1.length < c2.length ? c1.length : c2.length;
        // Compares UTF-16 code units up to the shorter length and returns the first difference,
        // for example '=' - 'b' = 61 - 98 = -37.
        for (int i = 0; i < n; i++) {
            int r = c1[i] - c2[i];
            if (r != 0) {
                return c1[i] - c2[i];
            }
        }
        // When one string is a prefix of the other, the shorter sorts first ("a" before "a1").
        // Otherwise the strings are equal.
        return c1.length == c2.length ? 0 : (c1.length < c2.length) ? (-1)
                : 1;
    }
}
