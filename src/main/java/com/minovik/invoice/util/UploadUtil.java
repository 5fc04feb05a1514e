package com.minovik.invoice.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.bean.UploadPicBean;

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
 * Taking or picking a picture and uploading a file with MyApi.upload, for Main2Activity,
 * TakeInvoiceActivity, PersonalInfoActivity and PDFSearchActivity.
 */
public class UploadUtil {
    private static final String TAG = "UploadUtil";
    public static final int REQUEST_CAMERA = 15;
    public static final int REQUEST_PICK = 16;
    public static final int REQUEST_PERMISSION_CAMERA = 17;

    /**
     * Starts the camera writing its photo into file; the answer comes with REQUEST_CAMERA.
     */
    public static void takePhoto(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Takes a photo into a new file of the app's pictures folder and returns that file. The manifest
     * declares CAMERA, so the capture intent is refused until it is granted: without it this asks
     * for it (REQUEST_PERMISSION_CAMERA, see cameraGranted) and returns null.
     */
    public static File takeNewPhoto(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CAMERA);
            return null;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            Toast.makeText(activity, R.string.scr_no_storage, Toast.LENGTH_LONG).show();
            return null;
        }
        SimpleDateFormat t = new SimpleDateFormat("yyyyMMddHHmmss");
        File file = new File(dir, "MT" + t.format(new Date()) + ".jpg");
        takePhoto(activity, file);
        return file;
    }

    /**
     * True when the answer to takeNewPhoto's request grants CAMERA.
     */
    public static boolean cameraGranted(int requestCode, int[] grantResults) {
        return requestCode == REQUEST_PERMISSION_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the gallery; the answer comes with REQUEST_PICK.
     */
    public static void pickPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * The picture an answer to takePhoto or pickPhoto brings: photoFile from the camera, or the
     * picked one copied into the cache folder as pickName (a content:// answer can only be uploaded
     * as a file). Null for any other answer or when the copy fails (a read error then shows failed,
     * unless it is 0).
     */
    public static File picture(Context context, int requestCode, int resultCode, Intent data,
                               File photoFile, String pickName, int failed) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == REQUEST_CAMERA) {
            return photoFile;
        }
        if (requestCode != REQUEST_PICK || data == null || data.getData() == null) {
            return null;
        }
        File pickFile = new File(context.getCacheDir(), pickName);
        try (InputStream in = context.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(pickFile)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return pickFile;
        } catch (IOException e) {
            Log.e(TAG, "picture: " + e.getMessage());
            if (failed != 0) {
                Toast.makeText(context, failed, Toast.LENGTH_SHORT).show();
            }
            return null;
        }
    }

    /**
     * Uploads file (of MIME type type) under key ("picture", "pdf"); the answer reaches uploaded on
     * the main thread.
     */
    public static void upload(File file, String type, String key, Uploaded uploaded) {
        Log.i(TAG, "upload: " + file.getPath());
        MyApi requestPostApi = new Retrofit.Builder()
                .baseUrl(MyApi.LOGIN_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MyApi.class);
        RequestBody body = RequestBody.create(MediaType.parse(type), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        requestPostApi.upload(RequestBody.create(MediaType.parse("multipart/form-data"), key), part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploaded);
    }

    /**
     * The answer to upload: the caller's onNext gets it; a failure is logged and shows failed.
     */
    public abstract static class Uploaded implements Observer<UploadPicBean> {
        private final Context context;
        private final int failed;

        public Uploaded(Context context, int failed) {
            this.context = context;
            this.failed = failed;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "upload onError: " + e.getMessage());
            Toast.makeText(context, failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {
        }
    }
}
