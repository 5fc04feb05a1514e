/*
 * Creates a new invoice folder from the name typed into mFolderName. initView wires the back and
 * save buttons, and initListner attaches a watcher that toasts when the text reaches the length
 * limit. Save sends a non-empty name through postFolder with the token read in onCreate. On code 0
 * an InvoiceSuccessBean is posted on the default EventBus and the screen finishes, and the
 * server's msg is toasted in both outcomes.
 */
package com.minovik.invoice.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.AddInvoiceFolderBean;
import com.minovik.invoice.bean.InvoiceSuccessBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.util.PublicUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 添加发票夹
 */
public class InvoiceFolderActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private EditText mFolderName;
    private static final String TAG=InvoiceFolderActivity.class.getSimpleName();
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_folder);
        mContext=this;
        // token stays null when no user is logged in and is sent as null to addInvoiceFolder.
        if(MyApplication.isLogin()){
            token=MyApplication.getToken();
        }
        initView();
        // Must follow initView, because the watcher is attached to mFolderName, which initView
        // assigns.
        initListner();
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
    private void initListner() {
        mFolderName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String needLimitLength = s.toString();
                // Fires only when the length becomes exactly 10: typing the 10th character toasts,
                // while an 11th character or deleting back to 9 does not.
                if (needLimitLength.length()== 10){
                    Toast.makeText(InvoiceFolderActivity.this,"输入字数已上限！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        RelativeLayout rlBack= this.findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        ((TextView) this.findViewById(R.id.tv_titile_name)).setText("添加发票夹");
        this.findViewById(R.id.save).setOnClickListener(this);
        mFolderName = findViewById(R.id.folder_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.save:
                String foldername = mFolderName.getText().toString();//发票夹名称
                // Blank handling is left to PublicUtil.isEmpty; a rejected name only shows a
                // prompt toast and sends nothing.
                if(!PublicUtil.isEmpty(foldername)){
                    postFolder(foldername,token);
                }else {
                    Toast.makeText(mContext, "请输入发票夹名称", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void postFolder(String foldername,String token) {
        Retrofit retrofit=new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://invoice-app.example/folder/")
                .build();
        MyApi api = retrofit.create(MyApi.class);
        // The name is sent exactly as typed, with no trimming.
        Call<AddInvoiceFolderBean> call = api.addInvoiceFolder(foldername, token);
        call.enqueue(new Callback<AddInvoiceFolderBean>() {
            @Override
            public void onResponse(Call<AddInvoiceFolderBean> call, Response<AddInvoiceFolderBean> response) {
                if(response.body()==null){
                    return;
                }
                Log.i(TAG,"创建发票夹------ "+String.valueOf(response.body()));
                // Code 0 means the folder was created; other codes keep the screen open so the
                // name can be changed.
                if(response.body().getCode()==0){
                    EventBus.getDefault().post(new InvoiceSuccessBean());
                    finish();
                }
                // Runs after finish on success too, so the server's message is toasted in both
                // outcomes.
                Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_SHORT).show();
            }

            // A failed request shows no message and leaves the screen open.
            @Override
            public void onFailure(Call<AddInvoiceFolderBean> call, Throwable t) {

            }
        });
    }
}
