/*
 * Shows a web page in a WebView, with JavaScript on, below a title bar. The URL comes from an
 * intent extra whose key, like the title, is set by the constructor: the no-argument constructor
 * uses "url" and the banner title, and subclasses pass their own through the protected
 * constructor. The system back key first walks the WebView's history and finishes the screen only
 * when there is none left. The title bar's back control finishes at once.
 */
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
 * 首页横幅详情：extra url 的网页。CourseActivity 以另一 extra 与标题沿用此页。
 */
public class BannerInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the intent extra that holds the URL; the constructor sets it before onCreate reads
     * it.
     */
    private final String urlExtra;
    private final int titleRes;
    private WebView mWebView;

    public BannerInfoActivity() {
        this("url", R.string.acct_banner_title);
    }

    /**
     * Lets a subclass reuse this page with another extra key and title; CourseActivity passes
     * "course_url".
     */
    protected BannerInfoActivity(String urlExtra, int titleRes) {
        this.urlExtra = urlExtra;
        this.titleRes = titleRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_info);
        initView();
        // initView must run first because it assigns mWebView, which the next line uses.
        String url = getIntent().getStringExtra(urlExtra);
        mWebView.loadUrl(url);
    }

    private void initView() {
        RelativeLayout mRlBack = findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        TextView title = findViewById(R.id.tv_titile_name);
        title.setText(titleRes);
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

    /**
     * Back steps through pages visited inside the WebView before leaving the screen.
     */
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
