/*
 * Lists a user's invoices in groups (each ResultBean holds a list of ListBean items), lets the
 * user tick invoices and sends the ticked ids to a server call that exports them to email.
 * onCreateView registers with EventBus, builds the list and adapter in initView, then fills the
 * shared list field through getFolderListInfo. EventBus events check or uncheck every invoice, or
 * reload the groups after a delete. The export button gathers the checked ids into mulId1 with
 * getCheckIds and hands them to exportEmail. The export response then decides whether
 * EmailActivity, the email binding screen or the VIP screen opens.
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

public class InvoiceTimeExportFragment extends Fragment {
    private static final String TAG = "InvoiceTimeExportFragment";

    private RecyclerView mRlv;
    private ExportTimeAdapter adapter;
    /**
     * The adapter is built over this same list object, so clearing or filling it here changes what
     * the list shows once the adapter is notified.
     */
    private List<InvoiceTimeBean.ResultBean> list = new ArrayList<>();
    /**
     * mulId1 holds the checked ids joined by commas with no trailing comma, while mulId is the
     * working string that keeps one; getCheckIds rebuilds both.
     */
    private String mulId1 = "";
    private String mulId = "";
    private Button mExport;
    private String token;
    /**
     * User id sent to the group request; onCreateView restores it from the arguments.
     */
    private String id;
    private ImageView mNotRecord;
    private LoadingDialog dialog;


    /**
     * Needed by the system when it recreates the fragment; the id then comes only from the
     * arguments.
     */
    public InvoiceTimeExportFragment() {
    }

    public InvoiceTimeExportFragment(String id, int tag) {
        this.id = id;
        // Kept in the arguments too, so a fragment the system makes again still has its id.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        setArguments(bundle);
        Log.e(TAG, "id ---按照开票时间 导出到邮箱------- " + id);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument value replaces the constructor field, so the id survives recreation through
        // the empty constructor.
        if (getArguments() != null) {
            id = getArguments().getString("id");
        }
        // Pairs with the unregister in onDestroy; the subscriber methods below only receive events
        // while registered. A view made again for the same fragment does not register it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_invoice_time_export, null);

        // With no logged-in user, token stays null and that null is passed to both server calls.
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }

        // initView must run before getFolderListInfo, which notifies the adapter created there;
        // the dialog is created before any export click can call exportEmail.
        initView(view);
        dialog = new LoadingDialog(getActivity());

        // The second argument "0" is sent as the state field; onDeleteSuccess repeats this same
        // call.
        getFolderListInfo(id + "", "0", token);
        return view;
    }


    /**
     * 导出到邮箱
     */
    private void exportEmail(String type, String mulId1, String token) {
        Log.e(TAG, " mulId1---按照开票时间--- " + mulId1);
        // The dialog is dismissed in both callbacks, except when the response arrives after the
        // fragment has left its activity, where onResponse returns before dismissing.
        dialog.show();
        MyApi myApi = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://invoice.example/export/")
                .build()
                .create(MyApi.class);

        // Form fields are the type and the comma-joined ids, for example "12,7".
        Map<String, String> map = new HashMap<>();
        map.put("type", type);//参数值为0
        map.put("id", mulId1);
        myApi.exportEmail(map, token).enqueue(new Callback<ExportEmailBean>() {
            @Override
            public void onResponse(Call<ExportEmailBean> call, Response<ExportEmailBean> response) {
                if (getActivity() == null) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                Log.i(TAG, "----导出到邮箱  导出新接口--------- " + response.body());
                // An empty body ends handling with no message shown.
                if (response.body() == null) {
                    return;
                }
                // Code 0 shows the server message, opens EmailActivity with the ids and the file
                // fields of the result, then finishes the host activity.
                if (response.body().getCode() == 0) {
                    Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), EmailActivity.class);
                    intent.putExtra("tag", 0);
                    intent.putExtra("mulId1", mulId1);
                    intent.putExtra("jin", response.body().getResult().getJin());
                    intent.putExtra("excel", response.body().getResult().getExcel());
                    intent.putExtra("exceljh", response.body().getResult().getExceljh());
                    intent.putExtra("excelxx", response.body().getResult().getExcelxx());
                    intent.putExtra("compress", response.body().getResult().getCompress());
                    intent.putExtra("pdfplace", response.body().getResult().getPdfplace());
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    // Any other code shows the server message, and only a message equal to the
                    // email-binding prompt opens SetEmailActivity.
                    if (response.body().getMsg().equals("请先绑定邮箱")) {
                        Intent intent = new Intent(getActivity(), SetEmailActivity.class);
                        startActivity(intent);
                    }
                }
                // This check runs after the if/else, so code 3 first shows the server message from
                // the else branch, then the VIP toast, and opens VipMembersActivity.
                if (response.body().getCode() == 3) {
                    Toast.makeText(getActivity(), "享受vip功能！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), VipMembersActivity.class);
                    startActivity(intent);

                }
            }

            // A network or parse failure only dismisses the dialog; the user gets no message.
            @Override
            public void onFailure(Call<ExportEmailBean> call, Throwable t) {
                if (dialog != null) {
                    dialog.dismiss();
                }


            }
        });
    }

    /**
     * 清空已选id并遍历所有条目
     */
    private void getCheckId(int position) {
        mulId1 = "";
        List<InvoiceTimeBean.ResultBean.ListBean> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            List<InvoiceTimeBean.ResultBean.ListBean> list1 = list.get(i).getList();
            for (int j = 0; j < list1.size(); j++) {
                    ids.add(list1.get(j));
            }
        }

    }

    /**
     * 获取选中的id
     */
    private void getCheckIds() {
        // Both strings are reset first, so ids from an earlier click never carry over.
        mulId1 = "";
        mulId = "";
        List<InvoiceTimeBean.ResultBean.ListBean> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            List<InvoiceTimeBean.ResultBean.ListBean> list1 = list.get(i).getList();
            for (int j = 0; j < list1.size(); j++) {
                // Groups are scanned in list order and items in group order; only items whose
                // check flag is set are kept.
                if (list1.get(j).isIscheck()) {
                    ids.add(list1.get(j));
                }
            }
        }
        // For checked ids 12 and 7, mulId grows to "12," and then "12,7,".
        for (int k = 0; k < ids.size(); k++) {
            String id = ids.get(k).getId() + "";
            mulId = mulId + id + ",";
        }
        // Trimming the last character turns "12,7," into "12,7"; with nothing checked the trim is
        // skipped, mulId1 stays empty and the export button treats that as no selection.
        if (!mulId.equals("")) {
            mulId1 = mulId.substring(0, mulId.length() - 1);
        }

    }

    /**
     * 全选或取消全选
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAll(ExportSuccessBean bean) {
        // Tag 0 unchecks every item and sets edit mode 2, tag 1 checks every item and sets edit
        // mode 1, and any other tag changes nothing.
        if (bean.getTag() == 0) {//取消全选
            if (list != null && list.size() > 0) {
                Log.i(TAG, "list.size()----取消全选------------ " + list.size());
                for (int i = 0; i < list.size(); i++) {
                    List<InvoiceTimeBean.ResultBean.ListBean> list1 = list.get(i).getList();
                    for (int j = 0; j < list1.size(); j++) {
                        list1.get(j).setIscheck(false);
                    }
                }

            }
            // The adapter is updated even when the list is empty, so its mode still follows the
            // event.
            adapter.setEditMode(2);
            adapter.notifyDataSetChanged();
        } else if (bean.getTag() == 1) {//全选
            if (list != null && list.size() > 0) {
                Log.e(TAG, "list.size()----全选------------ " + list.size());
                for (int i = 0; i < list.size(); i++) {
                    List<InvoiceTimeBean.ResultBean.ListBean> list1 = list.get(i).getList();
                    for (int j = 0; j < list1.size(); j++) {
                        list1.get(j).setIscheck(true);
                    }
                }
            }

            adapter.setEditMode(1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除成功后重新加载列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteSuccess(DeleteSuccessBean bean) {
        // Reloads with the same arguments as onCreateView, replacing the whole list.
        getFolderListInfo(id + "", "0", token);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView; EventBus keeps a reference to each registered
        // subscriber, so without this the subscriber methods would still be called after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取按开票时间分组的发票信息
     */
    private void getFolderListInfo(String userid, String state, String token) {
        // The list is emptied, and shown empty, as soon as a load starts, so a reload never mixes
        // old groups with new ones.
        if (list != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        Retrofit retrofit = new Retrofit.Builder().
                addConverterFactory(GsonConverterFactory.create()).
                addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                baseUrl("https://invoice.example/folder/").
                build();
        MyApi myApi = retrofit.create(MyApi.class);
        Call<InvoiceTimeBean> folderListInfo = myApi.getTimeInfo(userid, state, token);
        folderListInfo.enqueue(new Callback<InvoiceTimeBean>() {
            @Override
            public void onResponse(Call<InvoiceTimeBean> call, retrofit2.Response<InvoiceTimeBean> response) {
                // With no body or result the list stays as emptied at the start of the load, and
                // the visibility of the list and empty-state image is not changed.
                if (response.body() == null || response.body().getResult() == null) {
                    return;
                }
                Log.i(TAG, " ---按照开票时间 导出到邮箱------- " + response.body().getResult().toString());
                // An empty result shows the empty-state image and hides the list; a non-empty one
                // does the reverse.
                if (response.body().getResult().size() <= 0) {
                    mNotRecord.setVisibility(View.VISIBLE);
                    mRlv.setVisibility(View.GONE);
                } else {
                    mNotRecord.setVisibility(View.GONE);
                    mRlv.setVisibility(View.VISIBLE);
                }
                // Cleared again because another load, such as one started by onDeleteSuccess, or
                // an item removal may have changed the list while this request ran; the list thus
                // ends holding only the latest response to arrive.
                if (list != null) {
                    list.clear();
                }
                list.addAll(response.body().getResult());
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<InvoiceTimeBean> call, Throwable t) {

            }
        });
    }

    private void initView(View view) {
        mRlv = view.findViewById(R.id.rlv);
        mExport = view.findViewById(R.id.export);
        mNotRecord = view.findViewById(R.id.notrecord);
        // The adapter gets the shared list field itself, not a copy made here.
        adapter = new ExportTimeAdapter(getActivity(), list, 11);
        mRlv.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRlv.setLayoutManager(manager);
        adapter.setOnItemClick(new ExportTimeAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                getCheckId(position);
                // Reported once the group's last invoice was deleted: the emptied group goes.
                list.remove(position);
                // A full refresh follows the removal because every later position shifts down by
                // one.
                adapter.notifyDataSetChanged();
            }
        });
        mExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilt from the current check flags on each click.
                getCheckIds();
                Log.e(TAG, " mulId1------ " + mulId1);
                // An empty selection stops here with a prompt and sends no request.
                if (PublicUtil.isEmpty(mulId1)) {
                    Toast.makeText(getActivity(), "请选择要导出的发票！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // "0" goes out as the type form field.
                exportEmail("0", mulId1, token);
            }
        });
    }
}
