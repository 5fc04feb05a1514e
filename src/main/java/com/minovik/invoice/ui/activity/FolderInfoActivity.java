/*
 * Shows the invoices of one folder in two fragments that share the container ft: one ordered by
 * invoice date and one by photo date, switched by a two-tab TabLayout. The folder id from the
 * launching intent goes to both fragments, to the photo screen and to the member screen. The edit,
 * choose and cancel buttons step through a selection mode by posting TagBean1, TagBean and
 * TagBean2 events over EventBus. The activity closes itself when a MoveFilesBean event arrives,
 * and the stored preference type picks which tab opens first.
 */
package com.minovik.invoice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.minovik.invoice.R;
import com.minovik.invoice.bean.MoveFilesBean;
import com.minovik.invoice.bean.TagBean;
import com.minovik.invoice.bean.TagBean1;
import com.minovik.invoice.bean.TagBean2;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.ui.fragment.InvoiceTimeFragment;
import com.minovik.invoice.ui.fragment.TakeTimeFragment;
import com.minovik.invoice.util.SuperEscUtil;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderInfoActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private static final String TAG = "FolderInfoActivity";
    private TabLayout mTab;
    private String title;
    private String id;
    private String invoicecode;
    /**
     * Intent extra tag, 0 when absent; only the value 3 adds TagBean events to the edit, choose
     * and cancel clicks.
     */
    private int tag;
    private FragmentManager fragmentManager;
    private InvoiceTimeFragment invoiceTimeFragment;
    private TakeTimeFragment takeTimeFragment;
    private TextView mEdit;
    private TextView mChoose;
    private TextView mCancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState keeps FragmentActivity from restoring saved
        // fragments, so after recreation the two fragments added below are not joined by restored
        // copies in the same container.
        super.onCreate(null);
        SuperEscUtil.addActivity(this);
        setContentView(R.layout.activity_folder_info);

        mContext = this;

        // Registered here and unregistered in onDestroy, so MoveFiles can receive events for the
        // whole life of the activity.
        EventBus.getDefault().register(this);

        title = getIntent().getStringExtra("title");
        tag = getIntent().getIntExtra("tag", 0);
        invoicecode = getIntent().getStringExtra("invoicecode");
        id = getIntent().getStringExtra("id");

        Log.e(TAG, " --title------------ " + title);
        Log.e(TAG, " --tag------------ " + tag);
        Log.e(TAG, " --invoicecode------------ " + invoicecode);
        Log.e(TAG, " --发票夹id------------ " + id);

        //默认显示  按开票时间选择
        invoiceTimeFragment = new InvoiceTimeFragment(id);
        // Both fragments get the same folder id. They are added together and afterwards only shown
        // or hidden, so each keeps its view and state while the other tab is active.
        takeTimeFragment = new TakeTimeFragment(id);

        fragmentManager = getSupportFragmentManager();
        // Starts with the invoice-time fragment visible; initView may switch this straight away,
        // depending on the stored type.
        fragmentManager.beginTransaction()
                .add(R.id.ft, invoiceTimeFragment)
                .add(R.id.ft, takeTimeFragment)
                .show(invoiceTimeFragment)
                .hide(takeTimeFragment)
                .commit();

        initView();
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

    /**
     * Runs on the main thread when FolderListActivity posts MoveFilesBean after a successful move,
     * and closes this folder view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MoveFiles(MoveFilesBean eventBean) {

        Log.e(TAG, "--发票夹名称-----移动文件成功------ ");
        finish();
    }

    /**
     * Selects tab 0 or 1 by index, and any other position does nothing. It is called before the
     * tab listener is attached, so no onTabSelected fires and the caller must run the matching
     * fragment transaction itself.
     */
    private void setStysle(int position) {

        TabLayout.Tab tabAt = mTab.getTabAt(0);
        TabLayout.Tab tabAt2 = mTab.getTabAt(1);

        if (position == 0) {
            tabAt.select();
        } else if (position == 1) {
            tabAt2.select();
        }
    }

    private void initView() {

        RelativeLayout rlBack = findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);

        TextView title1 = findViewById(R.id.title);
        title1.setText(title);

        mTab = findViewById(R.id.tab);

        ImageView img_photo = findViewById(R.id.image_photo);
        img_photo.setOnClickListener(this);

        // Tab order matters: position 0 maps to invoiceTimeFragment and position 1 to
        // takeTimeFragment, both in the listener below and in setStysle.
        mTab.addTab(mTab.newTab().setText("按开票时间选择"));
        mTab.addTab(mTab.newTab().setText("按拍照时间选择"));

        mTab.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.tab_4789E0)));

        // Stored type 0, which is also the default when unset, opens on the photo-time tab, and
        // type 1 opens on the invoice-time tab. Any other value keeps the first tab, which
        // TabLayout selects by itself when it is added, together with the fragment shown in
        // onCreate.
        SharedPreferences sharedPreferences = getSharedPreferences("zjl", Context.MODE_PRIVATE);
        int type = sharedPreferences.getInt("type", 0);
        if (type == 0) {
            setStysle(1);
            fragmentManager.beginTransaction().show(takeTimeFragment).hide(invoiceTimeFragment).commit();
        } else if (type == 1) {
            setStysle(0);
            fragmentManager.beginTransaction().show(invoiceTimeFragment).hide(takeTimeFragment).commit();
        }

        // Each selection swaps the visible fragment with one show/hide transaction; unselect and
        // reselect need no action.
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选中了tab的逻辑
                if (tab.getPosition() == 0) {
                    fragmentManager.beginTransaction().show(invoiceTimeFragment).hide(takeTimeFragment).commit();
                } else if (tab.getPosition() == 1) {
                    fragmentManager.beginTransaction().show(takeTimeFragment).hide(invoiceTimeFragment).commit();

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //取消了tab的逻辑
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //重复选中了tab的逻辑
            }
        });

        FrameLayout ft = findViewById(R.id.ft);
        mEdit = findViewById(R.id.edit);
        mEdit.setOnClickListener(this);
        RelativeLayout rt = findViewById(R.id.rt);
        LinearLayout lt = findViewById(R.id.lt);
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
            case R.id.image_photo:
                // The photo screen receives the folder id under the key id.
                Intent intent = new Intent(mContext, TakeInvoiceActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            // Edit, choose and cancel form a cycle: edit hides itself and shows choose, choose
            // hides itself and shows cancel, and cancel hides itself and shows edit.
            case R.id.edit:
                //点击编辑
                EventBus.getDefault().post(new TagBean1(tag));
                if (tag == 3) {
                    if (invoiceTimeFragment.isVisible()) {
                        EventBus.getDefault().post(new TagBean(2));
                    } else {
                        EventBus.getDefault().post(new TagBean(2));
                    }
                }
                mChoose.setVisibility(View.VISIBLE);
                mEdit.setVisibility(View.GONE);
                break;
            case R.id.choose:
                //点击选中
                if (tag == 3) {
                    if (invoiceTimeFragment.isVisible()) {
                        EventBus.getDefault().post(new TagBean(1));
                    } else {
                        EventBus.getDefault().post(new TagBean(1));
                    }
                }

                mChoose.setVisibility(View.GONE);
                mCancle.setVisibility(View.VISIBLE);
                break;
            case R.id.cancle:
                //取消
                EventBus.getDefault().post(new TagBean2(tag));
                if (tag == 3) {
                    if (invoiceTimeFragment.isVisible()) {
                        EventBus.getDefault().post(new TagBean(0));
                    } else {
                        EventBus.getDefault().post(new TagBean(0));
                    }
                }
                mCancle.setVisibility(View.GONE);
                mEdit.setVisibility(View.VISIBLE);
                break;
            case R.id.invite:
                // The member screen gets the folder id under folderid rather than id, together
                // with invoicecode and title.
                Intent intent1 = new Intent(mContext, FolderMemberActivity.class);
                intent1.putExtra("folderid", id);
                intent1.putExtra("invoicecode", invoicecode);
                intent1.putExtra("title", title);
                startActivity(intent1);

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
