/*
 * Shows the invoices of one folder, grouped by issue time, and lets the user delete or move them.
 * getFolderListInfo fetches the groups for the folder id with type "0" and the login token. It
 * fills the shared list that the adapter displays. EventBus events from other screens switch the
 * adapter's edit mode and show or hide the bottom bar holding the delete and move buttons. A
 * successful delete posts DeleteSuccessBean, which this fragment also receives, and it then
 * reloads the folder. The fragment registers on the bus in onCreateView and unregisters in
 * onDestroy.
 */
package com.minovik.invoice.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.adapter.InvoiceTakeAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.DeleteInvoiceBean;
import com.minovik.invoice.bean.DeleteSuccessBean;
import com.minovik.invoice.bean.InvoiceTimeBean;
import com.minovik.invoice.bean.TagBean;
import com.minovik.invoice.bean.TagBean1;
import com.minovik.invoice.bean.TagBean2;
import com.minovik.invoice.model.utils.LoadingDialog;
import com.minovik.invoice.ui.activity.FolderListActivity;

import java.util.ArrayList;
import java.util.List;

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
 * 按开票时间选择
 */
public class InvoiceTimeFragment extends Fragment {
    private static final String TAG = "InvoiceTimeFragment";
    private RecyclerView mRlv;
    /**
     * Groups returned by the server, each holding its own ListBean invoices; this same instance is
     * handed to the adapter, so clearing or refilling it changes what the RecyclerView shows.
     */
    private List<InvoiceTimeBean.ResultBean> list = new ArrayList<>();
    /**
     * Stays null when the user is not logged in and is then sent as is with every request.
     */
    private String token;
    /**
     * Folder id, re-read from the arguments in onCreateView so it survives recreation through the
     * no-argument constructor.
     */
    private String id;
    private LinearLayout mLt;
    private ImageView mDelete;
    private ImageView mMove;
    private LoadingDialog dialog;
    private InvoiceTakeAdapter adapter;
    private ImageView mNotRecord;
    /**
     * Checked invoice ids joined by commas without a trailing comma, for example "a,b"; an empty
     * string means nothing is checked.
     */
    private String mulId1 = "";
    /**
     * Working buffer for getCheckIds, which leaves a trailing comma after each id.
     */
    private String mulId = "";
    /**
     * Id of the single invoice picked by an item click, sent by deleteInvoice.
     */
    private String id1 = "";

    /**
     * The framework recreates fragments through this constructor, so the folder id must come from
     * the arguments bundle.
     */
    public InvoiceTimeFragment() {
    }

    public InvoiceTimeFragment(String id) {
        this.id = id;
        Bundle bundle = new Bundle();
        // Saving the id in the arguments lets it be restored after the fragment is recreated.
        bundle.putString("id", id);
        setArguments(bundle);
        Log.e(TAG, " --发票夹id-----按开票时间选择------- " + id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again on the same instance while the registration lasts until
        // onDestroy, and EventBus throws if an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);   // 注册eventbus
        }
        if (getArguments() != null) {
            id = getArguments().getString("id");
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_invoice_time, null);
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        dialog = new LoadingDialog(getActivity());
        initView(view);
        // Must run after initView, because getFolderListInfo touches the adapter that initView
        // creates.
        getFolderListInfo("" + id, "0", token);
        initListner();
        return view;
    }

