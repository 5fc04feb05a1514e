/*
 * Lets the user pick a reminder date and a reminder time with two separate pickers and hands both
 * back to the caller. onCreate reads any reminddate and remindtime passed in, then initView sets
 * up each picker, filling in defaults when those extras are empty. Picks are kept in new_date and
 * new_time. Leaving by the back row or the hardware back key returns result code 10 with each new
 * value, or with the starting value when nothing was picked.
 */
package com.minovik.invoice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.minovik.invoice.R;
import com.minovik.invoice.callbak.PublicCallBack;
import com.minovik.invoice.datepicker.CustomDatePicker;
import com.minovik.invoice.datepicker.DateFormatUtils;
import com.minovik.invoice.model.base.BaseActivity;

/**
 * 报销提醒
 */

public class ReimbursementReminderActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ReimbursementReminderActivity.class.getSimpleName();
    private CustomDatePicker mDatePicker;
    private TextView mTvSelectedDate;
    private CustomDatePicker mTimerPicker;
    private TextView mTvSelectedTime;
    private String reminddate;
    private String remindtime;
    /**
     * new_date and new_time stay null until the user picks something, which is how the exit paths
     * tell a pick apart from the starting value.
     */
    private String new_date;
    private String new_time;
    /**
     * Date part of the default time. It is joined in front of the shown time so the time picker
     * gets a full date-and-time string to open at.
     */
    private String default_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement_reminder);
        Intent intent = getIntent();
        reminddate = intent.getStringExtra("reminddate");
        remindtime = intent.getStringExtra("remindtime");
        Log.i(TAG, " -------reminddate------- " + reminddate);
        Log.i(TAG, " -------remindtime------- " + remindtime);
        initView();
    }

    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        TextView tvTitile = findViewById(R.id.tv_titile_name);
        tvTitile.setText(R.string.reimbursement_reminder);
        findViewById(R.id.rl_date).setOnClickListener(this);
        mTvSelectedDate = findViewById(R.id.tv_date);
        initDatePicker();

        findViewById(R.id.rl_time).setOnClickListener(this);
        mTvSelectedTime = findViewById(R.id.tv_time);
        initTimerPicker();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // Gives the same result as the hardware back key in onKeyDown; both paths must
                // stay in step.
                Intent intent = new Intent();
                if (!StringUtils.isEmpty(new_date)) {
                    intent.putExtra("reminddate", new_date);
                } else {
                    intent.putExtra("reminddate", reminddate);
                }
                if (!StringUtils.isEmpty(new_time)) {
                    intent.putExtra("remindtime", new_time);
                } else {
                    intent.putExtra("remindtime", remindtime);
                }
                setResult(10, intent);
                finish();
                break;
            case R.id.rl_date:
                mDatePicker.show(mTvSelectedDate.getText().toString());
                break;
            case R.id.rl_time:
                PublicCallBack.showCallBack(10);
                // The time strings built in this class keep the leading space from the split on "
                // ", so default_date plus the shown text rebuilds one string with both date and
                // time.
                mTimerPicker.show(default_date + mTvSelectedTime.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDatePicker.onDestroy();
    }

    private void initDatePicker() {
        // The date picker runs from the fixed start date up to twice the current epoch
        // milliseconds. Because setCanShowPreciseTime is false, it picks days only.
        long beginTimestamp = DateFormatUtils.str2Long("2018-01-01", false);
        long endTimestamp = System.currentTimeMillis();
        String defaultTime = DateFormatUtils.long2Str(endTimestamp, false);
        Log.i(TAG, " -------默认当前日期------- " + defaultTime);
        // reminddate is filled here before any click can happen, so the date returned on exit
        // falls back to today's date rather than staying empty.
        if (StringUtils.isEmpty(reminddate)) {
            reminddate = defaultTime;
        }
        mTvSelectedDate.setText(reminddate);
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                new_date = DateFormatUtils.long2Str(timestamp, false);
                mTvSelectedDate.setText(new_date);
            }
        }, beginTimestamp, endTimestamp + endTimestamp); // 增加2倍

        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }

    private void initTimerPicker() {
        // 7,200,000 ms is two hours, so the default reminder time is two hours from now.
        long beginTimestamp = System.currentTimeMillis() + 7200000;
        String defaultTime = DateFormatUtils.long2Str(beginTimestamp, true);
        Log.i(TAG, " -------默认当前日期--时间----- " + defaultTime);
        // The substring from the first space keeps the time together with its leading space. For a
        // value shaped "date time" the result is " time", and default_date below takes the part
        // before that space.
        String remindtime1 = defaultTime.substring(defaultTime.indexOf(" "));
        if (StringUtils.isEmpty(remindtime)) {
            remindtime = remindtime1;
        }
        mTvSelectedTime.setText(remindtime);
        default_date = defaultTime.substring(0, defaultTime.indexOf(" "));
        long endTimestamp = System.currentTimeMillis() * 2; // 增加2倍
        String lastTime = DateFormatUtils.long2Str(endTimestamp, true);
        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Keeps the same leading-space form as the default, so default_date plus new_time
                // still gives a full date-and-time string on the next open.
                new_time = DateFormatUtils.long2Str(timestamp, true).substring(DateFormatUtils.long2Str(timestamp, true).indexOf(" "));
                mTvSelectedTime.setText(new_time);
            }
        }, "2018-10-17 18:00", lastTime);

        mTimerPicker.setCancelable(false);
        mTimerPicker.setCanShowPreciseTime(true);
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Catches the hardware back key so the caller still gets result 10 with the chosen values
        // instead of the default cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            if (!StringUtils.isEmpty(new_date)) {
                intent.putExtra("reminddate", new_date);
            } else {
                intent.putExtra("reminddate", reminddate);
            }
            if (!StringUtils.isEmpty(new_time)) {
                intent.putExtra("remindtime", new_time);
            } else {
                intent.putExtra("remindtime", remindtime);
            }
            setResult(10, intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
