package com.minovik.invoice.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.bean.UploadPicBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The invoice's picture (InvoiceInfoActivity starts it for result 6 with extra "img", the photo's
 * URL). The user may replace it by taking or picking another picture: once it is uploaded the screen
 * returns result 20 with extra "furl", the stored path InvoiceInfoActivity saves on the invoice.
 */
public class Main2Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Main2Activity";
    private static final int REQUEST_CAMERA = 15;
    private static final int REQUEST_PICK = 16;
    private static final int REQUEST_PERMISSION_CAMERA = 17;
    private static final int RESULT_REPLACED = 20;

    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        initView();
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.rl_back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_titile_name);
        title.setText(R.string.scr_photo_title);
        ImageView img = (ImageView) findViewById(R.id.img);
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
                openPhoto();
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
        // The manifest declares CAMERA, so the capture intent is refused until it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CAMERA);
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            Toast.makeText(this, R.string.scr_no_storage, Toast.LENGTH_LONG).show();
            return;
        }
        SimpleDateFormat t = new SimpleDateFormat("yyyyMMddHHmmss");
        photoFile = new File(dir, "MT" + t.format(new Date()) + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && photoFile != null) {
            uploadPic(photoFile);
        }
        if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
            File file = copyToCache(data.getData());
            if (file != null) {
                uploadPic(file);
            }
        }
    }

    /**
     * Copies the picked picture into the cache folder, so a content:// answer can be uploaded as a
     * file.
     */
    private File copyToCache(Uri uri) {
        File file = new File(getCacheDir(), "pick" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.scr_upload_failed, Toast.LENGTH_SHORT).show();
            return null;
        }
        return file;
    }

    private void uploadPic(File file) {
        Log.e(TAG, "uploadPic:---上传图片-------------- " + file.getPath());
        MyApi requestPostApi = new Retrofit.Builder()
                .baseUrl(MyApi.LOGIN_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MyApi.class);
        RequestBody photo = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("file", file.getName(), photo);
        requestPostApi.upload(RequestBody.create(MediaType.parse("multipart/form-data"), "picture"), photoPart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadPicBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UploadPicBean imageUploadBean) {
                        Log.i(TAG, "输出结果-----------------" + imageUploadBean.toString());
                        // furl is the stored path the invoice record keeps.
                        Intent intent = new Intent();
                        intent.putExtra("furl", imageUploadBean.getFurl());
                        setResult(RESULT_REPLACED, intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "==========> " + e.getMessage());
                        Toast.makeText(Main2Activity.this, R.string.scr_upload_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
