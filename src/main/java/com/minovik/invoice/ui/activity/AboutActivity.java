package com.minovik.invoice.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovik.invoice.R;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.util.PublicUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们（“我的”页打开），显示应用版本号。
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        RelativeLayout mRlBack = findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        TextView title = findViewById(R.id.tv_titile_name);
        title.setText(R.string.acct_about_title);
        TextView version = findViewById(R.id.tv_version);
        version.setText(getString(R.string.acct_about_version, PublicUtil.getVersion(this)));
        TextView text = findViewById(R.id.tv_about);
        text.setText(R.string.acct_about_text);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }
}
