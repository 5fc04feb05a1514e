/*
 * Static helpers for device and app details, toasts, version comparison and opening the app's
 * store page. getSystemVersion wraps the SDK level and device model in a DeviceSysVersion and
 * returns it as JSON. getUniqueID hashes the ANDROID_ID with the IMEI and SIM serial into a UUID,
 * and getAppVersionInfo reads the app's own PackageInfo. hasNewVersion compares dotted or
 * underscored version strings part by part. The methods share no state, and getUniqueID,
 * getAppVersionInfo and hasApp read through the application context.
 */
package com.minovik.invoice.model.utils.markt;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MarketUtils {
    /**
     * Selects what getAppVersionInfo returns; its single constant asks for the numeric
     * versionCode.
     */
    public enum TYPE_VERSION {
        TYPE_VERSION_CODE
    }



    /**
     * Returned by getUniqueID in place of an ID when READ_PHONE_STATE has not been granted, so
     * callers get this fixed text rather than null.
     */
    private static final String TODO = "MarketUtil";

    /**
     * 获取系统版本号
     */

    public static String getSystemVersion() {
        // Example: API level 29 gives "Android 29".
        String systemVersion = "Android " + Build.VERSION.SDK_INT;
        String deviceModel = DeviceUtils.getDeviceModel();

        DeviceSysVersion version = new DeviceSysVersion(systemVersion, deviceModel);
        Gson gson = new Gson();
        // Gson names the keys after the fields, so the result looks like {"sysVersion":"Android
        // 29","deviceModel":...}.
        String json = gson.toJson(version);
        Log.i("dInfo", json);
        return json;


    }

    /**
     * 根据IMEI号+水印（Android_ID）形成了唯一ID号
     */

    public static final String getUniqueID(Context context) {
        if (context == null) {
            return null;
        }
        Context cx = context.getApplicationContext();
        TelephonyManager tm = (TelephonyManager) cx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        // The permission check comes before any TelephonyManager read, so no phone identifier is
        // touched without READ_PHONE_STATE.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return TODO;
        }


        // Concatenating with "" turns a null result into the text "null", so the hashCode calls
        // below never throw. From Android 10 on only privileged apps may read the IMEI and the SIM
        // serial (others get a SecurityException), so there both count as null.
        boolean readable = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        String tmDevice = "" + (readable ? tm.getDeviceId() : null);//IMEI号码

        String tmSerial = "" + (readable ? tm.getSimSerialNumber() : null);

        String androidId = "" + Settings.Secure.getString(cx.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The ANDROID_ID hash, widened to a long, fills the most significant half, and the IMEI
        // hash shifted left by 32 bits is ORed with the SIM serial hash for the least significant
        // half. The same three inputs give the same UUID string on every call.
        UUID deviceUuid1 = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

        String uniqueId = deviceUuid1.toString();//设备唯一标识号

        Log.i("uniqueId", uniqueId);
        return uniqueId;
    }


    /**
     * 根据Type获取app版本号
     */


    public static final String getAppVersionInfo(Context context, TYPE_VERSION type) {

        String versionName = null;
        String version = null;

        if (context == null) {
            return null;
        }

        Context cxt = context.getApplicationContext();

        PackageManager pm = cxt.getPackageManager();


        try {
            // Looks up the app's own package with flags 0; a NameNotFoundException is swallowed
            // and leaves both values null.
            PackageInfo packageInfo = pm.getPackageInfo(cxt.getPackageName(), 0);

            versionName = packageInfo.versionName;
            version = packageInfo.versionCode + "";

        } catch (PackageManager.NameNotFoundException e) {
        }


        // TYPE_VERSION has only TYPE_VERSION_CODE, so the versionName branch below is reached only
        // when type is null.
        if (type == TYPE_VERSION.TYPE_VERSION_CODE) {
            Log.i("versionCode", version);
            return version;
        }


        Log.i("versionName", versionName);
        return versionName;
    }


    /**
     * 显示一个短消息提示条
     *
     * @param msg
     */
    public static void showToast(Context context, String msg) {

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 显示一个消息提示条
     * 自定义显示时长
     * @param context
     * @param word
     */
    public static void showToastOther(final Activity context, final String word,final long time) {
        // The toast is built and shown on the UI thread, so callers may be on a worker thread. The
        // Handler is created inside the runnable and therefore posts to the main looper.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Toast toast = Toast.makeText(context, word, Toast.LENGTH_LONG);
                toast.show();
                // Cancelling after time milliseconds can only shorten the LENGTH_LONG toast; a
                // longer delay lets it expire on its own first.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        toast.cancel();
                    }
                }, time);
            }
        });
    }


    /**
     * 显示一个长消息提示条
     *
     * @param msg
     */
    public static void showLongToast(Context context, String msg) {

        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }



    /**
     * 和之前版本比较，是否有更新 true 有更新  false 没有
     * @param versionCode  当前版本
     * @param version  最新版本
     * @return
     */
    public static boolean hasNewVersion(String versionCode, String version) {
        if (versionCode == null)
            return false;

        if (version == null)
            return false;

        // Dots become underscores before splitting because split takes a regex, where a bare "."
        // would match every character.
        versionCode = versionCode.replace(".", "_");
        version = version.replace(".", "_");

        if (TextUtils.isEmpty(version)
                || TextUtils.isEmpty(versionCode))
            return false;

        String[] arrOld = versionCode.split("_");
        String[] arrNew = version.split("_");

        try {
            int lengthOld = arrOld.length;
            int lengthNew = arrNew.length;
            // A string made only of separators, e.g. ".", becomes "_" and splits to an empty
            // array, which returns false here.
            if (lengthOld > 0 && lengthNew > 0) {
                int lengthTemp = lengthOld;
                // 对比每组数字
                for (int i = 0; i < lengthNew; i++) {
                    // Missing old parts count as 0, so "1.2" against "1.2.1" is true. Old parts
                    // beyond the new string's length are never read, so "1.2.1" against "1.2"
                    // falls through to false. Example: "1.2.3" against "1.3" stops at i=1 with 3 >
                    // 2 and returns true.
                    int n = lengthTemp > i ? Integer.parseInt(arrOld[i]) : 0;
                    int n2 = Integer.parseInt(arrNew[i]);
                    if (n2 > n) {
                        return true;
                    } else if (n2 < n) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } catch (NumberFormatException nfe) {
            // A part that is not an int, such as "beta" or the empty part in "1..2", counts as no
            // update.
            return false;
        }

        return false;
    }



    // 是否安装了指定名称的应用
    public static boolean hasApp(Context context, String marketName) {
        // Matches marketName exactly against the display labels of installed packages, not against
        // their package names.
        Context cxt = context.getApplicationContext();
        PackageManager pm = cxt.getPackageManager();
        //获取已安装应用程序信息
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        List<String> marketName1 = new ArrayList<>();
        if (packageInfos != null) {

            for (int i = 0; i < packageInfos.size(); i++) {

                String pnName = packageInfos.get(i).applicationInfo.loadLabel(pm).toString();
                marketName1.add(pnName);
            }
        }

        return marketName1.contains(marketName);
    }



    public static void toMarket(Context context) {
        try {
            // Opens the details page for this app's own package through the market: scheme.
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it, and if no app handles
            // the URI a short toast is shown instead.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
        }
    }



}
