/*
 * Opens the shared text page with the common-questions title and answer text.
 */
package com.minovik.invoice.ui.activity;

import com.minovik.invoice.R;

/**
 * 常见问题：会员与查验次数（会员页打开）。
 */
public class QuestionActivity extends TextPageActivity {

    public QuestionActivity() {
        super(R.string.acct_question_title, R.string.acct_question_text);
    }
}
