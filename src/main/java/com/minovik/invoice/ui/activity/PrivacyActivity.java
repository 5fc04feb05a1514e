/*
 * Opens the shared text page with the privacy policy title and text.
 */
package com.minovik.invoice.ui.activity;

import com.minovik.invoice.R;

/**
 * 隐私政策（设置页、会员页打开）。
 */
public class PrivacyActivity extends TextPageActivity {

    public PrivacyActivity() {
        super(R.string.acct_privacy_title, R.string.acct_privacy_text);
    }
}
