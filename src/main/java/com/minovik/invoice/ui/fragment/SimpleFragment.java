/*
 * Shows a table summarising invoices by type, fetched from an export service. The constructor
 * stores id, excel, jin and tag in the arguments bundle, and onCreateView reads them back from
 * there, so the values survive recreation through the no-argument constructor. It then requests
 * the summary for the excel value with the login token. On a success code, the result list becomes
 * table rows: a blue header with three columns, then one row per item with type, count and total,
 * each followed by a divider.
 */
package com.minovik.invoice.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.DetailedBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SimpleFragment extends Fragment {
    private static final String TAG = SimpleFragment.class.getSimpleName();
    /**
     * setView appends to this table and nothing here clears it, so each call adds rows below the
     * existing ones.
     */
    private TableLayout mTblMaterial;
    private int tag, jin;
    private String id, excel;
    private String token;

    /**
     * Used when the framework recreates the fragment; all values then come from the arguments.
     */
    public SimpleFragment() { }

    /**
     * Writes both the fields and the arguments; onCreateView overwrites the fields from the
     * arguments.
     */
    public SimpleFragment(String id, String excel, int jin, int tag) {
        this.id = id;
        this.tag = tag;
        this.excel = excel;
        this.jin = jin;
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("excel", excel);
        args.putInt("jin", jin);
        args.putInt("tag", tag);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, the fields keep their constructor values, or Java defaults.
        if (getArguments() != null) {
            id = getArguments().getString("id");
            excel = getArguments().getString("excel");
            jin = getArguments().getInt("jin");
            tag = getArguments().getInt("tag");
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_simple, null);
        initView(view);
        // token stays null when not logged in and is still passed to the request.
        boolean isLogin = MyApplication.isLogin();
        if (isLogin) {
            token = MyApplication.getToken();
        }
        Log.i(TAG, "excel -简化--------- " + excel);
        Log.i(TAG, "jin --简化-------- " + jin);
        // The second argument is sent as the type parameter; here it is the literal 0, not the tag
        // field.
        exportInvoice(excel, 0, token);
        return view;
    }

    private void initView(View view) {
        mTblMaterial = view.findViewById(R.id.tbl_material);
    }


    /**
     * The tag parameter shadows the field; the value logged and sent as type is the one the caller
     * passed.
     */
    private void exportInvoice(String excel, int tag, String token) {
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://invoice.example/export/")
                .build();
        MyApi api = retrofit.create(MyApi.class);
        Log.i(TAG, "excel ---------- " + excel);
        Log.i(TAG, "type ---------- " + tag);
        Call<DetailedBean> call = api.readexcel(excel, tag, token);
        call.enqueue(new Callback<DetailedBean>() {
            @Override
            public void onResponse(Call<DetailedBean> call, Response<DetailedBean> response) {
                // Stops when the fragment is detached, since setView creates every view with
                // getActivity().
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "excel -简化--------- " + response.body().toString());
                // A null result returns before the code is checked, so the error toast appears
                // only when a result is present.
                if (response.body().getResult() == null) {
                    return;
                }
                // Code 0 means success; any other code shows the server's message as a toast.
                if (response.body().getCode() == 0) {
                    setView(response.body().getResult());
                }else {
                    Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DetailedBean> call, Throwable t) {

            }
        });
    }

    /**
     * The loop runs result.size() + 1 times: for two items, i takes -1, 0 and 1, giving the header
     * plus two rows; an empty list yields only the header.
     */
    private void setView(List<DetailedBean.ResultBean> result) {
        // the first pass (i == -1) builds the header row
        boolean flag = true;
        for (int i = -1; i < result.size(); i++) {
            TableRow row = new TableRow(getActivity());
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
            if (flag) {
                TextView txtID = new TextView(getActivity());
                txtID.setText("类别");
                txtID.setGravity(Gravity.CENTER_HORIZONTAL);
                txtID.setTextColor(Color.BLUE);
                txtID.setPadding(0, 5, 5, 5);
                txtID.setTextSize(22);
                row.addView(txtID);
                TextView fpnum = new TextView(getActivity());
                fpnum.setText("发票张数");
                fpnum.setGravity(Gravity.CENTER_HORIZONTAL);
                fpnum.setPadding(20, 5, 5, 5);
                fpnum.setTextColor(Color.BLUE);
                fpnum.setTextSize(22);
                row.addView(fpnum);
                TextView total = new TextView(getActivity());
                total.setText("总计");
                total.setGravity(Gravity.CENTER_HORIZONTAL);
                total.setPadding(20, 5, 5, 5);
                total.setTextColor(Color.BLUE);
                total.setTextSize(22);
                row.addView(total);
                mTblMaterial.addView(row);
                // A 2-pixel blue line separates the header from the data rows.
                View colon_laber2 = new View(getActivity());
                colon_laber2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 2));
                colon_laber2.setBackgroundColor(Color.BLUE);
                mTblMaterial.addView(colon_laber2);
                flag = false;
            } else {
                TextView txtID = new TextView(getActivity());
                // Values go in straight from the response getters, in the header's column order:
                // type, count, total.
                txtID.setText(result.get(i).getInvoicetype());
                txtID.setPadding(0, 5, 5, 5);
                txtID.setTextColor(Color.BLACK);
                txtID.setTextSize(20);
                row.addView(txtID);
                TextView fpnum = new TextView(getActivity());
                fpnum.setText(result.get(i).getBillnumber());
                Log.e("ggg", "num: " + result.get(i).getBillnumber());
                fpnum.setPadding(20, 5, 5, 5);
                fpnum.setTextColor(Color.BLACK);
                fpnum.setTextSize(20);
                row.addView(fpnum);
                TextView total = new TextView(getActivity());
                total.setText(result.get(i).getAmountsum());
                total.setPadding(20, 5, 5, 5);
                total.setTextColor(Color.BLACK);
                total.setTextSize(20);
                row.addView(total);
                mTblMaterial.addView(row);
                // Each data row is followed by a 1-pixel black divider, added to the table itself
                // rather than inside the row.
                View colon_laber2 = new View(getActivity());
                colon_laber2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 1));
                colon_laber2.setBackgroundColor(Color.BLACK);
                mTblMaterial.addView(colon_laber2);
            }
        }

    }
}
