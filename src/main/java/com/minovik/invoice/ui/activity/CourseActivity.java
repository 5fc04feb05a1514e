package com.minovik.invoice.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovik.invoice.R;
import com.minovik.invoice.model.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 导入教程：extra course_url 的网页。
 */
public class CourseActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        initView();
        String url = getIntent().getStringExtra("course_url");
        mWebView.loadUrl(url);
    }

    private void initView() {
        RelativeLayout mRlBack = findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        TextView title = findViewById(R.id.tv_titile_name);
        title.setText(R.string.acct_course_title);
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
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
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }
}
