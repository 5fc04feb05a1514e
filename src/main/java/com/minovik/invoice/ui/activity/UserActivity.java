/*
 * Passes two string resources, a title and a text, to TextPageActivity's constructor.
 */
package com.minovik.invoice.ui.activity;

import com.minovik.invoice.R;

/**
 * 用户协议（设置页打开）。
 */
public class UserActivity extends TextPageActivity {

    public UserActivity() {
        super(R.string.acct_user_title, R.string.acct_user_text);
    }
}
