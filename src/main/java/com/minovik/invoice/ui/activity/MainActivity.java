/*
 * Hosts the app's main screen. A bottom tab bar switches among fragments that are all added once
 * to one container and then only shown or hidden, so each fragment instance lives as long as the
 * activity. On first start, tracked by a flag in the "ENTRY_APP" preferences, it shows an
 * agreement dialog. Agreeing clears the flag and reports the device model and Android ID to a
 * user-record endpoint. Selecting a tab drives both the fragment transaction and the icon and
 * colour of the tab's custom view, and unselecting a tab resets that view through changeTabNormal.
 * A back press must be repeated within two seconds to close the screen.
 */
package com.minovik.invoice.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.bean.RecordUserBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.ui.fragment.BookkeepingFragment;
import com.minovik.invoice.ui.fragment.ExportFragment;
import com.minovik.invoice.ui.fragment.HomeFragment;
import com.minovik.invoice.ui.fragment.MineFragment;
import com.minovik.invoice.util.SharedPrefUtil;
import com.google.android.material.tabs.TabLayout;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * The four fragments are created once in onCreate and reused by every tab switch, which only
     * toggles their visibility.
     */
    private HomeFragment homeFragment;
    private ExportFragment exportFragment;
    private BookkeepingFragment bookFragment;
    private MineFragment myFragment;
    private FragmentManager fragmentManager;
    private Context mContext;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always falls outside the two-second window.
     */
    private long exitTime = 0;


    /**
     * Asks for the permissions, builds the tab fragments and tabs, then checks for the first
     * entry. setContentView must run before initView, because initView looks up the TabLayout.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The four tab fragments are added anew below, so none is restored from a saved state.
        super.onCreate(null);
        // All seven permissions are requested in one call with request code 100. The layout is set
        // straight afterwards, without waiting for the user's answer.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        ActivityCompat.requestPermissions(this, permissions, 100);
        setContentView(R.layout.activity_main);
        mContext = this;
        homeFragment = new HomeFragment();
        exportFragment = new ExportFragment();
        bookFragment = new BookkeepingFragment();
        myFragment = new MineFragment();
        fragmentManager = getSupportFragmentManager();
        // All fragments share the container R.id.ft, and only homeFragment starts visible,
        // matching tab 0, which initView marks as selected.
        fragmentManager.beginTransaction()
                .add(R.id.ft, homeFragment)
                .add(R.id.ft, exportFragment)
                .add(R.id.ft, bookFragment)
                .add(R.id.ft, myFragment)
                .hide(exportFragment)
                .hide(bookFragment)
                .hide(myFragment)
                .show(homeFragment)
                .commit();
        initView();

        // The boolean result is not used here; the call is made for its side effect of showing the
        // dialog.
        isFirstEntry();
    }

    /**
     * Reads "first_entry" with a default of true, so a fresh install counts as a first entry. It
     * returns true only when the dialog was shown. The flag is cleared only by the dialog's agree
     * button.
     */
    public boolean isFirstEntry() {
        SharedPrefUtil sp = new SharedPrefUtil(mContext, "ENTRY_APP");
        boolean first_entry = sp.getBoolean("first_entry", true);
        Log.e(TAG, " --判断首次进入APP------------ " + first_entry);
        if (first_entry) {
            initDialog(sp);
            return true;
        }

        return false;
    }

    /**
     * Sends the device identifiers to the server once. The imei parameter receives the Android ID
     * from the dialog, not a hardware IMEI.
     */
    private void initFirst(String model, String imei) {
        Log.e(TAG, "model--------- " + model);
        Log.e(TAG, "zImei--------- " + imei);
        // A new Retrofit instance is built on every call, which is acceptable because this runs at
        // most once per first entry.
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl("https://api.example/user/").build();
        MyApi myApi = retrofit.create(MyApi.class);
        Call<RecordUserBean> recordUserCall = myApi.recordUserInfo(imei, model);
        recordUserCall.enqueue(new Callback<RecordUserBean>() {
            @Override
            public void onResponse(Call<RecordUserBean> call, Response<RecordUserBean> response) {
                // An empty response body ends the callback without logging.
                if (response.body() == null) {
                    return;
                }
                Log.e(TAG, "记录用户idfa------- " + response.body().toString());
            }

            // Network errors are ignored, and because the flag is already cleared, the upload is
            // not retried on a later start.
            @Override
            public void onFailure(Call<RecordUserBean> call, Throwable t) {
            }
        });

    }

    // Agreeing records the device and ends the first entry; declining closes the app, and the
    // dialog shows again on the next start.
    private void initDialog(SharedPrefUtil sp) {
        MessageDialog.show(MainActivity.this, "服务协议和隐私政策", "请你务必审慎阅读、充分理解服务协议和隐私政策各条款，包括但不限于：为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息，操作等个人信息。你可阅读《用户协议》和《隐私政策》了解详细信息。", "同意", "暂不使用")
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // The flag is written and committed before the request is sent, so the
                        // dialog does not return even if the upload fails.
                        sp.putBoolean("first_entry", false);
                        sp.commit();
                        initFirst(Build.MODEL,
                                Settings.Secure.getString(getContentResolver(),
                                        Settings.Secure.ANDROID_ID));
                        return false;
                    }
                })
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // Declining only finishes the activity without touching the flag, so
                        // "first_entry" stays true.
                        finish();
                        return false;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library can measure the time this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Handles only the back key's ACTION_DOWN, and every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: exitTime is 0 and the user presses back at 10,000 ms, a gap above 2000, so
            // the toast appears and exitTime becomes 10,000. A second press at 11,500 ms gives a
            // gap of 1500, so the activity finishes.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(mContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the first press too, so it never reaches the default back
            // behaviour.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the tabs at positions 0 (home), 1 (export) and 2 (mine), each with a custom view from
     * getTabView. onTabSelected maps those positions to fragments.
     */
    private void initView() {
        TabLayout tab = findViewById(R.id.tab);
        tab.addTab(tab.newTab().setIcon(R.mipmap.main_home_select).setText("首页"));
        tab.addTab(tab.newTab().setIcon(R.mipmap.main_export).setText("导出"));
        tab.addTab(tab.newTab().setIcon(R.mipmap.main_mine).setText("我的"));
        // The custom views replace the default tab look, and only tab 0 starts with the selected
        // icon and the blue colour.
        tab.getTabAt(0).setCustomView(getTabView("首页", R.mipmap.main_home_select, R.color.tab_4A90E2));
        tab.getTabAt(1).setCustomView(getTabView("导出", R.mipmap.main_export, R.color.tab_999999));
        tab.getTabAt(2).setCustomView(getTabView("我的", R.mipmap.main_mine, R.color.tab_999999));
        // Setting the ripple to white makes a tab press show a white ripple.
        tab.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.tab_ffffff)));
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabx) {
                Log.i(TAG, "tab---onTabSelected--------- " + tabx.getPosition());
                View customView = tabx.getCustomView();
                TextView textview = customView.findViewById(R.id.textview);
                ImageView imageview = customView.findViewById(R.id.imageview);
                // The branch is chosen by tab position, so reordering the tabs in addTab also
                // requires changing these numbers.
                if (tabx.getPosition() == 0) {
                    imageview.setImageResource(R.mipmap.main_home_select);
                    textview.setTextColor(getResources().getColor(R.color.tab_4A90E2));
                    fragmentManager.beginTransaction()
                            .show(homeFragment)
                            .hide(exportFragment)
                            .hide(bookFragment)
                            .hide(myFragment)
                            .commit();
                } else if (tabx.getPosition() == 1) {
                    imageview.setImageResource(R.mipmap.main_export_select);
                    textview.setTextColor(getResources().getColor(R.color.tab_4A90E2));
                    fragmentManager.beginTransaction()
                            .show(exportFragment)
                            .hide(homeFragment)
                            .hide(bookFragment)
                            .hide(myFragment)
                            .commit();
                } else if (tabx.getPosition() == 6) {
                    imageview.setImageResource(R.mipmap.main_bookkeeping_select);
                    textview.setTextColor(getResources().getColor(R.color.tab_4A90E2));
                    fragmentManager.beginTransaction()
                            .show(bookFragment)
                            .hide(homeFragment)
                            .hide(exportFragment)
                            .hide(myFragment)
                            .commit();
                } else if (tabx.getPosition() == 2) {
                    imageview.setImageResource(R.mipmap.main_mine_select);
                    textview.setTextColor(getResources().getColor(R.color.tab_4A90E2));
                    fragmentManager.beginTransaction()
                            .show(myFragment)
                            .hide(homeFragment)
                            .hide(exportFragment)
                            .hide(bookFragment)
                            .commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabx) {
                Log.e(TAG, "tab-----onTabUnselected------- " + tabx.getPosition());
                // The previously selected tab is reset to grey text and its normal icon, which
                // undoes the highlight set in onTabSelected.
                changeTabNormal(tabx);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * 改变tab显示
     */
    private void changeTabNormal(TabLayout.Tab tabx) {
        // The custom view must come from getTabView, or the lookups of R.id.imageview and
        // R.id.textview return null.
        View customView = tabx.getCustomView();
        ImageView imageView = customView.findViewById(R.id.imageview);
        TextView textView = customView.findViewById(R.id.textview);
        textView.setTextColor(getResources().getColor(R.color.tab_999999));
        // The normal icon is chosen by the label text, so the labels here must match exactly those
        // passed to getTabView. A label that matches none of these keeps its current icon.
        String s = textView.getText().toString();
        if (s.equals("首页")) {
            imageView.setImageResource(R.mipmap.main_home);
        } else if (s.equals("导出")) {
            imageView.setImageResource(R.mipmap.main_export);
        } else if (s.equals("记账")) {
            imageView.setImageResource(R.mipmap.main_bookkeeping);
        } else if (s.equals("我的")) {
            imageView.setImageResource(R.mipmap.main_mine);
        }
    }

    /**
     * Inflates one tab item and fills in its label, icon and text colour. The color argument is a
     * resource id, resolved through getResources.
     */
    public View getTabView(String name, int image, int color) {
        // Inflated with a null parent, because the TabLayout attaches the view itself through
        // setCustomView.
        View inflate = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.tab_item_view, null);
        TextView textview = inflate.findViewById(R.id.textview);
        textview.setText(name);
        textview.setTextColor(getResources().getColor(color));
        ImageView imgeview = inflate.findViewById(R.id.imageview);
        imgeview.setImageResource(image);
        return inflate;
    }

}
