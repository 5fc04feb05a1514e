/*
 * Hosts two export list fragments in one container, one filtered by invoice time and one by photo
 * time, and switches between them with a two-tab TabLayout. Both fragments are created from the
 * same id and tag extras and added once; tab changes only show or hide them. The starting tab
 * comes from the "type" int in the "zjl" preferences. The select-all and cancel buttons broadcast
 * an ExportSuccessBean over EventBus and swap which of the two buttons is visible.
 */
package com.minovik.invoice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.minovik.invoice.R;
import com.minovik.invoice.bean.ExportSuccessBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.ui.fragment.InvoiceTimeExportFragment;
import com.minovik.invoice.ui.fragment.TakeTimeExportFragment;
import com.minovik.invoice.util.SuperEscUtil;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class ExportMailboxActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ExportMailboxActivity.class.getSimpleName();
    private TabLayout mTab;
    private FragmentManager fragmentManager;
    private String id;
    private TextView mChoose;
    private TextView mCancle;
    private TextView mTitle;
    private String invoicecode;
    private Context mContext;
    private String title;
    private InvoiceTimeExportFragment invoiceFragment;
    private TakeTimeExportFragment takeFragment;
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state stops the fragment manager from restoring
        // earlier fragments, so the two added below are never duplicated after recreation.
        super.onCreate(null);
        SuperEscUtil.addActivity(this);
        setContentView(R.layout.activity_export_mailbox);
        mContext = this;
        RelativeLayout mRlBack = findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);

        id = getIntent().getStringExtra("id");
        invoicecode = getIntent().getStringExtra("invoicecode");
        title = getIntent().getStringExtra("title");
        tag = getIntent().getIntExtra("tag", 0);


        Log.i(TAG, "id ---------- " + id);
        Log.i(TAG, "invoicecode ---------- " + invoicecode);
        Log.i(TAG, "title ---------- " + title);
        Log.i(TAG, "tag ---------- " + tag);

        // Both fragments receive the same id and tag; they differ only in their own class.
        invoiceFragment = new InvoiceTimeExportFragment(id, tag);
        takeFragment = new TakeTimeExportFragment(id, tag);
        fragmentManager = getSupportFragmentManager();
        // Both fragments share container R.id.ft. The invoice one starts visible, but initView may
        // swap them right after.
        fragmentManager.beginTransaction().add(R.id.ft,invoiceFragment)
                .add(R.id.ft,takeFragment).show(invoiceFragment).hide(takeFragment).commit();
        initView();
    }

    /**
     * Maps index 0 or 1 to the matching tab; any other index selects nothing.
     */
    private void setStysle(int i) {
        TabLayout.Tab tabAt = mTab.getTabAt(0);
        TabLayout.Tab tabAt2 = mTab.getTabAt(1);

        if (i == 0) {
            tabAt.select();
        } else if (i == 1) {
            tabAt2.select();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText(title);

        mTab = findViewById(R.id.tab);
        mTab.addTab(mTab.newTab().setText("按开票时间选择"));
        mTab.addTab(mTab.newTab().setText("按拍照时间选择"));
        //水波纹效果
        mTab.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.tab_4789E0)));

        // type defaults to 0, which opens the photo-time tab; 1 opens the invoice-time tab. Any
        // other value keeps the first tab, which addTab selects automatically, with the invoice
        // fragment shown.
        SharedPreferences preferences = getSharedPreferences("zjl", MODE_PRIVATE);
        int type = preferences.getInt("type", 0);
        if (type == 0) {
            // The tab is selected before the listener below is attached, so no callback fires and
            // the fragment swap has to be committed here by hand.
            setStysle(1);
            fragmentManager.beginTransaction().show(takeFragment).hide(invoiceFragment).commit();
        } else if (type == 1) {
            setStysle(0);
            fragmentManager.beginTransaction().show(invoiceFragment).hide(takeFragment).commit();
        }



        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the invoice-time tab and position 1 the photo-time tab, matching
                // the order of addTab above.
                if (tab.getPosition() == 0) {
                    fragmentManager.beginTransaction().show(invoiceFragment).hide(takeFragment).commit();
                } else if (tab.getPosition() == 1) {
                    fragmentManager.beginTransaction().show(takeFragment).hide(invoiceFragment).commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mChoose = findViewById(R.id.choose);
        mChoose.setOnClickListener(this);
        ImageView invite = findViewById(R.id.invite);
        invite.setOnClickListener(this);

        mCancle = findViewById(R.id.cancle);
        mCancle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.invite:
                // Passes this screen's id as "folderid", together with invoicecode and title, to
                // FolderMemberActivity.
                Intent intent3 = new Intent(mContext, FolderMemberActivity.class);
                intent3.putExtra("folderid", id);
                intent3.putExtra("invoicecode", invoicecode);
                intent3.putExtra("title", title);
                startActivity(intent3);
                break;
            case R.id.choose:
                Log.i(TAG, " ---全选------- ");
                // Posts 1 on the default EventBus to every subscriber for ExportSuccessBean, then
                // hides this button and shows cancel, so only one of the pair is visible at a
                // time.
                EventBus.getDefault().post(new ExportSuccessBean(1));
                mChoose.setVisibility(View.GONE);
                mCancle.setVisibility(View.VISIBLE);
                break;
            case R.id.cancle:
                Log.e(TAG, " ---取消全选------- ");
                // Posts 0 as the cancel signal and restores the select-all button.
                EventBus.getDefault().post(new ExportSuccessBean(0));
                mCancle.setVisibility(View.GONE);
                mChoose.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
