/*
 * Fetches the detail records for one export file from a remote service and draws them into a
 * TableLayout built entirely in code. The constructor packs the file name and two integers into
 * the argument Bundle. onCreateView reads them back, finds the table, picks up the stored login
 * token and starts the request through readexcel. Retrofit delivers the result asynchronously to
 * onResponse, which passes the record list to setView only when the body, its result list and a
 * zero status code are all present, and otherwise returns quietly or shows the server message.
 * setView adds a header row and one row per record, each followed by a thin divider View, while
 * removeEmptyTableColoum works over the same 25 fields, recording which are blank in every record
 * before walking the table's rows.
 */
package com.minovik.invoice.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * The table contents are built from the single network response that onCreateView starts, so each
 * new view triggers its own request and fills its own table.
 */
public class DetailFragment extends Fragment {
    private String id;
    /**
     * Export file name sent as the first request argument; restored from the Bundle under "excel".
     */
    private String excel;
    /**
     * Stays null on a new instance unless MyApplication reports a login when the view is created;
     * it is passed to the request as the third argument either way.
     */
    private String token;
    private int tag;
    /**
     * Restored from the "jin" key; inside readexcel a parameter of the same name hides this field.
     */
    private int jin;

    /**
     * Target table for all rows; assigned in initView and appended to by setView, so initView has
     * to run before any response is handled.
     */
    private TableLayout mTblMaterial;

    private static final String TAG="DetailFragment";

    /**
     * Needed by the fragment framework, which re-creates fragments through a no-argument
     * constructor and then restores their values from the saved argument Bundle.
     */
    public DetailFragment() { }

    /**
     * Stores the values both in fields and in the argument Bundle, because fields set here are
     * lost when the framework rebuilds the fragment with the empty constructor, while the Bundle
     * is kept and read back in onCreateView.
     */
    public DetailFragment(String id, String excel, int jin, int tag) {
        this.id = id;
        this.tag = tag;
        this.excel = excel;
        this.jin = jin;
        // The keys written here (id, excel, jin, tag) must match the keys read in onCreateView, or
        // the restored values fall back to null and 0.
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("excel", excel);
        args.putInt("jin", jin);
        args.putInt("tag", tag);
        // setArguments is called inside the constructor, before the fragment can be added to a
        // manager, which is when the framework still accepts new arguments.
        setArguments(args);
        Log.i(TAG, "excel -DetailFragment--------- "+excel);
        Log.i(TAG, "jin --DetailFragment-------- "+jin);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Bundle is null only for an instance made with the empty constructor and never given
        // arguments; the fields then keep their defaults of null strings and zero ints.
        if (getArguments() != null) {
            id = getArguments().getString("id");
            excel = getArguments().getString("excel");
            // getInt yields 0 when the key is absent, so a missing "jin" or "tag" reads as 0
            // rather than failing.
            jin = getArguments().getInt("jin");
            tag = getArguments().getInt("tag");
        }
        // The layout is inflated without attaching it to a parent; the framework attaches the
        // returned view to the container itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_detail, null);
        // initView must come before the request so that mTblMaterial is already set when the
        // asynchronous callback reaches setView.
        initView(view);
        //获取本地存入的token
        if (MyApplication.isLogin()){
            // When isLogin is false this line is skipped and the field keeps its previous value,
            // which is null for a fresh instance.
            token = MyApplication.getToken();
        }

        //读取xls返回的excel数据
        readexcel(excel, 1 , token);

        // The view is returned before any data arrives; the table stays empty until onResponse
        // fills it, or for good if the request fails or returns no records.
        return view;
    }

    private void initView(View view) {
        // findViewById returns null if fragment_detail has no view with the id tbl_material, and
        // setView would then fail on its first addView.
        mTblMaterial = view.findViewById(R.id.tbl_material);
    }

