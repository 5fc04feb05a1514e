/*
 * Tutorial page: BannerInfoActivity reading its URL from extra "course_url", under the tutorial
 * title.
 */
package com.minovik.invoice.ui.activity;

import com.minovik.invoice.R;

/**
 * 导入教程：extra course_url 的网页。
 */
public class CourseActivity extends BannerInfoActivity {

    public CourseActivity() {
        super("course_url", R.string.acct_course_title);
    }
}
