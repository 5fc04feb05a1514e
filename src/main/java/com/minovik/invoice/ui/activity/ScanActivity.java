/*
 * Runs a camera QR scanner screen that turns each decoded code into one of two server requests,
 * chosen by the "tag" intent extra, and opens the invoice detail screen when the server accepts
 * the code. The camera runs between onStart and onStop. A code can come from the live preview or
 * from a gallery image picked through the photo picker and decoded by the same view, and both
 * reach onScanQRCodeSuccess. While a request is pending, isFirst is true and the camera is
 * stopped; each reply path either finishes the activity or calls resumeSpot to clear the flag and
 * scan again. The loading dialog is shown before each request and dismissed in every callback.
 */
package com.minovik.invoice.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.blankj.utilcode.util.StringUtils;
import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.CheckInvoiceBean;
import com.minovik.invoice.bean.ScanBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.model.utils.LoadingDialog1;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ScanActivity extends BaseActivity implements View.OnClickListener, QRCodeView.Delegate {
    private static final String TAG = "ScanActivity";
    /**
     * Request code that onActivityResult matches so that only the photo picker's result is
     * decoded.
     */
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    private ZXingView mZxing;
    private LinearLayout mOpenLight;
    private LinearLayout mCloseLight;

    /**
     * Read from the "tag" extra in initData. 1 sends the code to checkInvoice and 2 sends it to
     * getScanInfo. Any other value, including the default 0, sends nothing, and
     * onScanQRCodeSuccess just restarts recognition.
     */
    private int tag;
    private LoadingDialog1 dialog;
    /**
     * Stays null when the user is not logged in, and is passed to the requests as is.
     */
    private String token;
    private int nums = 0;
    /**
     * True from the moment a request is sent until its reply calls resumeSpot. onScanQRCodeSuccess
     * reads it to decide between stopping the camera and resuming recognition.
     */
    private boolean isFirst = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The runtime permission request (code 123) only runs on API 23 and above, and it is made
        // before the layout and scanner view are created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(ScanActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
        setContentView(R.layout.activity_scan);
        // Created here so that it exists before any decoded code can call dialog.show() in
        // checkInvoice or getScanInfo.
        dialog = new LoadingDialog1(this);

        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        initView();
        initData();


    }

    private void initData() {
        // Default 0 when the caller gave no "tag", which leaves the screen scanning without
        // sending anything.
        tag = getIntent().getIntExtra("tag", 0);
    }

    private void initView() {
        RelativeLayout back = findViewById(R.id.rl_back);
        back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText("扫一扫");
        mZxing = findViewById(R.id.zxing);
        mOpenLight = findViewById(R.id.open_light);
        mOpenLight.setOnClickListener(this);
        LinearLayout takePhoto = findViewById(R.id.take_photo);
        takePhoto.setOnClickListener(this);
        mZxing.setDelegate(this);
        mCloseLight = findViewById(R.id.close_light);
        mCloseLight.setOnClickListener(this);
    }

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
    protected void onStart() {
        super.onStart();
        // Paired with stopCamera in onStop, so the preview and recognition restart each time the
        // screen becomes visible again, for example after the photo picker closes.
        mZxing.startCamera();
        mZxing.startSpotAndShowRect();
    }

    /**
     * Gives a 200 ms buzz for every decoded result, whether or not a request follows.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    protected void onStop() {
        // The camera is released before super.onStop so that it is free for the next screen that
        // needs it.
        mZxing.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Lets the scanner view free its own resources before the activity is torn down.
        mZxing.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // Stops the camera before finishing instead of waiting for onStop; the back key in
                // onKeyDown does the same.
                mZxing.stopCamera();
                this.finish();
                break;
            case R.id.take_photo:
                // Opens the picker with a limit of one image; the chosen path comes back through
                // onActivityResult under REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY.
                startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this)
                        .cameraFileDir(null) // 不传递存放目录则没有拍照功能
                        .maxChooseCount(1) // 图片选择张数的最大值
                        .selectedPhotos(null) // 当前已选中的图片路径集合
                        .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                        .build(), REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
                break;
            case R.id.open_light:
                // Swaps the two buttons so that only the control for the next action is visible:
                // after turning the light on, only the "close" button shows.
                mOpenLight.setVisibility(View.GONE);
                mCloseLight.setVisibility(View.VISIBLE);
                mZxing.openFlashlight();
                break;
            case R.id.close_light:
                mOpenLight.setVisibility(View.VISIBLE);
                mCloseLight.setVisibility(View.GONE);
                mZxing.closeFlashlight();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key press: the camera is stopped and the screen closes without passing
        // the event on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            mZxing.stopCamera();
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("tag", "onActivityResult: 11111111");
        // Runs for any result, including a cancelled pick, so recognition is restarted whenever
        // the picker returns.
        mZxing.startSpotAndShowRect(); // 显示扫描框，并开始识别
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
            // With RESULT_OK and a limit of one image, the first selected path is the only one.
            String picturePath = BGAPhotoPickerActivity.getSelectedPhotos(data).get(0);
            // 识别结果通过 onScanQRCodeSuccess 回调
            mZxing.decodeQRCode(picturePath);
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result ---------- " + result);
        Log.i(TAG, "tag ---------- " + tag);
        vibrate();
        // Tag 1 checks the invoice with type "1"; a null result sends nothing, leaves isFirst
        // false and falls through to startSpot below.
        if (tag == 1) {
            if (result != null) {
                isFirst = true;
                checkInvoice("1", result, token);
            }
            if (isFirst) {
                mZxing.stopCamera();
            }
        } else if (tag == 2) {
            if (result != null) {
                isFirst = true;
                getScanInfo(result, token);
            }
            if (isFirst) {
                mZxing.stopCamera();
            }
        }
        // Recognition resumes unless a request is pending: its reply resumes it when the screen
        // stays, and a request that succeeds closes the screen (finish()).
        if (!isFirst) {
            mZxing.startSpot();
        }
    }

    /** The pending request is answered and the screen stays open: recognition resumes. */
    private void resumeSpot() {
        isFirst = false;
        mZxing.startSpot();
    }

    /**
     * Builds a new Retrofit client on every call. The form map always holds "type", and holds
     * "strcode" only when the code is non-empty; the token is passed as its own argument.
     */
    private void checkInvoice(String type, String strcode, String token) {
        Log.i(TAG, "result ---验证发票------- " + strcode);
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().
                addConverterFactory(GsonConverterFactory.create()).
                addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                baseUrl("https://api.invoice.example/electron/").
                build();

        MyApi myApi = retrofit.create(MyApi.class);

        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        if (!StringUtils.isEmpty(strcode)) {
            map.put("strcode", strcode);
        }

        Call<CheckInvoiceBean> call = myApi.checkInvoice(map, token);
        call.enqueue(new Callback<CheckInvoiceBean>() {
            @Override
            public void onResponse(Call<CheckInvoiceBean> call, Response<CheckInvoiceBean> response) {
                // A reply with no body, such as a non-2xx status in Retrofit, closes the dialog
                // and goes back to scanning.
                if (response.body() == null) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    resumeSpot();
                    return;
                }
                Log.i(TAG, "验证发票 ---------- " + response.body().toString());
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Code 0 shows the server message. A checkstate of "1" then opens the detail
                // screen, passing id and the type id under the key "typid", and finishes; any
                // other checkstate only shows a toast and leaves the screen open.
                if (response.body().getCode() == 0) {
                    Toast.makeText(ScanActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    if (response.body().getResult().getCheckstate().equals("1")) {
                        Toast.makeText(ScanActivity.this, "验证成功！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ScanActivity.this, InvoiceInfoActivity.class);
                        intent.putExtra("id", response.body().getResult().getId());
                        intent.putExtra("typid", response.body().getResult().getTypeid());
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(ScanActivity.this, "发票已作废！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ScanActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Checked separately after the first branch, so code 3 first shows the server
                // message from the else branch and then opens the VIP screen and finishes.
                if (response.body().getCode() == 3) {
                    Toast.makeText(ScanActivity.this, "请享受VIP功能！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ScanActivity.this, VipMembersActivity.class);
                    startActivity(intent);
                    finish();
                }
                // After either finish() above, the screen does not resume. Code 0 with a
                // checkstate other than "1", or any code other than 0 and 3, reaches resumeSpot.
                if (!isFinishing()) {
                    resumeSpot();
                }
            }

            @Override
            public void onFailure(Call<CheckInvoiceBean> call, Throwable t) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                resumeSpot();
            }
        });


    }

    /**
     * Looks up the scanned code with the token on a fresh Retrofit client. Code 0 opens the detail
     * screen and finishes; any other code shows the server message and resumes scanning.
     */
    private void getScanInfo(String code, String token) {
        Log.i(TAG, "result ---查找发票------- " + code);
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().
                addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                addConverterFactory(GsonConverterFactory.create()).
                baseUrl("https://api.invoice.example/scan/").
                build();

        MyApi myApi = retrofit.create(MyApi.class);

        Call<ScanBean> call = myApi.searchInvoice(code, token);
        call.enqueue(new Callback<ScanBean>() {
            @Override
            public void onResponse(Call<ScanBean> call, Response<ScanBean> response) {
                if (response.body() == null) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    resumeSpot();
                    return;
                }
                Log.i(TAG, "查找 ---------- " + response.body().toString());
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (response.body().getCode() == 0) {
                    Toast.makeText(ScanActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ScanActivity.this, InvoiceInfoActivity.class);
                    intent.putExtra("id", response.body().getResult().getId());
                    intent.putExtra("typid", response.body().getResult().getTypeid());
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(ScanActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    resumeSpot();
                }

            }

            @Override
            public void onFailure(Call<ScanBean> call, Throwable t) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                resumeSpot();
                // Shown for every transport failure, after the dialog is closed and recognition
                // has resumed.
                Toast.makeText(ScanActivity.this, "此发票不存在！", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Counts every brightness callback; the only check on it is for the value 1, on the first
        // bright report.
        nums++;
        String tipText = mZxing.getScanBoxView().getTipText();
        // The hint starts with a newline so that it sits on its own line under the existing tip;
        // the contains check keeps it from being appended twice.
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZxing.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (nums == 1) {
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                    }
                };
                handler.postDelayed(runnable, 10000);
            }
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts the tip from the start of the hint to the end. Example: a tip of "A" plus
                // the hint gives indexOf = 1 and leaves "A".
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZxing.getScanBoxView().setTipText(tipText);
            }
        }
    }

}