    /**
     * Builds a Retrofit client for the export service and enqueues one asynchronous readexcel
     * call, so the method returns at once and the records arrive only through the callback.
     */
    private void readexcel(String excel, int jin , String token) {
        // A new Retrofit instance and MyApi proxy are built on every call; Retrofit requires the
        // base URL to end with a slash, and relative paths declared in MyApi are resolved against
        // it.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://invoice-server.example/export/").build();
        // create returns a runtime proxy that turns each MyApi method call into an HTTP Call
        // object.
        MyApi myApi = retrofit.create(MyApi.class);
        Log.i(TAG, "excel ---------- "+excel);
        // The value logged as the type is this method's jin parameter, the same value sent as the
        // second request argument.
        Log.i(TAG, "type ---------- "+jin);

        // enqueue runs the request off the main thread and, on Android, Retrofit posts the
        // callback back to the main thread, which is why onResponse may create and add views
        // directly. The RxJava2 adapter registered above plays no part in this plain Call return
        // type.
        myApi.readexcel(excel, jin, token).enqueue(new Callback<DetailedBean>() {
            @Override
            public void onResponse(Call<DetailedBean> call, Response<DetailedBean> response) {
                // The response can arrive after the fragment has left its activity; getActivity()
                // is then null, and the TextViews and Toast below would have no context, so the
                // result is dropped.
                if (getActivity() == null) {
                    return;
                }
                //请求失败时没有返回体
                if (response.body()==null){
                    // For a non-2xx status Retrofit puts the payload in errorBody instead, so such
                    // responses end here with nothing shown.
                    return;
                }
                Log.i(TAG, "excel -详细报表--------- "+response.body().toString());
                //判断返回数据是否为空
                if (response.body().getResult()==null){
                    return;
                }
                //判断状态码
                if (response.body().getCode()==0){
                    // Code 0 is the only status treated as success; the list reaches setView only
                    // after the null checks above, so setView can assume a non-null list.
                    setView( response.body().getResult());
                } else {
                    // Any other code shows the server's msg text as a short toast and leaves the
                    // table untouched.
                    Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DetailedBean> call, Throwable t) {

            }
        });
    }

    /**
     * Appends a header row and then one row per record to mTblMaterial, each followed by a divider
     * View, so n records add 2(n+1) children; for example 3 records give 4 rows and 8 children.
     * Nothing is cleared first, so a second call would append a further header and rows below the
     * first set.
     */
    private void setView( List<DetailedBean.ResultBean> data) {
        // 循环列表填充表格
        TableRow tbrow = null;
        // Index -1 stands for the header pass, so the loop runs data.size() + 1 times; an empty
        // list yields only the header row and its divider.
        for (int i = -1; i < data.size(); i++)
        {
            // 一行数据
            tbrow = new TableRow(getActivity());
            // Each pass builds a fresh TableRow with MATCH_PARENT on both axes; getActivity() is
            // the context for every view made here, and onResponse has already checked that it is
            // non-null.
            tbrow.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT));

            // The header branch and the data branch must list the same fields in the same order,
            // because a TableLayout aligns columns by cell position, not by name; adding a field
            // means adding a cell in both branches.
            if (i == -1) {
                // 表头
                TextView invoicetype_TextView = new TextView(getActivity());
                // Header cells are blue, 22sp and centred horizontally, while data cells are
                // black, 20sp and keep the default gravity.
                invoicetype_TextView.setText("发票类型");
                invoicetype_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                invoicetype_TextView.setTextColor(Color.BLUE);
                // Only the first column has no left padding; every other cell, header or data,
                // gets 20 pixels on the left, which is what spaces the columns apart.
                invoicetype_TextView.setPadding(0, 5, 5, 5);
                invoicetype_TextView.setTextSize(22);
                tbrow.addView(invoicetype_TextView);

                TextView photodate_TextView = new TextView(getActivity());
                photodate_TextView.setText("拍照时间");
                photodate_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                photodate_TextView.setPadding(20, 5, 5, 5);
                photodate_TextView.setTextColor(Color.BLUE);
                photodate_TextView.setTextSize(22);

                tbrow.addView(photodate_TextView);

                TextView opendate_TextView = new TextView(getActivity());
                opendate_TextView.setText("开票时间");
                opendate_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                opendate_TextView.setPadding(20, 5, 5, 5);
                opendate_TextView.setTextColor(Color.BLUE);
                opendate_TextView.setTextSize(22);

                tbrow.addView(opendate_TextView);

                TextView consumetype_TextView = new TextView(getActivity());
                consumetype_TextView.setText("消费类型");
                consumetype_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                consumetype_TextView.setPadding(20, 5, 5, 5);
                consumetype_TextView.setTextColor(Color.BLUE);
                consumetype_TextView.setTextSize(22);

                tbrow.addView(consumetype_TextView);

                // The bill number and invoice code headers sit in columns 4 and 5 counting from 0,
                // matching getBillcode and getInvoicecode in the data branch.
                TextView billcode_TextView = new TextView(getActivity());
                billcode_TextView.setText("发票号码");
                billcode_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                billcode_TextView.setPadding(20, 5, 5, 5);
                billcode_TextView.setTextColor(Color.BLUE);
                billcode_TextView.setTextSize(22);

                tbrow.addView(billcode_TextView);

                TextView invoicecode_TextView = new TextView(getActivity());
                invoicecode_TextView.setText("发票代码");
                invoicecode_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                invoicecode_TextView.setPadding(20, 5, 5, 5);
                invoicecode_TextView.setTextColor(Color.BLUE);
                invoicecode_TextView.setTextSize(22);

                tbrow.addView(invoicecode_TextView);

                // Columns 6 to 8 are the money fields: before-tax amount, tax and total. The data
                // branch shows them exactly as the record's strings, with no formatting or
                // arithmetic.
                TextView pretax_TextView = new TextView(getActivity());
                pretax_TextView.setText("税前金额");
                pretax_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                pretax_TextView.setPadding(20, 5, 5, 5);
                pretax_TextView.setTextColor(Color.BLUE);
                pretax_TextView.setTextSize(22);

                tbrow.addView(pretax_TextView);

                TextView taxamount_TextView = new TextView(getActivity());
                taxamount_TextView.setText("税额");
                taxamount_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                taxamount_TextView.setPadding(20, 5, 5, 5);
                taxamount_TextView.setTextColor(Color.BLUE);
                taxamount_TextView.setTextSize(22);

                tbrow.addView(taxamount_TextView);

                TextView amount_TextView = new TextView(getActivity());
                amount_TextView.setText("金额");
                amount_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                amount_TextView.setPadding(20, 5, 5, 5);
                amount_TextView.setTextColor(Color.BLUE);
                amount_TextView.setTextSize(22);

                tbrow.addView(amount_TextView);

                // Column 9 is the check code; the seller block follows directly, in columns 10 to
                // 13.
                TextView checkcode_TextView = new TextView(getActivity());
                checkcode_TextView.setText("校验码");
                checkcode_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                checkcode_TextView.setPadding(20, 5, 5, 5);
                checkcode_TextView.setTextColor(Color.BLUE);
                checkcode_TextView.setTextSize(22);

                tbrow.addView(checkcode_TextView);

                // Seller and buyer each get four columns in the same order: name, taxpayer number,
                // address and phone, bank and account.
                TextView saleName_TextView = new TextView(getActivity());
                saleName_TextView.setText("销售方名称");
                saleName_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                saleName_TextView.setPadding(20, 5, 5, 5);
                saleName_TextView.setTextColor(Color.BLUE);
                saleName_TextView.setTextSize(22);

                tbrow.addView(saleName_TextView);

                TextView saleduty_TextView = new TextView(getActivity());
                saleduty_TextView.setText("销售方纳税识别号");
                saleduty_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                saleduty_TextView.setPadding(20, 5, 5, 5);
                saleduty_TextView.setTextColor(Color.BLUE);
                saleduty_TextView.setTextSize(22);

                tbrow.addView(saleduty_TextView);

                TextView saleplace_TextView = new TextView(getActivity());
                saleplace_TextView.setText("销售方地址电话");
                saleplace_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                saleplace_TextView.setPadding(20, 5, 5, 5);
                saleplace_TextView.setTextColor(Color.BLUE);
                saleplace_TextView.setTextSize(22);

                tbrow.addView(saleplace_TextView);

                TextView salebank_TextView = new TextView(getActivity());
                salebank_TextView.setText("销售方开户行及账户");
                salebank_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                salebank_TextView.setPadding(20, 5, 5, 5);
                salebank_TextView.setTextColor(Color.BLUE);
                salebank_TextView.setTextSize(22);

                tbrow.addView(salebank_TextView);

                // The buyer block fills columns 14 to 17, mirroring the seller block just before
                // it.
                TextView buyName_TextView = new TextView(getActivity());
                buyName_TextView.setText("购买方名称");
                buyName_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                buyName_TextView.setPadding(20, 5, 5, 5);
                buyName_TextView.setTextColor(Color.BLUE);
                buyName_TextView.setTextSize(22);

                tbrow.addView(buyName_TextView);

                TextView buyDuty_TextView = new TextView(getActivity());
                buyDuty_TextView.setText("购买纳税人识别号");
                buyDuty_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                buyDuty_TextView.setPadding(20, 5, 5, 5);
                buyDuty_TextView.setTextColor(Color.BLUE);
                buyDuty_TextView.setTextSize(22);

                tbrow.addView(buyDuty_TextView);

                TextView buyPlace_TextView = new TextView(getActivity());
                buyPlace_TextView.setText("购买方地址电话");
                buyPlace_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                buyPlace_TextView.setPadding(20, 5, 5, 5);
                buyPlace_TextView.setTextColor(Color.BLUE);
                buyPlace_TextView.setTextSize(22);

                tbrow.addView(buyPlace_TextView);

                TextView buybank_TextView = new TextView(getActivity());
                buybank_TextView.setText("购买方开户行及账户");
                buybank_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                buybank_TextView.setPadding(20, 5, 5, 5);
                buybank_TextView.setTextColor(Color.BLUE);
                buybank_TextView.setTextSize(22);

                tbrow.addView(buybank_TextView);

                TextView name_TextView = new TextView(getActivity());
                name_TextView.setText("姓名");
                name_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                name_TextView.setPadding(20, 5, 5, 5);
                name_TextView.setTextColor(Color.BLUE);
                name_TextView.setTextSize(22);

                tbrow.addView(name_TextView);

                TextView idcard_TextView = new TextView(getActivity());
                idcard_TextView.setText("身份证号");
                idcard_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                idcard_TextView.setPadding(20, 5, 5, 5);
                idcard_TextView.setTextColor(Color.BLUE);
                idcard_TextView.setTextSize(22);

                tbrow.addView(idcard_TextView);

                // Columns 20 to 23 hold the trip fields: start, end, mileage and seat type.
                TextView frompl_TextView = new TextView(getActivity());
                frompl_TextView.setText("起始");
                frompl_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                frompl_TextView.setPadding(20, 5, 5, 5);
                frompl_TextView.setTextColor(Color.BLUE);
                frompl_TextView.setTextSize(22);

                tbrow.addView(frompl_TextView);

                TextView topl_TextView = new TextView(getActivity());
                topl_TextView.setText("结束");
                topl_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                topl_TextView.setPadding(20, 5, 5, 5);
                topl_TextView.setTextColor(Color.BLUE);
                topl_TextView.setTextSize(22);

                tbrow.addView(topl_TextView);

                TextView mileage_TextView = new TextView(getActivity());
                mileage_TextView.setText("里程");
                mileage_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                mileage_TextView.setPadding(20, 5, 5, 5);
                mileage_TextView.setTextColor(Color.BLUE);
                mileage_TextView.setTextSize(22);

                tbrow.addView(mileage_TextView);

                TextView seattype_TextView = new TextView(getActivity());
                seattype_TextView.setText("座位类别");
                seattype_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                seattype_TextView.setPadding(20, 5, 5, 5);
                seattype_TextView.setTextColor(Color.BLUE);
                seattype_TextView.setTextSize(22);

                tbrow.addView(seattype_TextView);

                TextView remarks_TextView = new TextView(getActivity());
                remarks_TextView.setText("备注");
                remarks_TextView.setGravity(Gravity.CENTER_HORIZONTAL);
                remarks_TextView.setPadding(20, 5, 5, 5);
                remarks_TextView.setTextColor(Color.BLUE);
                remarks_TextView.setTextSize(22);
                // Remarks is the 25th and last header cell, index 24.
                tbrow.addView(remarks_TextView);



                //添加行
                mTblMaterial.addView(tbrow);

                //添加横线
                View view = new View(getActivity());
                // The header divider is a 2-pixel blue View; as a TableLayout child that is not a
                // TableRow, it is laid out across the full table width instead of being split into
                // columns.
                view.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT, 2));
                view.setBackgroundColor(Color.BLUE);
                // Added straight after the header row so the line sits directly beneath it, giving
                // the row, divider, row, divider order that continues through the data rows.
                mTblMaterial.addView(view);
            } else {
                // 表内单元格内容
                final TextView invoicetype_TextView = new TextView(getActivity());
                // i counts from 0 in this branch because the -1 pass took the header branch;
                // data.get(i) is looked up again for every cell of the row.
                invoicetype_TextView.setText(data.get(i).getInvoicetype());
                invoicetype_TextView.setPadding(0, 5, 5, 5);
                invoicetype_TextView.setTextColor(Color.BLACK);
                invoicetype_TextView.setTextSize(20);
                // Data cells set no gravity, so their text starts at the left edge of the cell
                // while the header text above it is centred.
                tbrow.addView(invoicetype_TextView);

                TextView photodate_TextView = new TextView(getActivity());
                photodate_TextView.setText(data.get(i).getPhotodate());
                photodate_TextView.setPadding(20, 5, 5, 5);
                photodate_TextView.setTextColor(Color.BLACK);
                photodate_TextView.setTextSize(20);
                tbrow.addView(photodate_TextView);

                TextView opendate_TextView = new TextView(getActivity());
                opendate_TextView.setText(data.get(i).getOpendate());
                opendate_TextView.setPadding(20, 5, 5, 5);
                opendate_TextView.setTextColor(Color.BLACK);
                opendate_TextView.setTextSize(20);
                tbrow.addView(opendate_TextView);

                TextView consumetype_TextView = new TextView(getActivity());
                consumetype_TextView.setText(data.get(i).getConsumetype());
                consumetype_TextView.setPadding(20, 5, 5, 5);
                consumetype_TextView.setTextColor(Color.BLACK);
                consumetype_TextView.setTextSize(20);
                tbrow.addView(consumetype_TextView);

                TextView billcode_TextView = new TextView(getActivity());
                billcode_TextView.setText(data.get(i).getBillcode());
                billcode_TextView.setPadding(20, 5, 5, 5);
                billcode_TextView.setTextColor(Color.BLACK);
                billcode_TextView.setTextSize(20);
                tbrow.addView(billcode_TextView);

                TextView invoicecode_TextView = new TextView(getActivity());
                invoicecode_TextView.setText(data.get(i).getInvoicecode());
                invoicecode_TextView.setPadding(20, 5, 5, 5);
                invoicecode_TextView.setTextColor(Color.BLACK);
                invoicecode_TextView.setTextSize(20);
                tbrow.addView(invoicecode_TextView);

                TextView pretax_TextView = new TextView(getActivity());
                // A null or empty value leaves a blank cell that still takes up its column, which
                // keeps every data row aligned with the header.
                pretax_TextView.setText(data.get(i).getPretax());
                pretax_TextView.setPadding(20, 5, 5, 5);
                pretax_TextView.setTextColor(Color.BLACK);
                pretax_TextView.setTextSize(20);
                tbrow.addView(pretax_TextView);

                TextView taxamount_TextView = new TextView(getActivity());
                taxamount_TextView.setText(data.get(i).getTaxamount());
                taxamount_TextView.setPadding(20, 5, 5, 5);
                taxamount_TextView.setTextColor(Color.BLACK);
                taxamount_TextView.setTextSize(20);
                tbrow.addView(taxamount_TextView);

                TextView amount_TextView = new TextView(getActivity());
                amount_TextView.setText(data.get(i).getAmount());
                amount_TextView.setPadding(20, 5, 5, 5);
                amount_TextView.setTextColor(Color.BLACK);
                amount_TextView.setTextSize(20);
                tbrow.addView(amount_TextView);

                TextView checkcode_TextView = new TextView(getActivity());
                checkcode_TextView.setText(data.get(i).getCheckcode());
                checkcode_TextView.setPadding(20, 5, 5, 5);
                checkcode_TextView.setTextColor(Color.BLACK);
                checkcode_TextView.setTextSize(20);
                tbrow.addView(checkcode_TextView);

                // Seller values fill columns 10 to 13 under the matching header cells; the buyer
                // getters that follow fill 14 to 17.
                TextView saname_TextView = new TextView(getActivity());
                saname_TextView.setText(data.get(i).getSalename());
                saname_TextView.setPadding(20, 5, 5, 5);
                saname_TextView.setTextColor(Color.BLACK);
                saname_TextView.setTextSize(20);
                tbrow.addView(saname_TextView);

                TextView saleduty_TextView = new TextView(getActivity());
                saleduty_TextView.setText(data.get(i).getSaleduty());
                saleduty_TextView.setPadding(20, 5, 5, 5);
                saleduty_TextView.setTextColor(Color.BLACK);
                saleduty_TextView.setTextSize(20);
                tbrow.addView(saleduty_TextView);

                TextView saleplace_TextView = new TextView(getActivity());
                saleplace_TextView.setText(data.get(i).getSaleplace());
                saleplace_TextView.setPadding(20, 5, 5, 5);
                saleplace_TextView.setTextColor(Color.BLACK);
                saleplace_TextView.setTextSize(20);
                tbrow.addView(saleplace_TextView);

                TextView salebank_TextView = new TextView(getActivity());
                salebank_TextView.setText(data.get(i).getSalebank());
                salebank_TextView.setPadding(20, 5, 5, 5);
                salebank_TextView.setTextColor(Color.BLACK);
                salebank_TextView.setTextSize(20);
                tbrow.addView(salebank_TextView);

                TextView buyname_TextView = new TextView(getActivity());
                buyname_TextView.setText(data.get(i).getBuyname());
                buyname_TextView.setPadding(20, 5, 5, 5);
                buyname_TextView.setTextColor(Color.BLACK);
                buyname_TextView.setTextSize(20);
                tbrow.addView(buyname_TextView);

                TextView buyduty_TextView = new TextView(getActivity());
                buyduty_TextView.setText(data.get(i).getBuyduty());
                buyduty_TextView.setPadding(20, 5, 5, 5);
                buyduty_TextView.setTextColor(Color.BLACK);
                buyduty_TextView.setTextSize(20);
                tbrow.addView(buyduty_TextView);

                TextView buyplace_TextView = new TextView(getActivity());
                buyplace_TextView.setText(data.get(i).getBuyplace());
                buyplace_TextView.setPadding(20, 5, 5, 5);
                buyplace_TextView.setTextColor(Color.BLACK);
                buyplace_TextView.setTextSize(20);
                tbrow.addView(buyplace_TextView);

                TextView buybank_TextView = new TextView(getActivity());
                buybank_TextView.setText(data.get(i).getBuybank());
                buybank_TextView.setPadding(20, 5, 5, 5);
                buybank_TextView.setTextColor(Color.BLACK);
                buybank_TextView.setTextSize(20);
                tbrow.addView(buybank_TextView);

                TextView name_TextView = new TextView(getActivity());
                name_TextView.setText(data.get(i).getName());
                name_TextView.setPadding(20, 5, 5, 5);
                name_TextView.setTextColor(Color.BLACK);
                name_TextView.setTextSize(20);
                tbrow.addView(name_TextView);

                TextView idcard_TextView = new TextView(getActivity());
                idcard_TextView.setText(data.get(i).getIdcard());
                idcard_TextView.setPadding(20, 5, 5, 5);
                idcard_TextView.setTextColor(Color.BLACK);
                idcard_TextView.setTextSize(20);
                tbrow.addView(idcard_TextView);

                TextView frompl_TextView = new TextView(getActivity());
                frompl_TextView.setText(data.get(i).getFrompl());
                frompl_TextView.setPadding(20, 5, 5, 5);
                frompl_TextView.setTextColor(Color.BLACK);
                frompl_TextView.setTextSize(20);
                tbrow.addView(frompl_TextView);

                TextView topl_TextView = new TextView(getActivity());
                topl_TextView.setText(data.get(i).getTopl());
                topl_TextView.setPadding(20, 5, 5, 5);
                topl_TextView.setTextColor(Color.BLACK);
                topl_TextView.setTextSize(20);
                tbrow.addView(topl_TextView);

                TextView mileage_TextView = new TextView(getActivity());
                mileage_TextView.setText(data.get(i).getMileage());
                mileage_TextView.setPadding(20, 5, 5, 5);
                mileage_TextView.setTextColor(Color.BLACK);
                mileage_TextView.setTextSize(20);
                tbrow.addView(mileage_TextView);

                TextView seattype_TextView = new TextView(getActivity());
                seattype_TextView.setText(data.get(i).getSeattype());
                seattype_TextView.setPadding(20, 5, 5, 5);
                seattype_TextView.setTextColor(Color.BLACK);
                seattype_TextView.setTextSize(20);
                tbrow.addView(seattype_TextView);

                TextView remarks_TextView = new TextView(getActivity());
                remarks_TextView.setText(data.get(i).getRemarks());
                remarks_TextView.setPadding(20, 5, 5, 5);
                remarks_TextView.setTextColor(Color.BLACK);
                remarks_TextView.setTextSize(20);
                tbrow.addView(remarks_TextView);


                // 添加表格一行内容
                mTblMaterial.addView(tbrow);

                // 添加横线
                View view = new View(getActivity());
                // Data rows get a 1-pixel black divider, thinner than the 2-pixel blue line under
                // the header.
                view.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(Color.BLACK);
                // Added right after its row, keeping the alternating row and divider order that
                // the type check in removeEmptyTableColoum depends on.
                mTblMaterial.addView(view);


            }
        }

    }

    /**
     * Checks, field by field, whether every record left a column blank, then walks the rows of the
     * given table. It works on the table and list passed in rather than on mTblMaterial and the
     * response directly.
     */
    private void removeEmptyTableColoum(final TableLayout tableLayout, List<DetailedBean.ResultBean> resultBeans) {
        // Each flag starts true and is cleared as soon as any record has a value for that field,
        // so a flag still true after the loop means that field is blank in all records; an empty
        // list leaves all 25 flags true.
        boolean invoiceTypeAllEmpty = true;
        boolean photoDateAllEmpty = true;
        boolean openDateAllEmpty = true;
        boolean consumeTypeAllEmpty = true;
        boolean billCodeAllEmpty = true;
        boolean invoiceCodeAllEmpty = true;
        boolean preTaxAllEmpty = true;
        boolean taxAmountAllEmpty = true;
        boolean amountAllEmpty = true;
        boolean checkCodeAllEmpty = true;
        boolean saleNameAllEmpty = true;
        boolean saleDutyAllEmpty = true;
        boolean salePlaceAllEmpty = true;
        boolean saleBankAllEmpty = true;
        boolean buyNameAllEmpty = true;
        boolean buyDutyAllEmpty = true;
        boolean buyPlaceAllEmpty = true;
        boolean buyBankAllEmpty = true;
        boolean nameAllEmpty = true;
        boolean idCardAllEmpty = true;
        boolean fromPlAllEmpty = true;
        boolean toPlAllEmpty = true;
        boolean mileageAllEmpty = true;
        boolean seatTypeAllEmpty = true;
        boolean remarksAllEmpty = true;
        // TextUtils.isEmpty is true for null and for a zero-length string, so a value made only of
        // spaces counts as filled. For example, if the first record's remarks is null and the
        // second's is "x", remarksAllEmpty ends false.
        for (DetailedBean.ResultBean resultBean : resultBeans) {
            if (!TextUtils.isEmpty(resultBean.getInvoicetype())) {
                invoiceTypeAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getPhotodate())) {
                photoDateAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getOpendate())) {
                openDateAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getConsumetype())) {
                consumeTypeAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getBillcode())) {
                billCodeAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getInvoicecode())) {
                invoiceCodeAllEmpty = false;
            }
            // The flag checks follow the same field order as the cells built in setView, from
            // invoice type through remarks.
            if (!TextUtils.isEmpty(resultBean.getPretax())) {
                preTaxAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getTaxamount())) {
                taxAmountAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getAmount())) {
                amountAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getCheckcode())) {
                checkCodeAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getSalename())) {
                saleNameAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getSaleduty())) {
                saleDutyAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getSaleplace())) {
                salePlaceAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getSalebank())) {
                saleBankAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getBuyname())) {
                buyNameAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getBuyduty())) {
                buyDutyAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getBuyplace())) {
                buyPlaceAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getBuybank())) {
                buyBankAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getName())) {
                nameAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getIdcard())) {
                idCardAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getFrompl())) {
                fromPlAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getTopl())) {
                toPlAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getMileage())) {
                mileageAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getSeattype())) {
                seatTypeAllEmpty = false;
            }
            if (!TextUtils.isEmpty(resultBean.getRemarks())) {
                remarksAllEmpty = false;
            }
        }
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            // The instanceof check skips the divider Views that setView inserts after every row,
            // so only TableRow children reach the inner loop.
            if (tableLayout.getChildAt(i) instanceof TableRow) {
                TableRow row = (TableRow) tableLayout.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (invoiceTypeAllEmpty){
                        row.removeViewAt(0);
                    }
                    if (photoDateAllEmpty){
                        row.removeViewAt(1);
                    }
                    if (openDateAllEmpty){
                        row.removeViewAt(2);
                    }
                    if (consumeTypeAllEmpty){
                        row.removeViewAt(3);
                    }
                    if (billCodeAllEmpty){
                        row.removeViewAt(4);
                    }
                    if (invoiceCodeAllEmpty){
                        row.removeViewAt(5);
                    }
                    if (preTaxAllEmpty){
                        row.removeViewAt(6);
                    }
                    if (taxAmountAllEmpty){
                        row.removeViewAt(7);
                    }
                    if (amountAllEmpty){
                        row.removeViewAt(8);
                    }
                    if (checkCodeAllEmpty){
                        row.removeViewAt(9);
                    }
                    if (preTaxAllEmpty){
                        row.removeViewAt(10);
                    }
                    if (saleNameAllEmpty){
                        row.removeViewAt(11);
                    }
                    if (saleDutyAllEmpty){
                        row.removeViewAt(12);
                    }
                    if (salePlaceAllEmpty){
                        row.removeViewAt(13);
                    }
                    if (saleBankAllEmpty){
                        row.removeViewAt(14);
                    }
                    if (buyNameAllEmpty){
                        row.removeViewAt(15);
                    }
                    if (saleNameAllEmpty){
                        row.removeViewAt(16);
                    }
                    if (saleDutyAllEmpty){
                        row.removeViewAt(17);
                    }
                    if (salePlaceAllEmpty){
                        row.removeViewAt(18);
                    }
                    if (saleBankAllEmpty){
                        row.removeViewAt(19);
                    }
                    if (nameAllEmpty){
                        row.removeViewAt(20);
                    }
                    if (idCardAllEmpty){
                        row.removeViewAt(21);
                    }
                    if (fromPlAllEmpty){
                        row.removeViewAt(22);
                    }
                    if (toPlAllEmpty){
                        row.removeViewAt(23);
                    }
                    if (mileageAllEmpty){
                        row.removeViewAt(24);
                    }
                    if (seatTypeAllEmpty){
                        row.removeViewAt(25);
                    }
                    if (remarksAllEmpty){
                        row.removeViewAt(26);
                    }

                }
            }
        }
    }
}
