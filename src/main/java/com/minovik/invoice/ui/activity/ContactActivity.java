/*
 * Contact page: a TextPageActivity given only the contact title and body text strings.
 */
package com.minovik.invoice.ui.activity;

import com.minovik.invoice.R;

/**
 * 联系我们（“我的”页打开）。
 */
public class ContactActivity extends TextPageActivity {

    public ContactActivity() {
        super(R.string.acct_contact_title, R.string.acct_contact_text);
    }
}
