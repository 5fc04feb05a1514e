/*
 * Shows one export in two views, a simple fragment and a detailed fragment stacked in the same
 * container, and sends it by email. onCreate reads the intent extras into fields and builds both
 * fragments from either mulId1 or id. It adds them with the detailed one hidden and only then
 * calls initView, which needs fragmentManager to be set already. Tab selection swaps the visible
 * fragment with show/hide transactions, so neither fragment is recreated when switching. The send
 * button reuses the stored extras to build the request map in sendSuccess, and the screen closes
 * when the server answers with code 0.
 */
package com.minovik.invoice.ui.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.StringUtils;
import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.SendSuccessBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.ui.fragment.DetailFragment;
import com.minovik.invoice.ui.fragment.SimpleFragment;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 简化 & 详细
 *
 */

public class PreviewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PreviewActivity.class.getSimpleName();
    private SimpleFragment simpleFragment;
    private DetailFragment detailFragment;
    private TabLayout mTab;
    private FragmentManager fragmentManager;
    /**
     * email is required before sending. cpemail, exceljh and excelxx are optional and are left out
     * of the request when empty.
     */
    private String email;
    private String cpemail;
    /**
     * photo and pdf act as switches: only a value of 1 puts compress or pdfplace into the request.
     */
    private int photo;
    private int pdf;
    private String exceljh;
    private String excelxx;
    private String compress;
    private String pdfplace;
    private String token;
    /**
     * jin is passed to both fragments, and a value of 1 blocks switching to the detailed tab.
     */
    private int jin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two fragments are added anew below, so none is restored from a saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_preview);
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        int tag = getIntent().getIntExtra("tag", 0);
        int id1 = getIntent().getIntExtra("id1", 0);
        email = getIntent().getStringExtra("email");
        cpemail = getIntent().getStringExtra("cpemail");
        photo = getIntent().getIntExtra("photo", 0);
        pdf = getIntent().getIntExtra("pdf", 0);
        exceljh = getIntent().getStringExtra("exceljh");
        excelxx = getIntent().getStringExtra("excelxx");
        compress = getIntent().getStringExtra("compress");
        pdfplace = getIntent().getStringExtra("pdfplace");
        String excel = getIntent().getStringExtra("excel");
        jin = getIntent().getIntExtra("jin", 0);
        Log.i(TAG, "tag ---------- " + tag);
        Log.i(TAG, "id1 ---------- " + id1);
        Log.i(TAG, "excel ---------- " + excel);
        Log.i(TAG, "jin ---------- " + jin);
        // With tag 0 the fragments load by mulId1 in mode 1. When id1 is also 1, the block below
        // runs afterward and replaces them with fragments for id in mode 2.
        if (tag == 0) {
            String mulId1 = getIntent().getStringExtra("mulId1");
            simpleFragment = new SimpleFragment(mulId1, excel, jin, 1);
            detailFragment = new DetailFragment(mulId1, excel, jin, 1);
        }

        if (id1 == 1) {
            String id = getIntent().getStringExtra("id");
            simpleFragment = new SimpleFragment(id, excel, jin, 2);
            detailFragment = new DetailFragment(id, excel, jin, 2);
        }

        fragmentManager = getSupportFragmentManager();
        // Both fragments go into the same container, R.id.ft. Hiding the detailed one means only
        // the simple view shows at first, and both keep their state between tab switches.
        fragmentManager.beginTransaction()
                .add(R.id.ft, simpleFragment)
                .add(R.id.ft, detailFragment)
                .show(simpleFragment)
                .hide(detailFragment)
                .commit();
        initView();
    }

    /**
     * Selects the tab at pos; only 0 and 1 are handled, and any other value does nothing. The tabs
     * must already be added, because getTabAt returns null for a missing index.
     */
    private void setStysle(int pos) {
        TabLayout.Tab tabSimple = mTab.getTabAt(0);
        TabLayout.Tab tabDetail = mTab.getTabAt(1);

        if (pos == 0) {
            tabSimple.select();
        } else if (pos == 1) {
            tabDetail.select();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics agent counts the time this screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        TextView tvTitile = findViewById(R.id.tv_titile_name);
        tvTitile.setText("预览（简化/详细）");
        findViewById(R.id.send).setOnClickListener(this);

        mTab = findViewById(R.id.tab);
        FrameLayout frameLayout = findViewById(R.id.ft);

        mTab.addTab(mTab.newTab().setText("简化"));
        mTab.addTab(mTab.newTab().setText("详细"));

        // An idd extra of 3 opens the screen on the detailed view. The tab is selected before the
        // listener below is added, so the listener does not fire and the fragment swap has to be
        // done here by hand.
        if (getIntent().getIntExtra("idd", 0) == 3) {
            setStysle(1);
            fragmentManager.beginTransaction().show(detailFragment).hide(simpleFragment).commit();
        }

        mTab.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.tab_4789E0)));
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    fragmentManager.beginTransaction().show(simpleFragment).hide(detailFragment).commit();
                } else if (tab.getPosition() == 1) {
                    // With jin equal to 1, the detailed fragment stays hidden and only a message
                    // is shown.
                    if (jin == 1) {
                        Toast.makeText(PreviewActivity.this, R.string.not_accessible_details, Toast.LENGTH_LONG).show();
                    } else {
                        fragmentManager.beginTransaction().show(detailFragment).hide(simpleFragment).commit();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.send:
                // The send button needs a target address. The remaining arguments come from the
                // intent extras read in onCreate.
                if (StringUtils.isEmpty(email)) {
                    Toast.makeText(this, "请输入要发送的邮箱！", Toast.LENGTH_SHORT).show();
                } else {
                    sendSuccess(email, cpemail, exceljh, excelxx, compress, pdfplace);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The parameters shadow the fields of the same name, but photo, pdf and token are still read
     * from the fields. A new Retrofit client pointing at the export endpoint is built on every
     * call.
     */
    private void sendSuccess(String email, String cpemail, String exceljh, String excelxx, String compress, String pdfplace) {
        MyApi myApi = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.invoice.example/export/")
                .build()
                .create(MyApi.class);

        Map<String, String> map = new HashMap<>();
        if (!StringUtils.isEmpty(email)) {
            map.put("email", email);
        }
        if (!StringUtils.isEmpty(cpemail)) {
            map.put("cpemail", cpemail);
        }
        if (!StringUtils.isEmpty(exceljh)) {
            map.put("exceljh", exceljh);
        }
        if (!StringUtils.isEmpty(excelxx)) {
            map.put("excelxx", excelxx);
        }
        // Here the switch decides, not emptiness. With photo 1, compress is added even if it is
        // empty or null; with photo 0, it is left out even if set.
        if (photo == 1) {
            map.put("compress", compress);
        }
        if (pdf == 1) {
            map.put("pdfplace", pdfplace);
        }
        // token stays null when the user is not logged in and is passed as it is. The callback
        // runs on the main thread, so it can show toasts and finish directly.
        myApi.sendSuccess(map, token).enqueue(new Callback<SendSuccessBean>() {
            @Override
            public void onResponse(Call<SendSuccessBean> call, Response<SendSuccessBean> response) {
                // A missing body ends here without any message, just as a network failure does in
                // onFailure.
                if (response.body() == null) {
                    return;
                }
                Log.i("kkkk", "sendSuccessBean onResponse: " + response.body().toString());
                // Code 0 is success and closes the preview. Any other code shows the server
                // message and keeps the screen open so the user can try again.
                if (response.body().getCode() == 0) {
                    Toast.makeText(PreviewActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(PreviewActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<SendSuccessBean> call, Throwable t) {

            }
        });
    }

}
