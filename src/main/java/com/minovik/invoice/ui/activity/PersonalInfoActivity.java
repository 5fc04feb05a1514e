/*
 * Shows the signed-in user's profile from the four extras and lets the user change the head
 * picture and nickname and bind a phone or WeChat. Nickname, head and WeChat changes all go
 * through updateInfo, which adds uid, sends the map to the LOGIN_URL service and runs the given
 * Runnable only when both code and status are 0. Each Runnable then updates the local field and
 * posts ModifyBean. Phone binding is handed to BindingActivity and read back in onActivityResult.
 * The WeChat grant arrives through EventBus, so the screen is registered from onCreate until
 * onDestroy. Taking, picking and uploading photos are left to UploadUtil.
 */
package com.minovik.invoice.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.EventWxUserinfoForBind;
import com.minovik.invoice.bean.ModifyBean;
import com.minovik.invoice.bean.NicenameBean;
import com.minovik.invoice.bean.UpdatePersnalBean;
import com.minovik.invoice.bean.UploadPicBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.util.PublicUtil;
import com.minovik.invoice.util.SharedPrefUtil;
import com.minovik.invoice.util.UploadUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 个人信息：头像（拍照 / 相册，上传后改 uhead）、昵称、绑定手机、绑定微信。
 * MineFragment 以 uhead、nickname、phone、openid 四个 extra 打开。
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PersonalInfoActivity.class.getSimpleName();
    /**
     * App id handed to WXAPIFactory when asking for the WeChat grant.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Name passed to UploadUtil.picture for the taken or picked head photo.
     */
    private static final String PICTURE_FILE = "head.jpg";
    /**
     * Request code for BindingActivity; it is checked before any picture result in
     * onActivityResult.
     */
    private static final int REQUEST_BIND = 18;
    private Context mContext;
    private String token;
    /**
     * Sent as uid with every change; it stays null, like token, when nobody is logged in.
     */
    private String id;
    private String uhead;
    private String nickname;
    /**
     * An empty phone or openid counts as not bound, and only then does tapping that row start
     * binding.
     */
    private String phone;
    private String openid;
    private ImageView mHead;
    private EditText mEtNickname;
    private TextView mTvPhone;
    private TextView mTvWechat;
    /**
     * Replaced on each camera start and passed to UploadUtil.picture when the result comes back.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        mContext = this;
        // Registered before any WeChat reply can be delivered, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
            id = MyApplication.getId();
        }
        Intent intent = getIntent();
        uhead = intent.getStringExtra("uhead");
        nickname = intent.getStringExtra("nickname");
        phone = intent.getStringExtra("phone");
        openid = intent.getStringExtra("openid");
        initView();
    }

    private void initView() {
        RelativeLayout mRlBack = findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        TextView title = findViewById(R.id.tv_titile_name);
        title.setText(R.string.acct_personal_title);
        mHead = findViewById(R.id.iv_head);
        findViewById(R.id.rl_head).setOnClickListener(this);
        mEtNickname = findViewById(R.id.et_nickname);
        Button saveNickname = findViewById(R.id.save_nickname);
        saveNickname.setOnClickListener(this);
        mTvPhone = findViewById(R.id.tv_phone);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        mTvWechat = findViewById(R.id.tv_wechat);
        findViewById(R.id.rl_wechat).setOnClickListener(this);

        showHead(uhead);
        if (!PublicUtil.isEmpty(nickname)) {
            mEtNickname.setText(nickname);
        }
        mTvPhone.setText(PublicUtil.isEmpty(phone) ? getString(R.string.acct_not_bound) : phone);
        mTvWechat.setText(PublicUtil.isEmpty(openid) ? R.string.acct_not_bound : R.string.acct_bound);
    }

    private void showHead(String url) {
        // An empty URL shows the bundled head image; otherwise Glide loads a round crop, with the
        // same image as placeholder and error fallback.
        if (PublicUtil.isEmpty(url)) {
            mHead.setImageResource(R.mipmap.head);
        } else {
            Glide.with(mContext).load(url)
                    .apply(new RequestOptions().placeholder(R.mipmap.head).error(R.mipmap.head).circleCrop())
                    .into(mHead);
        }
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
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_head:
                chooseHead();
                break;
            case R.id.save_nickname:
                // The name is trimmed, so a name of only spaces is rejected with the hint toast.
                String newName = mEtNickname.getText().toString().trim();
                if (PublicUtil.isEmpty(newName)) {
                    Toast.makeText(mContext, R.string.acct_nickname_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                updateNickname(newName);
                break;
            case R.id.rl_phone:
                // Tapping an already bound phone or WeChat row does nothing.
                if (PublicUtil.isEmpty(phone)) {
                    startActivityForResult(new Intent(mContext, BindingActivity.class), REQUEST_BIND);
                }
                break;
            case R.id.rl_wechat:
                if (PublicUtil.isEmpty(openid)) {
                    bindWechat();
                }
                break;
        }
    }

    private MyApi createApi() {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(MyApi.LOGIN_URL)
                .build()
                .create(MyApi.class);
    }

    /**
     * 个人信息修改：map 里带上 uid 与要改的字段
     */
    private void updateInfo(Map<String, String> map, final Runnable onSuccess) {
        // uid is added to the caller's map, replacing any uid already in it.
        map.put("uid", id);
        createApi().updateInfo(map, token).enqueue(new Callback<UpdatePersnalBean>() {
            @Override
            public void onResponse(Call<UpdatePersnalBean> call, Response<UpdatePersnalBean> response) {
                UpdatePersnalBean body = response.body();
                // A missing body is shown as a network error and the Runnable is not run.
                if (body == null) {
                    Toast.makeText(mContext, R.string.acct_network_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i(TAG, "updateInfo onResponse: " + body.getCode() + " " + body.getStatus());
                // The server message is shown whether the change was accepted or not.
                Toast.makeText(mContext, body.getMsg(), Toast.LENGTH_SHORT).show();
                // A refusal carries a non-zero code and may leave status out (read as 0).
                if (body.getCode() == 0 && body.getStatus() == 0) {
                    onSuccess.run();
                }
            }

            @Override
            public void onFailure(Call<UpdatePersnalBean> call, Throwable t) {
                Toast.makeText(mContext, R.string.acct_network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateNickname(final String newName) {
        Map<String, String> map = new HashMap<>();
        map.put("nickname", newName);
        updateInfo(map, new Runnable() {
            @Override
            public void run() {
                // Runs only after the server accepted the name; the name is stored locally only
                // after that.
                nickname = newName;
                // HomeFragment reads the name from here when it is created again.
                SharedPrefUtil util = new SharedPrefUtil(mContext, "UserInfor");
                util.putString("user_nickname", newName);
                util.commit();
                // NicenameBean carries the new name; ModifyBean is posted after every accepted
                // change on this screen.
                EventBus.getDefault().post(new NicenameBean(newName));
                EventBus.getDefault().post(new ModifyBean());
            }
        });
    }

    /**
     * 绑定微信：授权结果由 WXEntryActivity 以 EventWxUserinfoForBind 送回
     */
    private void bindWechat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // Without the WeChat app installed, a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, R.string.acct_wx_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bind";
        api.sendReq(req);
    }

    /**
     * Delivered on the main thread; the openid from the event is sent through updateInfo, and the
     * row shows bound only if the server accepts it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxUserinfoForBind(EventWxUserinfoForBind event) {
        final String newOpenid = event.getWxUserinfo().getOpenid();
        Map<String, String> map = new HashMap<>();
        map.put("openid", newOpenid);
        updateInfo(map, new Runnable() {
            @Override
            public void run() {
                openid = newOpenid;
                mTvWechat.setText(R.string.acct_bound);
                EventBus.getDefault().post(new ModifyBean());
            }
        });
    }

    private void chooseHead() {
        String[] items = {getString(R.string.acct_take_photo), getString(R.string.acct_pick_photo)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.acct_choose_head)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the take-photo entry; any other choice opens the picker.
                        if (which == 0) {
                            showCamera();
                        } else {
                            UploadUtil.pickPhoto(PersonalInfoActivity.this);
                        }
                    }
                })
                .show();
    }

    private void showCamera() {
        photoFile = UploadUtil.takeNewPhoto(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When cameraGranted reports a camera grant, the camera is opened again, so the user does
        // not have to tap a second time.
        if (UploadUtil.cameraGranted(requestCode, grantResults)) {
            showCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bind result is handled first and returns early, so it never reaches picture
        // handling.
        if (requestCode == REQUEST_BIND && resultCode == RESULT_OK) {
            phone = data.getStringExtra("phone");
            mTvPhone.setText(phone);
            return;
        }
        // UploadUtil.picture turns a camera or gallery result into a file; null means there is
        // nothing to upload.
        File file = UploadUtil.picture(this, requestCode, resultCode, data, photoFile, PICTURE_FILE, 0);
        if (file != null) {
            uploadPic(file);
        }
    }

    private void uploadPic(File file) {
        UploadUtil.upload(file, "image/jpg", "picture", new UploadUtil.Uploaded(mContext, R.string.acct_network_error) {
            @Override
            public void onNext(UploadPicBean bean) {
                // The screen shows bean.getUrl while the server is sent bean.getFurl as uhead; url
                // is final so the Runnable can use it.
                final String url = bean.getUrl();
                Map<String, String> map = new HashMap<>();
                map.put("uhead", bean.getFurl());
                updateInfo(map, new Runnable() {
                    @Override
                    public void run() {
                        uhead = url;
                        showHead(url);
                        EventBus.getDefault().post(new ModifyBean());
                    }
                });
            }
        });
    }
}
