/*
 * Shows the invoices of one folder, grouped by capture time, in a RecyclerView, and lets the user
 * delete or move the checked ones. onCreateView reads the folder id from the arguments and
 * registers with EventBus. initView then binds an adapter to the shared list, and
 * getFolderListInfo fills that list from the server. Both buttons first call getCheckIds, which
 * collects the adapter items' check flags into mulId1, and the delete and move paths both use that
 * string. EventBus events switch the adapter's edit mode, show or hide the action bar, and trigger
 * a reload after a deletion.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class TakeTimeFragment extends Fragment {
    private static final String TAG = TakeTimeFragment.class.getSimpleName();
    /**
     * The same list instance goes to the adapter in initView, so clearing or filling it here
     * changes what the adapter shows once notifyDataSetChanged runs. Each ResultBean holds a
     * nested list of ListBean invoices.
     */
    private List<InvoiceTimeBean.ResultBean> list = new ArrayList<>();
    private InvoiceTakeAdapter adapter;
    private RecyclerView mRlv;
    private LinearLayout mLt;
    private ImageView mDelete;
    private ImageView mMove;
    private String id, token;
    /**
     * Holds the comma-joined ids of the checked invoices with no trailing comma, and is empty when
     * nothing is checked; mulId is the working copy that still has the trailing comma.
     */
    private String mulId1 = "";
    private String mulId = "";
    private RelativeLayout mRt;
    private LinearLayout mTotal;
    private TextView mLine;
    private LoadingDialog dialog;
    private ImageView mNotRecord;
    private String id1 = "";

    public TakeTimeFragment() {
    }

    /**
     * Copying the id into the arguments bundle lets it survive recreation through the no-arg
     * constructor; onCreateView reads it back from there.
     */
    public TakeTimeFragment(String id) {
        this.id = id;
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        setArguments(bundle);
        Log.e(TAG, " --发票夹id-----按拍照时间选择------- " + id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard prevents double registration when the view is rebuilt on the same fragment
        // instance, since unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getArguments() != null) {
            id = getArguments().getString("id");
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_take_time, null, false);
        // When the user is not logged in, token stays null and is sent as-is in every request.
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        dialog = new LoadingDialog(getActivity());
        initView(view);
        initListner();
        // The string concatenation turns a missing id into the text "null"; "1" is passed as the
        // request's second parameter.
        getFolderListInfo("" + id, "1", token);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * deleteInvoice posts this same event, so a successful delete started here reloads the list
     * twice: once directly and once through this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteSuccess(DeleteSuccessBean event) {
        mRt.setVisibility(View.GONE);
        mTotal.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
        getFolderListInfo(id + "", "1", token);
    }

    private void initListner() {
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckIds();
                // mulId1 was just rebuilt from the current check flags, so an empty string means
                // no invoice is checked right now.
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
                    Intent intent = new Intent(getActivity(), FolderListActivity.class);
                    // The tag value 2 and the comma-joined ids are handed to FolderListActivity as
                    // extras.
                    intent.putExtra("tag", 2);
                    intent.putExtra("id", mulId1);
                    startActivity(intent);
                }
            }
        });
    }

    private void initDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                list.remove(mulId1);
                adapter.notifyDataSetChanged();
                // The full comma-joined string goes out in one request, so a single call covers
                // every selected invoice.
                deleteInvoice(mulId1);
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage("确认删除发票")
                .setPositiveButton("确认", listener)
                .setNegativeButton("取消", null)
                .create();
        // The dialog is built before this check, but it is shown only when at least one invoice is
        // selected.
        if (mulId1.equals("")) {
            Toast.makeText(getActivity(), "请选择你要删除的发票！", Toast.LENGTH_SHORT).show();
        } else {
            dialog.show();
        }
    }

    /**
     * Builds a new Retrofit client on each call against the bill base path and sends the ids with
     * the token; enqueue runs the request in the background and delivers the callbacks on
     * Android's main thread.
     */
    private void deleteInvoice(String mulId) {
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://invoice-api.example/bill/")
                .build();
        MyApi api = retrofit.create(MyApi.class);
        Call<DeleteInvoiceBean> deleteInvoiceBeanCall = api.deleteInvoice(mulId, token);
        deleteInvoiceBeanCall.enqueue(new Callback<DeleteInvoiceBean>() {
            @Override
            public void onResponse(Call<DeleteInvoiceBean> call, Response<DeleteInvoiceBean> response) {
                // getActivity is null once the fragment is detached before the response arrives;
                // returning early avoids building a Toast without a context.
                if (getActivity() == null) {
                    return;
                }
                Log.i("kkkk", "deleteInvoiceBean onResponse: " + response.body());
                if (response.body() == null) {
                    return;
                }
                // A code of 0 counts as success: the server message is shown, success is
                // broadcast, and the list is reloaded; any other code only shows the message.
                if (response.body().getCode() == 0) {
                    Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new DeleteSuccessBean());
                    getFolderListInfo(id + "", "1", token);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DeleteInvoiceBean> call, Throwable t) {

            }
        });
    }

    /**
     * Shows the loading dialog and empties the list right away, so old rows disappear while the
     * request is running.
     */
    private void getFolderListInfo(String id, String tag, String token) {
        dialog.show();
        if (list != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://invoice-api.example/folder/")
                .build();
        MyApi api = retrofit.create(MyApi.class);
        Call<InvoiceTimeBean> info = api.getTimeInfo(id, tag, token);
        info.enqueue(new Callback<InvoiceTimeBean>() {
            @Override
            public void onResponse(Call<InvoiceTimeBean> call, Response<InvoiceTimeBean> response) {
                Log.i(TAG, " --文件夹中发票列表---按拍照时间选择--------- " + response.body());
                // The dialog is dismissed before the null checks, so it also closes when the body
                // or result is missing.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (response.body() == null || response.body().getResult() == null) {
                    return;
                }
                Log.i(TAG, "getResult ------------" + response.body().getResult());
                // An empty result shows the no-record image and hides the RecyclerView; a
                // non-empty one does the reverse.
                if (response.body().getResult().size() <= 0) {
                    mNotRecord.setVisibility(View.VISIBLE);
                    mRlv.setVisibility(View.GONE);
                } else {
                    mNotRecord.setVisibility(View.GONE);
                    mRlv.setVisibility(View.VISIBLE);
                }
                if (list != null) {
                    // Clearing again right before addAll keeps the list equal to this response
                    // even if another reload's response filled it in the meantime.
                    list.clear();
                }
                list.addAll(response.body().getResult());
                // setList receives the same list object the adapter already holds.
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
    public void selectAll(TagBean event) {
        if (event.getTag() == 0) {
            adapter.setEditMode(0);
        } else if (event.getTag() == 1) {
            adapter.setEditMode(1);
        } else if (event.getTag() == 2) {
            adapter.setEditMode(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccess(TagBean1 event) {
        // Tag 3 shows the bar holding the delete and move buttons, and tag 2 switches the adapter
        // to edit mode 1.
        if (event.getTag() == 3) {
            mLt.setVisibility(View.VISIBLE);
        } else if (event.getTag() == 2) {
            adapter.setEditMode(1);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccess(TagBean2 event) {
        // Only tag 3 is handled, and it hides the delete/move bar again.
        if (event.getTag() == 3) {
            mLt.setVisibility(View.GONE);
        }
    }

    // Joins the ids of all checked invoices into a comma-separated string in mulId1.
    private void getCheckIds() {
        // Both strings are reset first so a previous selection cannot carry over. Example: checked
        // ids a and b give mulId "a,b," and mulId1 "a,b".
        mulId1 = "";
        mulId = "";
        List<InvoiceTimeBean.ResultBean.ListBean> list2 = new ArrayList<>();
        for (int a = 0; a < list.size(); a++) {
            List<InvoiceTimeBean.ResultBean.ListBean> list1 = list.get(a).getList();
            for (int i = 0; i < list1.size(); i++) {
                if (list1.get(i).isIscheck()) {
                    list2.add(list1.get(i));
                }
            }
        }
        for (int i = 0; i < list2.size(); i++) {
            String id = list2.get(i).getId();
            mulId += id + ",";
        }
        // Trimming only a non-empty string avoids calling substring with an end index of -1, which
        // would throw.
        if (!mulId.equals("")) {
            mulId1 = this.mulId.substring(0, mulId.length() - 1);
        }
    }

    // Looks up the invoice id at the given position of the flattened invoice list.
    private void getCheckId(int position) {
        // Only id1 receives the result here; mulId1 is just cleared.
        mulId1 = "";
        List<InvoiceTimeBean.ResultBean.ListBean> list2 = new ArrayList<>();
        // The position counts through the flattened invoices of all groups. With groups of 2 and
        // 3, position 3 is the second invoice of the second group. A position past the total makes
        // get throw.
        for (int a = 0; a < list.size(); a++) {
            List<InvoiceTimeBean.ResultBean.ListBean> list1 = list.get(a).getList();
            for (int i = 0; i < list1.size(); i++) {
                list2.add(list1.get(i));
            }
        }
        id1 = list2.get(position).getId();
    }

    private void initView(View view) {
        mRlv = view.findViewById(R.id.rlv);
        mLt = view.findViewById(R.id.lt);
        mDelete = view.findViewById(R.id.delete);
        mMove = view.findViewById(R.id.move);
        mNotRecord = view.findViewById(R.id.notrecord);
        mRt = view.findViewById(R.id.rt);
        mTotal = view.findViewById(R.id.total);
        mLine = view.findViewById(R.id.line);
        ImageView mUp = view.findViewById(R.id.up);
        ImageView mDown = view.findViewById(R.id.down);
        // The adapter shares this fragment's list, so later list changes reach it without any
        // copying.
        adapter = new InvoiceTakeAdapter(getActivity(), list, 12);
        mRlv.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRlv.setLayoutManager(manager);
        // A tap resolves the tapped invoice's id and sends a delete request for it at once,
        // without the confirmation dialog.
        adapter.setOnItemClick(new InvoiceTakeAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                getCheckId(position);
                adapter.notifyDataSetChanged();
                deleteInvoice(id1);
            }
        });
    }

}
