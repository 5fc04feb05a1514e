/*
 * Shows the user's profile tab: avatar, name, VIP badge, a bookkeeping switch and a list of
 * entries that open other screens. When MyApplication reports a login, either when the view is
 * created or through an EventBus login event, it fetches the user's info over Retrofit with the
 * stored token. It then fills the views and keeps the returned fields, which onClick later sends
 * on as intent extras. Further EventBus events reset the views on logout, refetch after profile
 * changes and set the displayed name directly. The fragment registers with EventBus in
 * onCreateView and unregisters in onDestroy.
 */
package com.minovik.invoice.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.ExitLoginBean;
import com.minovik.invoice.bean.LoginSuccessBean;
import com.minovik.invoice.bean.ModifyBean;
import com.minovik.invoice.bean.NicenameBean;
import com.minovik.invoice.bean.PersnolInfoBean;
import com.minovik.invoice.model.utils.markt.MarketUtils;
import com.minovik.invoice.ui.activity.AboutActivity;
import com.minovik.invoice.ui.activity.BalanceTimesActivity;
import com.minovik.invoice.ui.activity.ContactActivity;
import com.minovik.invoice.ui.activity.FeedBackActivity;
import com.minovik.invoice.ui.activity.LoginActivity;
import com.minovik.invoice.ui.activity.MyInvoiceInfoActivity;
import com.minovik.invoice.ui.activity.PersonalInfoActivity;
import com.minovik.invoice.ui.activity.SetFolderActivity;
import com.minovik.invoice.ui.activity.SettingActivity;
import com.minovik.invoice.ui.activity.VipMembersActivity;
import com.minovik.invoice.util.PublicUtil;
import com.minovik.invoice.util.SharedPrefUtil;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own click listener for every entry row and as the change listener for the
 * bookkeeping switch; in onClick, where each tap goes depends on the cached islogin flag.
 */
