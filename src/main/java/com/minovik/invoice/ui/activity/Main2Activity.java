/*
 * Shows a picture from the "img" extra with Glide and lets the user replace it with a new photo or
 * one picked from the gallery. The camera's target file is kept in photoFile between starting the
 * camera and onActivityResult, where UploadUtil.picture turns either source into a File to upload.
 * A successful upload calls onUploaded, which by default returns the stored path and closes the
 * screen. A subclass can change titleRes and override onUploaded to use the path in another way.
 */
package com.minovik.invoice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.minovik.invoice.R;
import com.minovik.invoice.bean.UploadPicBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.util.UploadUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * The invoice's picture (InvoiceInfoActivity starts it for result 6 with extra "img", the photo's
 * URL). The user may replace it by taking or picking another picture: once it is uploaded the screen
 * returns result 20 with extra "furl", the stored path InvoiceInfoActivity saves on the invoice.
 * TakeInvoiceActivity is built on it, with its own title and use of the uploaded picture.
 */
public class Main2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code returned, with extra "furl", after a successful upload.
     */
    static final int RESULT_REPLACED = 20;

    /**
     * Set by showCamera and read in onActivityResult; null until the camera has been started.
     */
    private File photoFile;
    /**
     * initView reads this during onCreate, so a subclass must set it before then.
     */
    protected int titleRes = R.string.scr_photo_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        initView();
    }

    private void initView() {
        RelativeLayout back = findViewById(R.id.rl_back);
        back.setOnClickListener(this);
        TextView title = findViewById(R.id.tv_titile_name);
        title.setText(titleRes);
        ImageView img = findViewById(R.id.img);
        Glide.with(this).load(getIntent().getStringExtra("img")).into(img);
        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.pick_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.take_photo:
                showCamera();
                break;
            case R.id.pick_photo:
                UploadUtil.pickPhoto(this);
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

    private void showCamera() {
        // photoFile is replaced by each call. The same method runs again after camera permission
        // is granted.
        photoFile = UploadUtil.takeNewPhoto(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the camera again only when UploadUtil.cameraGranted accepts this request code and
        // its grant results.
        if (UploadUtil.cameraGranted(requestCode, grantResults)) {
            showCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles both camera and gallery results. The pick file name includes the current time,
        // so each pick gets its own name. A null result means there is nothing to upload.
        File file = UploadUtil.picture(this, requestCode, resultCode, data, photoFile,
                "pick" + System.currentTimeMillis() + ".jpg", R.string.scr_upload_failed);
        if (file != null) {
            uploadPic(file);
        }
    }

    private void uploadPic(File file) {
        // UploadUtil.Uploaded is given the failure message; only onNext is overridden here.
        UploadUtil.upload(file, "image/jpg", "picture", new UploadUtil.Uploaded(this, R.string.scr_upload_failed) {
            @Override
            public void onNext(UploadPicBean imageUploadBean) {
                // furl is the stored path the invoice record keeps.
                onUploaded(imageUploadBean.getFurl());
            }
        });
    }

    /**
     * Default handling: hand the stored path back to the caller and finish. Subclasses may
     * override this to use the path differently.
     */
    protected void onUploaded(String furl) {
        Intent intent = new Intent();
        intent.putExtra("furl", furl);
        setResult(RESULT_REPLACED, intent);
        finish();
    }
}
