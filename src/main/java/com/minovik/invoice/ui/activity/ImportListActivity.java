/*
 * Lists the user's batch PDF import records, and tapping a row opens a popup with that record's
 * foldername and erolist. pldaoru fetches the list on create and again when MyFolderListActivity
 * returns request 13 with result 130. The upload button starts that activity with an invoiceType
 * extra. The right title button opens CourseActivity with a tutorial page. popupW holds the most
 * recently shown popup, so its close area and dismiss listener act on that popup.
 */
package com.minovik.invoice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.adapter.ImportListAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.ImportListBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.util.PublicUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 批量导入列表
 */
public class ImportListActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private static final String TAG=ImportListActivity.class.getSimpleName();
    private String token;
    private RecyclerView mRlv;
    /**
     * Null until initView creates it, so nothing may touch it before initView runs.
     */
    private List<ImportListBean.ResultBean> list;
    private ImportListAdapter adapter;
    private ImageView imgnodata;
    private PopupWindow popupW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_list);
        mContext=this;
        if(MyApplication.isLogin()){
            token=MyApplication.getToken();
        }
        initView();
        // Runs after initView because the response callback fills list and adapter, which initView
        // creates.
        pldaoru(token);
    }
    private void initView() {
        this.findViewById(R.id.rl_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.tv_titile_name)).setText(R.string.batch_import);
        ((TextView) this.findViewById(R.id.tv_right)).setText(R.string.course);
        this.findViewById(R.id.tv_right).setOnClickListener(this);
        this.findViewById(R.id.tv_upload).setOnClickListener(this);
        imgnodata = this.findViewById(R.id.img_nodata);
        mRlv = findViewById(R.id.rlv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRlv.setLayoutManager(layoutManager);
        list = new ArrayList<>();
        adapter = new ImportListAdapter(mContext, list);
        mRlv.setAdapter(adapter);
        adapter.setOnitem(new ImportListAdapter.Onitem() {
            @Override
            public void itemclick(int i) {
                // The id is read only for the log line; the popup shows foldername and erolist.
                String id = list.get(i).getId();
                String foldername = list.get(i).getFoldername();
                String erolist = list.get(i).getErolist();
                Log.i(TAG,"批量导入的列表点击------ "+id);
                // mRlv serves only as the anchor view for showAtLocation.
                windows(mContext,mRlv,foldername,erolist);
            }
        });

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_right:
                Intent intent1 = new Intent(mContext, CourseActivity.class);
                intent1.putExtra("course_url","http://invoice-app.example/xieyi/pdfaduo.html");
                startActivity(intent1);
                break;
            case R.id.tv_upload:
                Intent intent = new Intent(this,MyFolderListActivity.class);
                intent.putExtra("invoiceType","PDF批量导入");
                // Request code 13 is matched in onActivityResult, where it triggers a reload.
                startActivityForResult(intent,13);
                break;
        }
    }

    /**
     * Sends only the token, which is null when no user is logged in, and shows the returned import
     * records.
     */
    private void pldaoru(String token) {
        Retrofit retrofit=new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
        .baseUrl("https://invoice-app.example/pdfpl/")
        .build();
        MyApi api = retrofit.create(MyApi.class);
        Call<ImportListBean>call=api.pldaoru(token);
        call.enqueue(new Callback<ImportListBean>() {
            @Override
            public void onResponse(Call<ImportListBean> call, Response<ImportListBean> response) {
                if(response.body()==null){
                    return;
                }
                Log.i(TAG,"批量导入的列表---------- "+String.valueOf(response.body()));
                List<ImportListBean.ResultBean> result = response.body().getResult();
                // A null or empty result only shows the no-data image and leaves any rows already
                // in list unchanged.
                if(result!=null&&result.size()>0){
                    imgnodata.setVisibility(View.GONE);
                    // Clearing before addAll replaces the old rows; the adapter shares list, so
                    // notifyDataSetChanged redraws from the refilled data.
                    if(list!=null&&list.size()>0){
                        list.clear();
                    }
                    list.addAll(result);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }else {
                    imgnodata.setVisibility(View.VISIBLE);
                }
            }

            // A failed request leaves both the list and the no-data image as they are.
            @Override
            public void onFailure(Call<ImportListBean> call, Throwable t) {

            }
        });
    }

    //选择发票夹之后的添加文件，成功之后刷新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG,"requestCode------ "+requestCode);
        Log.i(TAG,"resultCode------ "+resultCode);
        // Any other pair, such as 13 with RESULT_CANCELED, does not reload the list.
        if(requestCode==13&&resultCode==130){
            pldaoru(token);
        }
    }

    //失败详情
    public void windows(Context mContext, View view, String foldername, String erolist) {
        // Inflated with a null root, so the popup's size comes from the WRAP_CONTENT values passed
        // to the PopupWindow below.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_abnormal,null);
        RelativeLayout rl_off= contentView.findViewById(R.id.rl_off);
        rl_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the popupW field when the click happens, which is the popup created in
                // this call unless a newer one has replaced it.
                popupW.dismiss();
            }
        });
        TextView tv_fpj_name= contentView.findViewById(R.id.tv_fpj_name);
        TextView tv_yema= contentView.findViewById(R.id.tv_yema);
        tv_fpj_name.setText(foldername);
        tv_yema.setText(erolist);

        // The final true makes the window focusable from the start.
        popupW = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置弹窗可触摸
        popupW.setTouchable(true);
        popupW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the value set to 0.4f before showing, so each path that dismisses the
                // popup restores 1f.
                PublicUtil.getAttributes(ImportListActivity.this, 1f);
            }
        });
        // 设置点击外部可取消PopupWindow
        popupW.setFocusable(true);
        popupW.setOutsideTouchable(true);
        // Must come before showAtLocation so the 0.4f value is applied while the popup is visible;
        // the dismiss listener sets it back.
        PublicUtil.getAttributes(ImportListActivity.this, 0.4f);
        popupW.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


}