public class MineFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = MineFragment.class.getSimpleName();

    private ImageView mHead;
    private Context mContext;
    private TextView mUserName;
    private Switch mOpenSwitch;
    private ImageView mVipHead;

    /**
     * Profile values copied from the last user-info response that had a result; they stay null
     * until one arrives, and ExitLoginSuccess resets only the views, not these fields.
     */
    private String uhead, frequency, totalnum;
    private String nickname;
    private String phone;
    /**
     * Cached login state, re-read from MyApplication at view creation and in the login and logout
     * handlers; most onClick branches check it.
     */
    private boolean islogin;
    /**
     * Set only when logged in; Modify reuses whatever value was stored last.
     */
    private String token;
    private String openid;
    private String uvip;
    private String email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's params are not resolved against the
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine, null);
        mContext = getActivity();
        // The check stops a second onCreateView, such as when the view is rebuilt, from
        // registering again; EventBus rejects a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run before getUserInfo, because the async response writes into mHead,
        // mVipHead and mUserName.
        initView(view);

        islogin = MyApplication.isLogin();
        if (islogin) {
            token = MyApplication.getToken();
            getUserInfo(token);
        }

        return view;
    }

    private void initView(View view) {
        ImageView settingView = view.findViewById(R.id.setting);
        mHead = view.findViewById(R.id.iv_login_head);
        mUserName = view.findViewById(R.id.username);
        mOpenSwitch = view.findViewById(R.id.open_switch);//自动记账开关
        mOpenSwitch.setOnCheckedChangeListener(this);
        // The listener is attached first, so this call fires onCheckedChanged once if the layout
        // left the switch unchecked.
        mOpenSwitch.setChecked(true);//默认开启

        RelativeLayout balanceLayout = view.findViewById(R.id.rl_check_balance);//查看余额
        RelativeLayout commandLayout = view.findViewById(R.id.rt_command);//去评价
        RelativeLayout feedBackLayout = view.findViewById(R.id.rt_feedback);//意见反馈
        RelativeLayout aboutLayout = view.findViewById(R.id.rt_about);//关于我们
        ImageView VipMember = view.findViewById(R.id.bt_vip);//VIP会员
        RelativeLayout myInfoLayout = view.findViewById(R.id.rt_myinfo);//我的信息
        RelativeLayout contactLayout = view.findViewById(R.id.rt_contact);//联系我们
        RelativeLayout setFolderLayout = view.findViewById(R.id.set_folder);//设置文件夹
        RelativeLayout shareLayout = view.findViewById(R.id.rl_share);//分享链接

        mVipHead = view.findViewById(R.id.vip_head); //会员是否开通显示

        // Every entry routes to onClick, which dispatches on the view id.
        balanceLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        commandLayout.setOnClickListener(this);
        settingView.setOnClickListener(this);
        mHead.setOnClickListener(this);
        VipMember.setOnClickListener(this);
        myInfoLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        setFolderLayout.setOnClickListener(this);

    }

    /**
     * Ignores the event's payload and re-reads login state and token from MyApplication before
     * fetching.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoignSuccess(LoginSuccessBean bean) {
        islogin = MyApplication.isLogin();
        Log.e(TAG, "登录成功-------------islogin--- " + islogin);
        if (islogin) {
            token = MyApplication.getToken();
            getUserInfo(token);
        }
    }

    //退出登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ExitLoginSuccess(ExitLoginBean bean) {
        Log.e(TAG, "退出登录成功---------------- ");
        mUserName.setText(R.string.user_name);
        mVipHead.setVisibility(View.GONE);
        mHead.setImageResource(R.mipmap.head);
        islogin = MyApplication.isLogin();

    }


    /**
     * Refetches with the token cached in this fragment, so edits made on other screens show up
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Modify(ModifyBean bean) {
        Log.e(TAG, "修改头像、昵称、开通会员等等回调---------------- ");
        getUserInfo(token);
    }


    /**
     * Updates only the displayed text from the event, without a network call; the nickname field
     * keeps its earlier value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Nicename(NicenameBean bean) {
        Log.i(TAG, "--修改个人信息昵称nickname--------------" + bean.getNickname());
        mUserName.setText(bean.getNickname());
    }

    //用户信息
    private void getUserInfo(String token) {
        // A new Retrofit instance is built on each call; the request itself uses a plain Call with
        // enqueue, and its callback runs on Android's main thread.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://invoice.example/user/")
                .build();
        MyApi api = retrofit.create(MyApi.class);
        Call<PersnolInfoBean> call = api.getUserInfo(token);
        call.enqueue(new Callback<PersnolInfoBean>() {
            @Override
            public void onResponse(Call<PersnolInfoBean> call, Response<PersnolInfoBean> response) {
                // Returns early on an empty body or a detached fragment, because the view updates
                // and Glide.with below need a live activity.
                if (response.body() == null || getActivity() == null) {
                    return;
                }
                Log.i(TAG, "用户信息---------- " + response.body().toString());
                PersnolInfoBean.ResultBean personalInfo = response.body().getResult();
                if (personalInfo == null) {
                    return;
                }
                // Fields are stored before the views change so onClick can forward them as extras.
                uhead = personalInfo.getUhead();
                frequency = personalInfo.getFrequency();
                totalnum = personalInfo.getTotalnum();
                nickname = personalInfo.getNickname();
                openid = personalInfo.getOpenid();
                phone = personalInfo.getPhone();
                email = personalInfo.getEmail();
                uvip = personalInfo.getUvip();
                // Only the exact string "1" shows the VIP badge; any other value hides it.
                if (uvip.equals("1")) {
                    mVipHead.setVisibility(View.VISIBLE);
                } else {
                    mVipHead.setVisibility(View.GONE);
                }
                // An empty head gets the default picture, and so does a head equal to the fixed
                // site root; any other URL is loaded circle-cropped, with the default as
                // placeholder and error image, and without Glide's memory cache.
                if (!PublicUtil.isEmpty(uhead)) {
                    if (uhead.equals("http://invoice.example/")) {
                        mHead.setImageResource(R.mipmap.moren);
                    } else {
                        RequestOptions myOptions = new RequestOptions()
                                .error(R.mipmap.moren)
                                .placeholder(R.mipmap.moren)
                                .circleCrop()
                                .skipMemoryCache(true);
                        Glide.with(Objects.requireNonNull(getActivity()))
                                .load(uhead)
                                .apply(myOptions)
                                .into(mHead);
                    }
                } else {
                    mHead.setImageResource(R.mipmap.moren);
                }
                // Stores the VIP flag under "user_uvip" in the "UserInfor" preferences; commit
                // follows putString to persist it.
                String user_uvip = personalInfo.getUvip();
                //SharedPrefs
                SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(mContext, "UserInfor");
                sharedPrefUtil.putString("user_uvip", user_uvip);
                sharedPrefUtil.commit();

                // Falls back to the phone number when the nickname is empty.
                if (!PublicUtil.isEmpty(nickname)) {
                    mUserName.setText(nickname);
                } else {
                    mUserName.setText(phone);
                }
            }

            // A failed request leaves the views as they were.
            @Override
            public void onFailure(Call<PersnolInfoBean> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every entry except about, rate and contact requires login; when logged out, those
        // entries open LoginActivity instead.
        switch (v.getId()) {
            case R.id.bt_vip://会员
                if (islogin) {
                    skipActivity(VipMembersActivity.class);
                } else {
                    skipActivity(LoginActivity.class);
                }
                break;

            // Forwards the cached profile fields, which are null if no user-info response has
            // arrived yet.
            case R.id.iv_login_head://头像，登录
                if (islogin) {
                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    intent.putExtra("uhead", uhead);
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("phone", phone);
                    intent.putExtra("openid", openid);
                    startActivity(intent);
                } else {
                    skipActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_check_balance:   //余额检测
                if (islogin) {
                    // Sends the cached usage counts, so the balance screen shows the values from
                    // the last fetch.
                    Intent intent = new Intent(getActivity(), BalanceTimesActivity.class);
                    intent.putExtra("uhead", uhead);
                    intent.putExtra("frequency", frequency);
                    intent.putExtra("totalnum", totalnum);
                    startActivity(intent);
                } else {
                    skipActivity(LoginActivity.class);
                }
                break;

            case R.id.rl_share: //分享链接
                if (islogin) {
                    Toast.makeText(getActivity(), "分享开发中。。。", Toast.LENGTH_SHORT).show();
                } else {
                    skipActivity(LoginActivity.class);
                }
                break;
            case R.id.rt_about://关于我们
                skipActivity(AboutActivity.class);
                break;
            case R.id.rt_command://去评价
                // requireNonNull throws if the fragment is detached at the moment of the tap.
                MarketUtils.toMarket(Objects.requireNonNull(getActivity()));
                break;

            case R.id.rt_contact://联系我们
                skipActivity(ContactActivity.class);
                break;


            case R.id.rt_feedback://意见反馈
                if (islogin) {
                    skipActivity(FeedBackActivity.class);
                } else {
                    skipActivity(LoginActivity.class);
                }
                break;
            case R.id.rt_myinfo: //我的信息
                if (islogin) {
                    skipActivity(MyInvoiceInfoActivity.class);
                } else {
                    skipActivity(LoginActivity.class);
                }
                break;
            case R.id.set_folder: //设置文件夹
                if (islogin) {
                    skipActivity(SetFolderActivity.class);
                } else {
                    skipActivity(LoginActivity.class);
                }
                break;
            case R.id.setting://设置
                if (islogin) {
                    // Settings receives the cached email and VIP flag as extras.
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("email", email);
                    intent.putExtra("uvip", uvip);
                    startActivity(intent);
                } else {
                    skipActivity(LoginActivity.class);
                }
                break;
        }
    }

    //------------------自动开启记账开关---------------------
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean check) {
        // Only logs the new state; isChecked and check agree, because the listener runs after the
        // switch has changed.
        boolean isChecked = mOpenSwitch.isChecked();
        if (check) {
            Log.i(TAG, " ----开启记账功能-----  " + isChecked);
        } else {
            Log.e(TAG, " ----关闭记账功能-----  " + isChecked);
        }
    }

    /**
     * Starts the target from this fragment's activity with no extras.
     */
    private void skipActivity(Class activity) {
        Intent intent = new Intent(getActivity(), activity);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unregisters in onDestroy, pairing with the guarded register in onCreateView.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