    private void initListner() {
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds mulId1 from the current check states before it is tested, so an earlier
                // selection is not reused.
                getCheckIds();
                if (mulId1.equals("")) {
                    Toast.makeText(getActivity(), "请选择你要移动的发票！", Toast.LENGTH_SHORT).show();
                } else {
                    initDialog();
                }
            }
        });
        mMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckIds();
                if (mulId1.equals("")) {
                    Toast.makeText(getActivity(), "请选择你要移动的发票！", Toast.LENGTH_SHORT).show();
                } else {
                    // FolderListActivity receives the comma-joined ids under "id" and the value 2
                    // under "tag".
                    Intent intent = new Intent(getActivity(), FolderListActivity.class);
                    intent.putExtra("id", mulId1);
                    intent.putExtra("tag", 2);
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * 单个删除
     */
    private void getCheckId(int pos) {
        // Flattens every group in display order, so pos counts across groups: with groups of 2 and
        // 3 invoices, pos 3 is the second invoice of the second group.
        mulId1 = "";

        List<InvoiceTimeBean.ResultBean.ListBean> lists = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            List<InvoiceTimeBean.ResultBean.ListBean> list1 = list.get(i).getList();
            for (int j = 0; j < list1.size(); j++) {
                lists.add(list1.get(j));
            }
        }
        id1 = lists.get(pos).getId();

    }

    /**
     * 多选
     */
    private void getCheckIds() {

        // Both strings are reset so that ids from an earlier call are not carried over.
        mulId1 = "";
        mulId = "";

        List<InvoiceTimeBean.ResultBean.ListBean> lists = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            List<InvoiceTimeBean.ResultBean.ListBean> list1 = list.get(i).getList();
            for (int j = 0; j < list1.size(); j++) {
                Log.e("tag11", "getCheckIds: " + list1.get(j).isIscheck());
                if (list1.get(j).isIscheck()) {
                    Log.e("tag11", "111getCheckIds: " + list1.get(j).isIscheck());
                    lists.add(list1.get(j));
                } else {
                    Log.e("tag11", "333getCheckIds: " + list1.get(j).isIscheck());
                }
            }
        }
        for (int k = 0; k < lists.size(); k++) {
            String invoiceId = lists.get(k).getId();
            Log.e("tag11", "222getCheckIds: " + invoiceId);
            // Checked ids "a" and "b" give "a,b,"; the trailing comma is cut below.
            mulId = mulId + invoiceId + ",";
        }

        // With nothing checked mulId is empty, and substring(0, -1) would throw, so mulId1 stays
        // "".
        if (!mulId.equals("")) {
            mulId1 = mulId.substring(0, mulId.length() - 1);

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAll(TagBean tag) {

        // Tags 0, 1 and 2 map to the same edit mode number; any other tag is ignored.
        if (tag.getTag() == 0) {
            adapter.setEditMode(0);
        } else if (tag.getTag() == 1) {
            adapter.setEditMode(1);
        } else if (tag.getTag() == 2) {
            adapter.setEditMode(2);
        }

    }

    /**
     * 显示下方发票处理布局
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccess(TagBean1 successBean) {
        // Tag 3 shows the bar with the delete and move buttons; tag 2 puts the adapter into edit
        // mode 1.
        if (successBean.getTag() == 3) {
            mLt.setVisibility(View.VISIBLE);
        } else if (successBean.getTag() == 2) {
            adapter.setEditMode(1);
        }

    }

    /**
     * 隐藏下方发票处理布局
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccess(TagBean2 successBean) {
        // Only tag 3 has an effect here, hiding the bar; tags 1 and 2 do nothing.
        if (successBean.getTag() == 3) {
            mLt.setVisibility(View.GONE);
        } else if (successBean.getTag() == 1) {
        } else if (successBean.getTag() == 2) {
        }
    }

    /**
     * 删除弹框
     */
    private void initDialog() {
        // The dialog is built before the emptiness check, but it is shown only when some invoice
        // is selected.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage("确认删除发票")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        list.remove(mulId1);
                        adapter.notifyDataSetChanged();
                        // The visible list is reloaded only when the server confirms, through
                        // DeleteSuccessBean and onDeleteSuccess.
                        deleteInvoice(mulId1);
                    }
                })
                .setNegativeButton("取消", null)
                .create();

        if (mulId1.equals("")) {
            Toast.makeText(getActivity(), "请选择你要删除的发票！", Toast.LENGTH_SHORT).show();
        } else {
            dialog.show();

        }

    }

    /**
     * Sends one id or a comma-joined list of ids with the token; code 0 shows the server message
     * and posts DeleteSuccessBean, and any other code only shows the message.
     */
    private void deleteInvoice(String mulId1) {

        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://api.example/bill/")
                .build();
        MyApi myApi = retrofit.create(MyApi.class);
        Call<DeleteInvoiceBean> call = myApi.deleteInvoice(mulId1, token);
        call.enqueue(new Callback<DeleteInvoiceBean>() {
            @Override
            public void onResponse(Call<DeleteInvoiceBean> call, Response<DeleteInvoiceBean> response) {
                // The reply can arrive after the fragment is detached, when there is no activity
                // to show a Toast.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    return;
                }
                Log.i("kkkk", "deleteInvoiceBean onResponse: " + response.body().toString());
                if (response.body().getCode() == 0) {
                    Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    // Posted on the default bus, so every registered subscriber to
                    // DeleteSuccessBean, this fragment included, reacts.
                    EventBus.getDefault().post(new DeleteSuccessBean());
                } else {
                    Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DeleteInvoiceBean> call, Throwable t) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteSuccess(DeleteSuccessBean deleteSuccessBean) {
        // Reloads the same folder with the same type and token as the first load.
        getFolderListInfo("" + id, "0", token);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so events stop reaching this fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 按开票时间选择
     */
    private void getFolderListInfo(String folderId, String type, String token) {
        // Empties the shown groups at once, so old invoices disappear while the request is in
        // flight.
        if (list != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.example/folder/")
                .build();
        MyApi myApi = retrofit.create(MyApi.class);
        Call<InvoiceTimeBean> call = myApi.getTimeInfo(folderId, type, token);
        call.enqueue(new Callback<InvoiceTimeBean>() {
            @Override
            public void onResponse(Call<InvoiceTimeBean> call, Response<InvoiceTimeBean> response) {
                // A missing body or a missing result ends here, leaving the list empty from the
                // clear above and the visibility as it was.
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, " --文件夹中发票列表---按开票时间选择--------- " + response.body().toString());
                Log.i(TAG, "getResult ----按开票时间选择--------" + String.valueOf(response.body().getResult()));

                if (response.body().getResult() == null) {
                    return;
                }
                // An empty result shows the no-record image in place of the list.
                if (response.body().getResult().size() <= 0) {
                    mNotRecord.setVisibility(View.VISIBLE);
                    mRlv.setVisibility(View.GONE);

                } else {
                    mNotRecord.setVisibility(View.GONE);
                    mRlv.setVisibility(View.VISIBLE);

                }
                // Cleared again because the list may have been filled between the request and this
                // reply.
                if (list != null) {
                    list.clear();
                }
                // The adapter receives the same list instance that it already holds.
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
        mLt = view.findViewById(R.id.lt);
        mDelete = view.findViewById(R.id.delete);
        mMove = view.findViewById(R.id.move);
        mNotRecord = view.findViewById(R.id.notrecord);

        // The adapter holds the list field itself rather than a copy, which lets later clear and
        // addAll calls show up after notifyDataSetChanged.
        adapter = new InvoiceTakeAdapter(getActivity(), list, 11);
        mRlv.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRlv.setLayoutManager(layoutManager);
        // Each item click resolves a flat position to an invoice id through getCheckId and deletes
        // that invoice.
        adapter.setOnItemClick(new InvoiceTakeAdapter.OnItemClick() {
            @Override
            public void onClick(int pos) {
                // The delete request is sent with no confirmation dialog; the list reloads once it
                // succeeds.
                getCheckId(pos);
                adapter.notifyDataSetChanged();
                deleteInvoice(id1);

            }
        });
    }
}
