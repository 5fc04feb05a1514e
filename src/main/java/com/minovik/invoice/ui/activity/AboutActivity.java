/*
 * About page: TextPageActivity shows the about title and body text passed to the constructor, and
 * onCreate then makes the version row visible and fills it with the app version from
 * PublicUtil.getVersion.
 */
package com.minovik.invoice.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.minovik.invoice.R;
import com.minovik.invoice.util.PublicUtil;

/**
 * 关于我们（“我的”页打开），显示应用版本号。
 */
public class AboutActivity extends TextPageActivity {

    public AboutActivity() {
        super(R.string.acct_about_title, R.string.acct_about_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ll_version).setVisibility(View.VISIBLE);
        TextView version = findViewById(R.id.tv_version);
        version.setText(getString(R.string.acct_about_version, PublicUtil.getVersion(this)));
    }
}
