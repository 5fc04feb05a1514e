/*
 * Shows invoices grouped by the time they were photographed and exports the checked ones by email.
 * onCreateView reads the folder id from the arguments, registers for EventBus events, builds the
 * views and loads the groups from the server into the list, which the adapter also holds.
 * Select-all and deselect-all events set the check flag on every invoice, and a delete event
 * reloads the groups. The export button gathers the checked invoice ids into one comma-separated
 * string and posts it. When the post succeeds, the reply's file fields go to EmailActivity and the
 * host activity is closed.
 */
package com.minovik.invoice.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.adapter.ExportTimeAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.DeleteSuccessBean;
import com.minovik.invoice.bean.ExportEmailBean;
import com.minovik.invoice.bean.ExportSuccessBean;
import com.minovik.invoice.bean.InvoiceTimeBean;
import com.minovik.invoice.model.utils.LoadingDialog;
import com.minovik.invoice.ui.activity.EmailActivity;
import com.minovik.invoice.ui.activity.SetEmailActivity;
import com.minovik.invoice.ui.activity.VipMembersActivity;
import com.minovik.invoice.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TakeTimeExportFragment  extends Fragment {
    private static final String TAG = "TakeTimeExportFragment";
    private RecyclerView mRlv;
    private ExportTimeAdapter adapter;
    /**
     * Groups of invoices, each with its own inner list. The same list object is given to the
     * adapter, so it must be changed in place.
     */
    private List<InvoiceTimeBean.ResultBean> list = new ArrayList<>();
    private String id;
    private String token;
    /**
     * The checked ids joined by commas with no trailing comma. The export button reads it after
     * getCheckIds fills it.
     */
    private String mulId1 = "";
    /**
     * Working string for getCheckIds that still ends in a comma.
     */
    private String mulId = "";
    private LoadingDialog dialog;
    private ImageView mNotRecord;
    private LinearLayout mTotal;
    private TextView mLine;

    public TakeTimeExportFragment() {
    }

    public TakeTimeExportFragment(String id, int position) {
        this.id = id;
        // Kept in the arguments too, so a fragment the system makes again still has its id.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        setArguments(bundle);
        Log.e(TAG,"id ---按照拍照时间 导出到邮箱------- "+id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            id = getArguments().getString("id");
        }
        // Registered once, when the first view is created, and unregistered only in onDestroy.
        // The subscribers below use views set up in initView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // dialog must exist before getFolderListInfo runs, because that method shows it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_take_time_export,null);
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        dialog = new LoadingDialog(getActivity());
        // initView has to run before the first load, since getFolderListInfo calls
        // notifyDataSetChanged on the adapter that initView creates.
        initView(view);
        // The second argument, "1", is passed as the folder type on the first load and on every
        // reload after a delete.
        getFolderListInfo(id+"" ,"1",token);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteSuccess(DeleteSuccessBean deleteSuccessBean) {
        // Hides the total row and the divider, then loads the groups again with the same folder id
        // and token.
        mTotal.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
        getFolderListInfo(id+"" ,"1",token);
    }

    //导出到邮箱
    private void exportEmail(String type, String ids, String token) {
        Log.e(TAG," mulId1---按照拍照时间--- "+ids);
        // The loading dialog is dismissed in both callbacks, whichever way the call ends.
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://api.invoice.example/export/")
                .build();
        MyApi myApi = retrofit.create(MyApi.class);
        Map<String, String> map = new HashMap<>();
        // The export button always passes type "0". The ids are the string built by getCheckIds,
        // such as "12,15".
        map.put("type", type);
        map.put("id", ids);
        myApi.exportEmail(map,token).enqueue(new Callback<ExportEmailBean>() {
            @Override
            public void onResponse(Call<ExportEmailBean> call, Response<ExportEmailBean> response) {
                // The reply can come after the fragment has left its activity. Returning here
                // keeps the toasts and intents from running with a null activity.
                if (getActivity() == null) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                Log.i(TAG,"----导出到邮箱  导出新接口---------------- "+ response.body());
                if (response.body()==null)
                    return;
                if (response.body().getCode()==0) {
                    Toast.makeText(getActivity(), response.body().getMsg() ,Toast.LENGTH_SHORT).show();
                    // On code 0, the file fields from the reply and the exported ids go to
                    // EmailActivity with tag 0. The host activity is then finished, so going back
                    // skips this list.
                    Intent intent = new Intent(getActivity(), EmailActivity.class);
                    intent.putExtra("tag", 0);
                    intent.putExtra("mulId1", ids);
                    intent.putExtra("jin",response.body().getResult().getJin());
                    intent.putExtra("excel", response.body().getResult().getExcel());
                    intent.putExtra("exceljh",response.body().getResult().getExceljh());
                    intent.putExtra("excelxx",response.body().getResult().getExcelxx());
                    intent.putExtra("compress",response.body().getResult().getCompress());
                    intent.putExtra("pdfplace",response.body().getResult().getPdfplace());
                    startActivity(intent);
                    getActivity().finish();

                }else {
                    Toast.makeText(getActivity(),response.body().getMsg() ,Toast.LENGTH_SHORT).show();
                    // Any non-zero code shows the server message. Only the exact bind-email
                    // message also opens SetEmailActivity.
                    if (response.body().getMsg().equals("请先绑定邮箱")) {
                        Intent intent = new Intent(getActivity(), SetEmailActivity.class);
                        startActivity(intent);
                    }
                }

                // Code 3 also goes through the else branch above, so the server message shows
                // first and the VIP toast and VipMembersActivity follow.
                if (response.body().getCode() == 3) {
                    Toast.makeText(getActivity(),"享受vip功能！" ,Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), VipMembersActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<ExportEmailBean> call, Throwable t) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
    }

    //按照拍照时间获取发票列表
    private void getFolderListInfo(String folderid, String foldertype,String token) {
        dialog.show();
        // Emptied before the request starts, so the old groups are gone from the list and the
        // screen while the reload is running.
        if (list != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.invoice.example/folder/")
                .build();
        MyApi myApi = retrofit.create(MyApi.class);
        myApi.getTimeInfo(folderid,foldertype,token)
                .enqueue(new Callback<InvoiceTimeBean>() {
                    @Override
                    public void onResponse(Call<InvoiceTimeBean> call, Response<InvoiceTimeBean> response) {
                        // With no body, only the dialog is closed, and the list stays as emptied
                        // at the start of the load.
                        if (response.body() == null) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            return;
                        }
                        Log.i(TAG,"按照拍照时间 导出到邮箱---- "+ response.body().getResult());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (response.body().getResult() == null)
                            return;
                        // An empty result shows the no-record image in place of the RecyclerView.
                        // A null result returns before this, so both views keep their last
                        // visibility.
                        if (response.body().getResult().size() <= 0) {
                            mNotRecord.setVisibility(View.VISIBLE);
                            mRlv.setVisibility(View.GONE);
                        } else {
                            mNotRecord.setVisibility(View.GONE);
                            mRlv.setVisibility(View.VISIBLE);
                        }
                        if (list != null)
                            list.clear();
                        // The list is filled in place, so the adapter's reference and the one
                        // passed through setList point to the same groups.
                        list.addAll(response.body().getResult());
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(Call<InvoiceTimeBean> call, Throwable t) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
                });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAll(ExportSuccessBean exportSuccessBean){
        // Tag 0 clears the check flag on every invoice in every group and puts the adapter in mode
        // 2. Tag 1 sets every flag and uses mode 1. Any other tag changes nothing.
        if (exportSuccessBean.getTag()==0) {
            if (list != null && list.size()>0) {
                Log.i(TAG,"list.size()----取消全选------------ " + list.size());
                for (int j=0; j < list.size(); j++) {
                    List<InvoiceTimeBean.ResultBean.ListBean> listBeans = list.get(j).getList();
                    // Each group's inner list must not be null here, because size() is called on
                    // it directly.
                    for (int i = 0; i < listBeans.size(); i++) {
                        listBeans.get(i).setIscheck(false);
                    }
                }
            }
            adapter.setEditMode(2);// 取消全选
            adapter.notifyDataSetChanged();

        }else if (exportSuccessBean.getTag()==1) {
            if (list != null && list.size()>0) {
                Log.e(TAG,"list.size()----全选------------ " + list.size());
                for (int j=0; j < list.size(); j++) {
                    List<InvoiceTimeBean.ResultBean.ListBean> listBeans = list.get(j).getList();
                    for (int i = 0; i < listBeans.size(); i++) {
                        listBeans.get(i).setIscheck(true);
                    }
                }
            }
            adapter.setEditMode(1);// 全选
            adapter.notifyDataSetChanged();
        }
    }

    private void getCheckIds() {
        // Both strings are reset on each call, so ids from an earlier export never carry over.
        mulId1 = "";
        mulId = "";
        List<InvoiceTimeBean.ResultBean.ListBean> listBeansCheck = new ArrayList<InvoiceTimeBean.ResultBean.ListBean>();
        for (int j=0; j < list.size(); j++) {
            List<InvoiceTimeBean.ResultBean.ListBean> listBeans =list.get(j).getList();
            for (int i = 0; i < listBeans.size(); i++) {
                Log.i(TAG,"----ischeck---------------- "+listBeans.get(i).isIscheck());
                if (listBeans.get(i).isIscheck()) {
                    listBeansCheck.add(listBeans.get(i));
                }
            }
        }
        // Example: checked ids "12" and "15" give mulId "12,15,". The substring below then drops
        // the last comma to give "12,15".
        for (int k = 0; k < listBeansCheck.size(); k++) {
            String id = listBeansCheck.get(k).getId();
            mulId += id + ",";
            Log.i(TAG," ---mulId1----000000--- "+mulId1);
        }
        // With nothing checked, mulId1 stays empty, and the export button shows its please-select
        // toast without sending anything.
        if (mulId.equals(""))
            return;
        mulId1 = mulId.substring(0, mulId.length() - 1);
        Log.i(TAG," ---mulId1----1111111--- "+mulId1);
    }

    private void getCheckId(int position) {
        // Clears mulId1 and collects every invoice of every group into a local list that is only
        // logged. The position argument is not read.
        mulId1 = "";
        List<InvoiceTimeBean.ResultBean.ListBean> listBeansCheck = new ArrayList<InvoiceTimeBean.ResultBean.ListBean>();
        Log.i(TAG," ---list------- "+list);
        for (int j=0; j < list.size(); j++) {
            List<InvoiceTimeBean.ResultBean.ListBean> listBeans =list.get(j).getList();
            for (int i = 0; i < listBeans.size(); i++) {
                listBeansCheck.add(listBeans.get(i));
                Log.i(TAG," ---listBeansCheck------- "+listBeansCheck);
            }
        }
    }
    private void initView(View view) {

        mRlv = view.findViewById(R.id.rlv);
        Button export = view.findViewById(R.id.export);
        mNotRecord = view.findViewById(R.id.notrecord);
        mTotal = view.findViewById(R.id.total);
        mLine = view.findViewById(R.id.line);

        // The adapter gets the shared list plus the constant 12.
        adapter = new ExportTimeAdapter(getActivity(), list,12);
        mRlv.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRlv.setLayoutManager(layoutManager);
        adapter.setOnItemClick(new ExportTimeAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
               // Runs before the removal, so it still sees the group at this position.
               getCheckId(position);
                // Reported once the group's last invoice was deleted: the emptied group goes.
                list.remove(position);
                // A full refresh after the removal, so every later row is rebound with its new
                // position.
                adapter.notifyDataSetChanged();
            }
        });

        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are collected at click time from the current check flags, so select-all,
                // deselect-all and single toggles made in the adapter are all counted.
                getCheckIds();
                if (PublicUtil.isEmpty(mulId1)) {
                    Toast.makeText(getActivity(),"请选择要导出的发票！",Toast.LENGTH_SHORT).show();
                    return;
                }
                exportEmail("0", mulId1,token);

            }
        });
    }


}
