/*
 * Application subclass that, in onCreate, sets up Umeng analytics, the dialog style, WeChat
 * registration and the ad holder, and stores itself in a static field. The static login helpers
 * reach one SharedPrefUtil store named "UserInfor", with the keys "user_token" and "user_id",
 * through that static instance, so they rely on onCreate having run first.
 */
package com.minovik.invoice.application;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.util.Log;

import com.minovik.invoice.util.PublicUtil;
import com.minovik.invoice.util.SharedPrefUtil;
import com.minovik.invoice.util.TTAdManagerHolder;
import com.kongzue.dialog.util.DialogSettings;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {


    private static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Null until onCreate assigns it; every static helper below passes it to SharedPrefUtil.
     */
    public static MyApplication myApplication;

    public static MyApplication getMyApplication() {
        return myApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //场景类型设置：E_UM_NORMAL普通统计场景类型
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        myApplication = this;
        //设置VM策略（检测file://链接暴露的设置在策略生效之后才调用）
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        //弹窗风格的设定
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;
        DialogSettings.init();


        //从清单的meta-data中读取渠道名称
        String channel = null;
        // channel stays null when the lookup throws NameNotFoundException or the manifest has no
        // meta-data, and that null is passed on to UMConfigure.init.
        try {
            ApplicationInfo appInfo = this.getApplicationContext().getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Called after the channel lookup because the channel read above is its third argument.
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "");

        //开启log  --------------
        UMConfigure.setLogEnabled(true);

        String appid = "YOUR_WX_APP_ID";
        //将应用的appId注册到微信
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, appid, true);
        // The same appid string creates the API object and registers it, so both must change
        // together.
        iwxapi.registerApp(appid);
        //初始化穿山甲的广告
        TTAdManagerHolder.init(this);


    }

    /**
     * 通过检查是否有用户登陆的token确定登陆信息
     *
     * @return
     */
    public static boolean isLogin() {
        // The result depends only on "user_token"; "user_id" is not consulted, so a stored token
        // with no id still reads as logged in.
        SharedPrefUtil spp = new SharedPrefUtil(getMyApplication(), "UserInfor");
        String token = spp.getString("user_token", null);
        return !PublicUtil.isEmpty(token);
    }

    public static String getId() {
        SharedPrefUtil spp = new SharedPrefUtil(getMyApplication(), "UserInfor");
        // Yields null when no id was ever stored, since null is the default passed to getString.
        String id = spp.getString("user_id", null);
        return id;
    }

    public static void setId(String id) {
        Log.e(TAG, "--登录成功id------------  " + id);
        SharedPrefUtil spp = new SharedPrefUtil(getMyApplication(), "UserInfor");
        spp.putString("user_id", id);
        spp.commit();
    }

    public static String getToken() {
        SharedPrefUtil spp = new SharedPrefUtil(getMyApplication(), "UserInfor");
        String token = spp.getString("user_token", null);
        return token;
    }

    public static void setToken(String token) {
        // Only a fixed message is logged here; the token value itself is not written.
        Log.e(TAG, "--登录成功token------------  ");
        SharedPrefUtil spp = new SharedPrefUtil(getMyApplication(), "UserInfor");
        spp.putString("user_token", token);
        spp.commit();
    }

    public static void clearInfo() {
        SharedPrefUtil spp = new SharedPrefUtil(getMyApplication(), "UserInfor");
        // Clears the whole "UserInfor" store, so the token and the id go together, unlike the
        // setters, which each write one key.
        spp.clear();
    }


}
