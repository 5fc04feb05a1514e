/*
 * Shows one fixed title and one text block, both string resources given through each subclass's
 * no-argument constructor, and closes when the back bar is tapped.
 */
package com.minovik.invoice.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovik.invoice.R;
import com.minovik.invoice.model.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 纯文字页：标题栏（返回）与一段文字，子类给出标题与文字。
 */
public abstract class TextPageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once by the subclass constructor before onCreate, and read only there.
     */
    private final int titleRes;
    private final int textRes;

    protected TextPageActivity(int titleRes, int textRes) {
        this.titleRes = titleRes;
        this.textRes = textRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        RelativeLayout mRlBack = findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        TextView title = findViewById(R.id.tv_titile_name);
        title.setText(titleRes);
        // Every subclass's text goes into tv_question in the shared layout.
        TextView text = findViewById(R.id.tv_question);
        text.setText(textRes);
    }

    /**
     * Each onResume is paired with the onPause below for Umeng page timing.
     */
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
