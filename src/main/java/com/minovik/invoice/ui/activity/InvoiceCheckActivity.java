package com.minovik.invoice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovik.invoice.R;
import com.minovik.invoice.model.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 发票查验 screen (Home's "check"). Offers the two ways to verify an invoice: scanning its QR code
 * (ScanActivity with tag 1, which verifies the scanned text) or typing its fields (QueryActivity).
 */
public class InvoiceCheckActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_check);
        initView();
    }

    private void initView() {
        RelativeLayout back = findViewById(R.id.rl_back);
        back.setOnClickListener(this);
        TextView title = findViewById(R.id.tv_titile_name);
        title.setText(R.string.scr_check_title);
        findViewById(R.id.rl_scan).setOnClickListener(this);
        findViewById(R.id.rl_input).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_scan:
                // tag 1 makes ScanActivity send the scanned text to the verification call.
                Intent scan = new Intent(InvoiceCheckActivity.this, ScanActivity.class);
                scan.putExtra("tag", 1);
                startActivity(scan);
                break;
            case R.id.rl_input:
                startActivity(new Intent(InvoiceCheckActivity.this, QueryActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
