/*
 * Shows one stored invoice fetched from the server, lets the user edit its fields, folder, consume
 * type, reminder and photo, and sends the edits back in one update request. onCreate reads the
 * saved folder data and the login token, initView binds the views, and initData starts the fetch
 * whose callback fills both the string fields and the edit boxes and decides which detail rows are
 * visible. Saving, replacing the photo in the viewer, and uploading a new picture all lead to
 * updateInvoice, which reads the current text of every edit box; on success it may add a calendar
 * event and then returns to the folder screen. Results from the folder picker, reminder screen,
 * photo viewer, camera and gallery come back through onActivityResult by request code. rrType and
 * the two *Result fields carry the reminder state from the slide button and the reminder screen
 * through to the save.
 */
package com.minovik.invoice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.print.PrintHelper;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.minovik.invoice.R;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.InspectionBean;
import com.minovik.invoice.bean.InvoiceInfoBean;
import com.minovik.invoice.bean.UpdateInvoiceBean;
import com.minovik.invoice.bean.UploadPicBean;
import com.minovik.invoice.datepicker.DateFormatUtils;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.model.utils.LoadingDialog;
import com.minovik.invoice.util.CalendarReminderUtils;
import com.minovik.invoice.util.DownloadUtil;
import com.minovik.invoice.util.MyPrintAdapter;
import com.minovik.invoice.util.MyPrintPdfAdapter;
import com.minovik.invoice.util.PublicUtil;
import com.minovik.invoice.util.SharedPrefUtil;
import com.minovik.invoice.util.SlideButton;
import com.minovik.invoice.util.SuperEscUtil;
import com.minovik.invoice.util.UploadUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class InvoiceInfoActivity extends BaseActivity implements View.OnClickListener, SlideButton.SlideButtonOnCheckedListener {
    private static final String TAG = InvoiceInfoActivity.class.getSimpleName();
    private TextView mTitle;
    private EditText mInvoiceType;
    private EditText mOpenDate;
    private EditText mConsumetype;
    private PopupWindow popupW;
    private PopupWindow popupWindow;
    private ImageView mImg;
    private LinearLayout mMore;
    private EditText mBillcode;
    private EditText mInvoicecode;
    private EditText mPreamout;
    private EditText mTaxamout;
    private EditText mAtmout;
    private EditText mCheckcode;
    /**
     * Values from the last invoice fetch. The expand handler rebuilds rows from these strings,
     * while save reads the edit boxes instead. folderId starts as the intent extra, is replaced by
     * the server's value and then by the folder picker, and is the folder sent in updates.
     */
    private String id, typeid, uid, billcode, invoicecode, pretax,
            taxamount, amount, checkcode, salename, saleduty, saleplace, salebank, buyname,
            buyduty, buyplace, name, idcard, frompl, topl, mileage, photourl, seattype, folderId, buybank;
    private Context mContext;
    /**
     * Folder id read from the "UserInfor" preferences, distinct from folderId; it is the id handed
     * to FolderInfoActivity when this screen closes after an inspection or a successful update.
     */
    private String folderid;
    /**
     * Sent to FolderInfoActivity under the extra key "invoicecode", not "invitecode".
     */
    private String invitecode;
    private EditText mSalename;
    private EditText mSaleduty;
    private EditText mSaleplace;
    private EditText mSalebank;
    private RelativeLayout mRtCheckcode;
    private RelativeLayout mRtBillcode;
    private RelativeLayout mRtInvoicecode;
    private RelativeLayout mRtPreamout;
    private RelativeLayout mRtTaxamout;
    private RelativeLayout mRtAmout;
    private RelativeLayout mRtBuyname;
    private RelativeLayout mRtBuyduty;
    private RelativeLayout mRtBuyplace;
    private RelativeLayout mRtName;
    private RelativeLayout mRtSalename;
    private RelativeLayout mRtSaleduty;
    private RelativeLayout mRtSaleplace;
    private RelativeLayout mRtSalebank;
    private RelativeLayout mRtIdcard;
    private RelativeLayout mRtFromal;
    private RelativeLayout mRtTopl;
    private RelativeLayout mRtMileage;
    private RelativeLayout mRtSeattype;
    private LinearLayout mDown;
    private RelativeLayout mRtBuybank;
    private Button mSave;
    private SlideButton slide_button;
    /**
     * 1 while the reminder switch is on, 0 while off (0 by default). On save it decides whether
     * the *Result date and time are sent or the reminder is cleared.
     */
    private int rrType;
    private String title;
    private String remind;//是否开启报销提醒 0未开启 1已开启
    /**
     * Reminder date and time as last fetched; the save handler overwrites them with the values it
     * actually sends.
     */
    private String remindtime;
    private String reminddate;
    /**
     * Reminder date and time to send when the switch is on: copied from the server when the
     * fetched remind is "1", or taken from ReimbursementReminderActivity's result.
     */
    private String remindtimeResult;
    private String reminddateResult;
    private EditText mName;
    private EditText mIdcard;
    private EditText mFromal;
    private EditText mTopl;
    private EditText mMileage;
    private EditText mSeattype;
    private EditText mBuyname;
    private EditText mBuyduty;
    private EditText mBuyplace;
    private EditText mBuybank;
    private EditText mFoldername;
    /**
     * The reminder date string followed directly by the time string, built on save and parsed
     * after a successful update to create the calendar event.
     */
    private String times;
    /**
     * Shown before the inspection and update requests and dismissed in both their success and
     * failure callbacks.
     */
    private LoadingDialog dialog;
    /**
     * Set only when the user is logged in; otherwise it stays null and is passed as null to every
     * request.
     */
    private String token;
    private EditText mEtCommand;
    private EditText mPhototime;
    private TextView tvInspection;
    /**
     * Local path of the downloaded PDF, set only in the download success callback; it stays null
     * until then and is what the print icon prints.
     */
    private String loadPDFPath;
    private ImageView imagePrinting;

    /**
     * Pattern of year, month, day, second and millisecond used only to name the camera file.
     */
    SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
    /**
     * Computed once when the activity object is created, so the camera launch and the camera
     * result build the same file path from it.
     */
    String PICTURE_FILE = "MT" + t.format(new Date()) + ".jpg";
    /**
     * 10 means the next updateInvoice call must include photourl; updateInvoice puts it in the
     * request and resets the flag to 0, so a later plain save does not send it again.
     */
    private int furlType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_info);
        // Kept as the Context for toasts, Glide loads, intents and dialogs, including inside async
        // callbacks.
        mContext = this;
        //网络加载框
        dialog = new LoadingDialog(mContext);
        // Without a login the token stays null; the fetch, inspection and update calls still run
        // with it.
        if(MyApplication.isLogin()){
            token = MyApplication.getToken();
        }

        // These three preference values are not shown on this screen; they are only carried back
        // to FolderInfoActivity when the screen closes.
        SharedPrefUtil prefUtil = new SharedPrefUtil(mContext, "UserInfor");
        folderid = prefUtil.getString("folderid", null);
        title = prefUtil.getString("folder_title", null);
        invitecode = prefUtil.getString("invitecode", null);

        Log.i(TAG,"发票夹id-------  "+folderid);
        Log.i(TAG,"文件夹标题-------  "+title);
        Log.i(TAG,"邀请码-------  "+invitecode);
        // initView must come first: initData sets mSave's visibility and starts the fetch whose
        // callback writes into the bound views.
        initView();
        initData();
    }

    /**
     * Binds every view used later and registers this activity as the click listener; only views
     * registered here reach the switch in onClick.
     */
    private void initView() {
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        tvInspection = findViewById(R.id.tv_inspection);
        tvInspection.setOnClickListener(this);
        imagePrinting = findViewById(R.id.image_printing);
        imagePrinting.setOnClickListener(this);

        slide_button = findViewById(R.id.slide_button);
        // Five colours handed to the slide button for its unchecked, checked and circle states,
        // all hard-coded rather than read from resources.
        slide_button.setBigCircleModel(Color.parseColor("#cccccc"), Color.parseColor("#4789E0"), Color.parseColor("#00ffffff"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
        // Toggling the switch calls onCheckedChangeListener, which sets rrType and may open the
        // reminder notice or reminder screen.
        slide_button.setOnCheckedListener(this);
        mImg = findViewById(R.id.img);
        mImg.setOnClickListener(this);
        mTitle = findViewById(R.id.title);
        mInvoiceType = findViewById(R.id.invoivetype);
        mOpenDate = findViewById(R.id.opendate);
        mEtCommand = findViewById(R.id.et_command);

        mMore = findViewById(R.id.more);
        mMore.setOnClickListener(this);
        RelativeLayout rtType = findViewById(R.id.rt_type);
        rtType.setOnClickListener(this);
        mBuyname = findViewById(R.id.buyname);
        mFoldername = findViewById(R.id.foldername);
        mFoldername.setOnClickListener(this);
        RelativeLayout rtFolder = findViewById(R.id.rt_folder);
        rtFolder.setOnClickListener(this);
        LinearLayout ltRemark = findViewById(R.id.lt_remark);

        mConsumetype = findViewById(R.id.consumetype);
        mConsumetype.setOnClickListener(this);
        mBillcode = findViewById(R.id.billcode);
        mInvoicecode = findViewById(R.id.invoicecode);
        mPreamout = findViewById(R.id.preamout);
        mTaxamout = findViewById(R.id.taxamout);
        mAtmout = findViewById(R.id.atmout);
        mCheckcode = findViewById(R.id.checkcode);

        RelativeLayout rtConsumetype = findViewById(R.id.rt_consumetype);
        rtConsumetype.setOnClickListener(this);
        mRtBillcode = findViewById(R.id.rt_billcode);
        mRtInvoicecode = findViewById(R.id.rt_invoicecode);
        mRtPreamout = findViewById(R.id.rt_preamout);
        mRtTaxamout = findViewById(R.id.rt_taxamout);
        mRtAmout = findViewById(R.id.rt_amout);
        mRtCheckcode = findViewById(R.id.rt_checkcode);

        mSalename = findViewById(R.id.salename);
        mRtSalename = findViewById(R.id.rt_salename);
        mSaleduty = findViewById(R.id.saleduty);
        mRtSaleduty = findViewById(R.id.rt_saleduty);
        mSaleplace = findViewById(R.id.saleplace);
        mRtSaleplace = findViewById(R.id.rt_saleplace);
        mSalebank = findViewById(R.id.salebank);
        mRtSalebank = findViewById(R.id.rt_salebank);

        mBuyname.setOnClickListener(this);
        mRtBuyname = findViewById(R.id.rt_buyname);
        mBuyduty = findViewById(R.id.buyduty);
        mRtBuyduty = findViewById(R.id.rt_buyduty);
        mBuyplace = findViewById(R.id.buyplace);
        mRtBuyplace = findViewById(R.id.rt_buyplace);
        mName = findViewById(R.id.name);
        mRtName = findViewById(R.id.rt_name);

        mIdcard = findViewById(R.id.idcard);
        mRtIdcard = findViewById(R.id.rt_idcard);
        mFromal = findViewById(R.id.fromal);
        mRtFromal = findViewById(R.id.rt_fromal);
        mTopl = findViewById(R.id.topl);
        mRtTopl = findViewById(R.id.rt_topl);
        mMileage = findViewById(R.id.mileage);
        mRtMileage = findViewById(R.id.rt_mileage);
        mSeattype = findViewById(R.id.seattype);
        mRtSeattype = findViewById(R.id.rt_seattype);
        mDown = findViewById(R.id.down);
        mDown.setOnClickListener(this);
        mSave = findViewById(R.id.save);
        mSave.setOnClickListener(this);

        mBuybank = findViewById(R.id.buybank);
        mRtBuybank = findViewById(R.id.rt_buybank);
        mPhototime = findViewById(R.id.phototime);
        RelativeLayout rtPhoto = findViewById(R.id.rt_photo);

    }

    /**
     * Reads the invoice id, the type id for the fetch, the owner uid and the folder id from the
     * launching intent, then starts the fetch.
     */
    private void initData() {
        id = getIntent().getStringExtra("id");
        int tag = getIntent().getIntExtra("tag", 0);
        String typid = getIntent().getStringExtra("typid");
        uid = getIntent().getStringExtra("uid");
        folderId = getIntent().getStringExtra("folderid");
        String userId = MyApplication.getId();

        //分享
        if(tag == 6){
            mSave.setVisibility(View.GONE);
        }else{
            mSave.setVisibility(View.VISIBLE);
        }
        // The fetch is asynchronous, so until its callback runs the fields and edit boxes hold
        // only layout defaults.
        getInvoiceInfo(id,typid,token);
    }

    /**
     * Builds a fresh Retrofit client with a Gson converter on each call and enqueues the detail
     * request; Retrofit delivers the callback on the main thread, so it can touch views directly.
     */
    private void getInvoiceInfo(String id, String typid, String token) {
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://bill.invoice-app.example/bill/")
                .build();

        MyApi myApi = retrofit.create(MyApi.class);

        myApi.getInvoiceInfo(id, typid,token).enqueue(new Callback<InvoiceInfoBean>() {

            @Override
            public void onResponse(Call<InvoiceInfoBean> call, Response<InvoiceInfoBean> response) {
                // A detail that comes after the screen was closed has no screen to fill.
                if (response.body() == null || isDestroyed()) {
                    return;
                }
                Log.e(TAG, "---获取发票详情-----------------------  " + response.body().toString());

                // With no result object nothing is filled in and every cached string field stays
                // null.
                if (response.body().getResult() == null) {
                    return;
                }
                mFoldername.setText(response.body().getResult().getFoldername());
                mInvoiceType.setText(response.body().getResult().getInvoicetype());
                mTitle.setText(response.body().getResult().getInvoicename());
                mOpenDate.setText(response.body().getResult().getOpendate());
                mConsumetype.setText(response.body().getResult().getConsumetype());
                mEtCommand.setText(response.body().getResult().getRemarks());
                // typeid decides later which tax and party rows apply, both here and in the expand
                // handler.
                typeid = response.body().getResult().getTypeid();
                mPhototime.setText(response.body().getResult().getPhotodate());
                photourl = response.body().getResult().getPhotourl();

                billcode = response.body().getResult().getBillcode();
                invoicecode = response.body().getResult().getInvoicecode();
                pretax = response.body().getResult().getPretax();
                taxamount = response.body().getResult().getTaxamount();
                amount = response.body().getResult().getAmount();
                checkcode = response.body().getResult().getCheckcode();

                salename = response.body().getResult().getSalename();
                saleduty = response.body().getResult().getSaleduty();
                saleplace = response.body().getResult().getSaleplace();
                salebank = response.body().getResult().getSalebank();
                buyname = response.body().getResult().getBuyname();
                buyduty = response.body().getResult().getBuyduty();
                buyplace = response.body().getResult().getBuyplace();
                buybank = response.body().getResult().getBuybank();

                name = response.body().getResult().getName();
                idcard = response.body().getResult().getIdcard();
                frompl = response.body().getResult().getFrompl();
                topl = response.body().getResult().getTopl();
                seattype = response.body().getResult().getSeattype();
                mileage = response.body().getResult().getMileage();
                // Overwrites the folder id taken from the intent, so an unchanged save sends the
                // folder the server reports.
                folderId = response.body().getResult().getFolderid();
                Log.e(TAG, "--photourl--------AAAAAA----------  "+photourl);
                Log.e(TAG, "--发票详情返回的发票夹id------------------  "+folderId);
                String pdfurl = response.body().getResult().getPdf();
                Log.e(TAG, "  ---pdf-----------------------  "+pdfurl);
                String checkbill = response.body().getResult().getCheckbill();
                Log.e(TAG, "  ---checkbill为1时已查验，为0时未查验-----------------  "+checkbill);
                //操作人是否为登录人
                if(!PublicUtil.isEmpty(uid) && !PublicUtil.isEmpty(MyApplication.getId())){
                    if(uid.equals(MyApplication.getId())){
                        //查验功能
                        if(!PublicUtil.isEmpty(checkbill)){
                            if(checkbill.equals("0")){
                                tvInspection.setVisibility(View.VISIBLE);
                            }
                            if(checkbill.equals("1")){
                                tvInspection.setVisibility(View.INVISIBLE);
                            }
                        }else{
                            tvInspection.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        tvInspection.setVisibility(View.INVISIBLE);
                    }
                }

                //打印功能
                if(!PublicUtil.isEmpty(pdfurl)){
                    imagePrinting.setVisibility(View.VISIBLE);
                    //下载 pdfurl
                    DownloadUtil.get().download(pdfurl, "loadPDF", new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            loadPDFPath = String.valueOf(file);
                            Log.i(TAG, "下载成功 -loadPDFPath----------- " + loadPDFPath);
                        }

                        @Override
                        public void onDownloading(int progress) {
                            Log.i(TAG, "进度：------ " + progress+"%");
                        }

                        @Override
                        public void onDownloadFailed() {
                            Log.i(TAG, "下载失败");
                        }
                    });
                }else{
                    imagePrinting.setVisibility(View.GONE);
                }

                remind = response.body().getResult().getRemind();
                reminddate = response.body().getResult().getReminddate();
                remindtime = response.body().getResult().getRemindtime();
                Log.e(TAG, "  ---remind-----------------------  "+remind);
                Log.e(TAG, "  ---reminddate-----------------------  "+reminddate);
                Log.e(TAG, "  ---remindtime-----------------------  "+remindtime);
                //是否开启提醒
                if(!StringUtils.isEmpty(remind)){
                    // Remind "1" turns the switch on, sets rrType to 1 and copies the fetched date
                    // and time into the *Result fields, so a save without touching the switch
                    // resends the same reminder. "0" or an empty value turns it off and leaves
                    // rrType at 0; any other value changes nothing.
                    if(remind.equals("1")){
                        slide_button.setChecked(true);
                        rrType = 1;
                        reminddateResult = reminddate;
                        remindtimeResult = remindtime;
                    }else if(remind.equals("0")){
                        slide_button.setChecked(false);
                    }
                }else{
                    slide_button.setChecked(false);
                }

                // A photo URL equal to the fixed bare server address counts as no photo, like an
                // empty one, and shows the bundled placeholder; the image click handler uses the
                // same test to choose between the source picker and the viewer.
                if (!PublicUtil.isEmpty(photourl)) {
                    if (photourl.equals("http://bill.invoice-app.example/")) {
                        Glide.with(mContext).load(R.mipmap.tag).into(mImg);
                    } else {
                        Glide.with(mContext).load(photourl).into(mImg);
                    }
                } else {
                    Glide.with(mContext).load(R.mipmap.tag).into(mImg);
                }
                // The "flag" preference in "user", true by default, expands the detail rows right
                // away by the same rules as the expand button; false shows the expand button and
                // leaves the rows as laid out.
                SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
                boolean flag = prefs.getBoolean("flag", true);
                if (flag) {
                    mMore.setVisibility(View.GONE);
                    mDown.setVisibility(View.VISIBLE);

                    // Each detail row is hidden when its fetched value is empty and otherwise
                    // shown and filled. Bill code and amount apply to every type, invoice code to
                    // types "1" and "6", and the tax, check code, seller and buyer rows only to
                    // type "1". For example, typeid "6" with invoicecode "123" shows the invoice
                    // code row, while the pretax row is not touched.
                    if (billcode.equals("")) {
                        mRtBillcode.setVisibility(View.GONE);
                    } else {
                        mRtBillcode.setVisibility(View.VISIBLE);
                        mBillcode.setText(billcode);
                    }

                    if (typeid.equals("1") || typeid.equals("6")) {
                        if (invoicecode.equals("")) {
                            mRtInvoicecode.setVisibility(View.GONE);
                        } else {
                            mRtInvoicecode.setVisibility(View.VISIBLE);
                            mInvoicecode.setText(invoicecode);
                        }
                    }
                    if (typeid.equals("1")) {
                        if (pretax.equals("")) {
                            mRtPreamout.setVisibility(View.GONE);
                        } else {
                            mRtPreamout.setVisibility(View.VISIBLE);
                            mPreamout.setText(pretax);
                        }
                    }
                    if (typeid.equals("1")) {
                        if (taxamount.equals("")) {
                            mRtTaxamout.setVisibility(View.GONE);
                        } else {
                            mRtTaxamout.setVisibility(View.VISIBLE);
                            mTaxamout.setText(taxamount);
                        }
                    }
                    if (amount.equals("")) {
                        mRtAmout.setVisibility(View.GONE);
                    } else {
                        mRtAmout.setVisibility(View.VISIBLE);
                        mAtmout.setText(amount);
                    }
                    if (typeid.equals("1")) {
                        if (checkcode.equals("")) {
                            mRtCheckcode.setVisibility(View.GONE);
                        } else {
                            mRtCheckcode.setVisibility(View.VISIBLE);
                            mCheckcode.setText(checkcode);
                        }
                    }

                    if (typeid.equals("1")) {
                        if (salename.equals("")) {
                            mRtSalename.setVisibility(View.GONE);
                        } else {
                            mRtSalename.setVisibility(View.VISIBLE);
                            mSalename.setText(salename);
                        }
                        if (saleduty.equals("")) {
                            mRtSaleduty.setVisibility(View.GONE);
                        } else {
                            mRtSaleduty.setVisibility(View.VISIBLE);
                            mSaleduty.setText(saleduty);
                        }
                        if (saleplace.equals("")) {
                            mRtSaleplace.setVisibility(View.GONE);
                        } else {
                            mRtSaleplace.setVisibility(View.VISIBLE);
                            mSaleplace.setText(saleplace);
                        }
                        if (salebank.equals("")) {
                            mRtSalebank.setVisibility(View.GONE);
                        } else {
                            mRtSalebank.setVisibility(View.VISIBLE);
                            mSalebank.setText(salebank);
                        }
                        if (buyname.equals("")) {
                            mRtBuyname.setVisibility(View.GONE);
                        } else {
                            mRtBuyname.setVisibility(View.VISIBLE);
                            mBuyname.setText(buyname);
                        }
                        if (buyduty.equals("")) {
                            mRtBuyduty.setVisibility(View.GONE);
                        } else {
                            mRtBuyduty.setVisibility(View.VISIBLE);
                            mBuyduty.setText(buyduty);
                        }
                        if (buyplace.equals("")) {
                            mRtBuyplace.setVisibility(View.GONE);
                        } else {
                            mRtBuyplace.setVisibility(View.VISIBLE);
                            mBuyplace.setText(buyplace);
                        }
                        if (buybank.equals("")) {
                            mRtBuybank.setVisibility(View.GONE);
                        } else {
                            mRtBuybank.setVisibility(View.VISIBLE);
                            mBuybank.setText(buybank);
                        }
                    }

                    // The passenger fields are tested against null rather than empty, so an empty
                    // string from the server still shows its row with blank text.
                    if (name == null) {
                        mRtName.setVisibility(View.GONE);
                    } else {
                        mRtName.setVisibility(View.VISIBLE);
                        mName.setText(name);
                    }

                    if (idcard == null) {
                        mRtIdcard.setVisibility(View.GONE);
                    } else {
                        mRtIdcard.setVisibility(View.VISIBLE);
                        mIdcard.setText(idcard);
                    }
                    if (frompl == null) {
                        mRtFromal.setVisibility(View.GONE);
                    } else {
                        mRtFromal.setVisibility(View.VISIBLE);
                        mFromal.setText(frompl);
                    }
                    if (topl == null) {
                        mRtTopl.setVisibility(View.GONE);
                    } else {
                        mRtTopl.setVisibility(View.VISIBLE);
                        mTopl.setText(topl);
                    }
                    if (mileage == null) {
                        mRtMileage.setVisibility(View.GONE);
                    } else {
                        mRtMileage.setVisibility(View.VISIBLE);
                        mMileage.setText(mileage);
                    }
                    if (seattype == null) {
                        mRtSeattype.setVisibility(View.GONE);
                    } else {
                        mRtSeattype.setVisibility(View.VISIBLE);
                        mSeattype.setText(seattype);
                    }

                } else {
                    mMore.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<InvoiceInfoBean> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the one-tap inspection request for this invoice on its own base path, with the loading
     * dialog shown until a callback arrives.
     */
    private void verification(String billid, String token){
        //清除配置
        SuperEscUtil.clearActivity();
        dialog.show();
        Log.e(TAG, "--一建查验-----billid------------------  "+billid);
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://bill.invoice-app.example/electron/")
                .build();

        MyApi myApi = retrofit.create(MyApi.class);
        myApi.verification(billid,token).enqueue(new Callback<InspectionBean>() {
            @Override
            public void onResponse(Call<InspectionBean> call, Response<InspectionBean> response) {
                if (dialog != null){
                    dialog.dismiss();
                }
                if (response.body() == null) {
                    return;
                }
                Log.e(TAG, "--一建查验-----------------------  " + response.body().toString());
                // Whatever code the server returns, its message is shown and the screen is
                // replaced by FolderInfoActivity (tag 3) for the preference folder, so any
                // response with a body leaves this screen.
                Toast.makeText(mContext,response.body().getMsg(),Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, FolderInfoActivity.class);
                intent.putExtra("tag", 3);
                intent.putExtra("id", folderid);
                intent.putExtra("title",title);
                intent.putExtra("invoicecode",invitecode);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<InspectionBean> call, Throwable t) {
                if (dialog != null){
                    dialog.dismiss();
                }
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
        Intent i;
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_inspection:
                //一键查验
                verification(id,token);
                break;
            case R.id.image_printing:
                //打印
                Log.e(TAG, "  ---loadPDFPath----打印-------------------  "+loadPDFPath);
                // Prints whatever path the PDF download has stored, which is null if it has not
                // finished or failed.
                doPdfPrint(loadPDFPath);
                break;
            // Expanding applies the same row rules as the fetch callback, using the cached fetched
            // strings rather than the edit boxes, so text typed into a row before collapsing is
            // replaced by the fetched value when the rows are shown again.
            case R.id.more:
                mMore.setVisibility(View.GONE);
                mDown.setVisibility(View.VISIBLE);

                if (billcode.equals("")) {
                    mRtBillcode.setVisibility(View.GONE);
                } else {
                    mRtBillcode.setVisibility(View.VISIBLE);
                    mBillcode.setText(billcode);
                }

                if (typeid.equals("1") || typeid.equals("6")) {
                    if (invoicecode.equals("")) {
                        mRtInvoicecode.setVisibility(View.GONE);
                    } else {
                        mRtInvoicecode.setVisibility(View.VISIBLE);
                        mInvoicecode.setText(invoicecode);
                    }
                }
                if (typeid.equals("1")) {
                    if (pretax.equals("")) {
                        mRtPreamout.setVisibility(View.GONE);
                    } else {
                        mRtPreamout.setVisibility(View.VISIBLE);
                        mPreamout.setText(pretax);
                    }
                }
                if (typeid.equals("1")) {
                    if (taxamount.equals("")) {
                        mRtTaxamout.setVisibility(View.GONE);
                    } else {
                        mRtTaxamout.setVisibility(View.VISIBLE);
                        mTaxamout.setText(taxamount);
                    }
                }
                if (amount.equals("")) {
                    mRtAmout.setVisibility(View.GONE);
                } else {
                    mRtAmout.setVisibility(View.VISIBLE);
                    mAtmout.setText(amount);
                }
                if (typeid.equals("1")) {
                    if (checkcode.equals("")) {
                        mRtCheckcode.setVisibility(View.GONE);
                    } else {
                        mRtCheckcode.setVisibility(View.VISIBLE);
                        mCheckcode.setText(checkcode);
                    }
                }

                if (typeid.equals("1")) {
                    if (salename.equals("")) {
                        mRtSalename.setVisibility(View.GONE);
                    } else {
                        mRtSalename.setVisibility(View.VISIBLE);
                        mSalename.setText(salename);
                    }
                    if (saleduty.equals("")) {
                        mRtSaleduty.setVisibility(View.GONE);
                    } else {
                        mRtSaleduty.setVisibility(View.VISIBLE);
                        mSaleduty.setText(saleduty);
                    }
                    if (saleplace.equals("")) {
                        mRtSaleplace.setVisibility(View.GONE);
                    } else {
                        mRtSaleplace.setVisibility(View.VISIBLE);
                        mSaleplace.setText(saleplace);
                    }
                    if (salebank.equals("")) {
                        mRtSalebank.setVisibility(View.GONE);
                    } else {
                        mRtSalebank.setVisibility(View.VISIBLE);
                        mSalebank.setText(salebank);
                    }
                    if (buyname.equals("")) {
                        mRtBuyname.setVisibility(View.GONE);
                    } else {
                        mRtBuyname.setVisibility(View.VISIBLE);
                        mBuyname.setText(buyname);
                    }
                    if (buyduty.equals("")) {
                        mRtBuyduty.setVisibility(View.GONE);
                    } else {
                        mRtBuyduty.setVisibility(View.VISIBLE);
                        mBuyduty.setText(buyduty);
                    }
                    if (buyplace.equals("")) {
                        mRtBuyplace.setVisibility(View.GONE);
                    } else {
                        mRtBuyplace.setVisibility(View.VISIBLE);
                        mBuyplace.setText(buyplace);
                    }
                    if (buybank.equals("")) {
                        mRtBuybank.setVisibility(View.GONE);
                    } else {
                        mRtBuybank.setVisibility(View.VISIBLE);
                        mBuybank.setText(buybank);
                    }
                }

                if (name == null) {
                    mRtName.setVisibility(View.GONE);
                } else {
                    mRtName.setVisibility(View.VISIBLE);
                    mName.setText(name);
                }

                if (idcard == null) {
                    mRtIdcard.setVisibility(View.GONE);
                } else {
                    mRtIdcard.setVisibility(View.VISIBLE);
                    mIdcard.setText(idcard);
                }
                if (frompl == null) {
                    mRtFromal.setVisibility(View.GONE);
                } else {
                    mRtFromal.setVisibility(View.VISIBLE);
                    mFromal.setText(frompl);
                }
                if (topl == null) {
                    mRtTopl.setVisibility(View.GONE);
                } else {
                    mRtTopl.setVisibility(View.VISIBLE);
                    mTopl.setText(topl);
                }
                if (mileage == null) {
                    mRtMileage.setVisibility(View.GONE);
                } else {
                    mRtMileage.setVisibility(View.VISIBLE);
                    mMileage.setText(mileage);
                }
                if (seattype == null) {
                    mRtSeattype.setVisibility(View.GONE);
                } else {
                    mRtSeattype.setVisibility(View.VISIBLE);
                    mSeattype.setText(seattype);
                }
                break;
            case R.id.img:
                Log.e(TAG, "--photourl--------BBBBBB----------  "+photourl);
                // No photo, or the placeholder address, opens the camera/gallery picker; a real
                // photo opens Main2Activity, whose RESULT_REPLACED result under request code 6 is
                // handled in onActivityResult.
                if (PublicUtil.isEmpty(photourl)) {
                    popup();
                } else if (photourl.equals("http://bill.invoice-app.example/")) {
                    popup();
                } else {
                    i = new Intent(mContext, Main2Activity.class);
                    i.putExtra("img", photourl);
                    startActivityForResult(i, 6);
                }
                break;
            case R.id.consumetype:
                initPop();
                break;
            case R.id.rt_type:
                break;
            case R.id.rt_folder:
            case R.id.foldername:
                // Tag 1 opens the folder list for picking; a result code of 200 under request 100
                // carries the chosen folderId and title back.
                i = new Intent(mContext, FolderListActivity.class);
                i.putExtra("tag", 1);
                startActivityForResult(i, 100);
                break;

            case R.id.down:
                // Collapsing swaps the two buttons and hides the rows below, but the edit boxes
                // keep their text, and save still reads every box whether its row is visible or
                // not.
                mMore.setVisibility(View.VISIBLE);
                mDown.setVisibility(View.GONE);

                mRtBillcode.setVisibility(View.GONE);
                mRtInvoicecode.setVisibility(View.GONE);
                mRtPreamout.setVisibility(View.GONE);
                mRtTaxamout.setVisibility(View.GONE);

                mRtSeattype.setVisibility(View.GONE);
                mRtMileage.setVisibility(View.GONE);
                mRtTopl.setVisibility(View.GONE);
                mRtFromal.setVisibility(View.GONE);
                mRtIdcard.setVisibility(View.GONE);
                mRtName.setVisibility(View.GONE);
                mRtBuyplace.setVisibility(View.GONE);
                mRtBuyduty.setVisibility(View.GONE);
                mRtBuyname.setVisibility(View.GONE);
                mRtSalebank.setVisibility(View.GONE);
                mRtSaleplace.setVisibility(View.GONE);
                mRtSaleduty.setVisibility(View.GONE);
                mRtSalename.setVisibility(View.GONE);
                mRtCheckcode.setVisibility(View.GONE);

                mRtAmout.setVisibility(View.GONE);
                break;
            case R.id.save:
                // Switch off: the date and time are cleared and remind becomes "0", which
                // updateInvoice always sends, so the server's reminder is turned off.
                if(rrType == 0){//关闭0
                    reminddate = "";
                    remindtime = "";
                    remind = "0";
                }
                if(rrType == 1){//开启1
                    // Switch on: sends the reminder chosen on the reminder screen, or the fetched
                    // one if the screen was never opened.
                    reminddate = reminddateResult;
                    remindtime = remindtimeResult;
                    remind = "1";
                }
                Log.i(TAG," 拍完保存-------folderId发票夹id------- "+folderId);
                // With the switch off this is "" + "" = "", so no calendar event is added after
                // the update.
                times = reminddate + remindtime;
                // The photo URL is passed along but only goes into the request when furlType is
                // 10, which a plain save does not set.
                updateInvoice(id, folderId, mInvoiceType.getText().toString(), mPhototime.getText().toString(),
                        mOpenDate.getText().toString(), mConsumetype.getText().toString(),
                        mEtCommand.getText().toString(),
                        mBillcode.getText().toString(), mInvoicecode.getText().toString(),
                        mPreamout.getText().toString(),
                        mTaxamout.getText().toString(), mAtmout.getText().toString(), mCheckcode.getText().toString(),
                        mSalename.getText().toString(), mSaleduty.getText().toString(),
                        mSaleplace.getText().toString(), mSalebank.getText().toString(),
                        mBuyname.getText().toString(), mBuyduty.getText().toString(), mBuyplace.getText().toString(),
                        mName.getText().toString(), mIdcard.getText().toString(),
                        mFromal.getText().toString(), mTopl.getText().toString(), mMileage.getText().toString(),
                        mSeattype.getText().toString(),
                        remind, reminddate, remindtime, photourl, mBuybank.getText().toString());

                break;
            default:
                break;
        }
    }

    /**
     * Builds the update as a form map and enqueues it; the loading dialog stays up until a
     * callback. The id is always sent, each text field only when it is not empty, so a field the
     * user cleared is left out of the request rather than sent blank.
     */
    private void updateInvoice(String id, String folderid, String invoicetype,
                               String photodate,
                               String opendate, String consumetype, String remarks,
                               String billcode, String invoicecode,
                               String pretax, String taxamout, String amout,
                               String checkcode, String salename,
                               String saleduty, String saleplace, String salebank,
                               String buyname, String buyduty, String buyplace,
                               String name, String idcard,
                               String frompl, String topl, String mileage, String seattype,
                               String remind, String reminddate,String remindtime,
                               String furl, String buybank) {
        //清除配置
        SuperEscUtil.clearActivity();
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://bill.invoice-app.example/bill/")
                .build();
        MyApi myApi = retrofit.create(MyApi.class);

        // Map keys follow the server's spelling, for example "taxamount" and "amount" for the
        // taxamout and amout parameters.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        if (!StringUtils.isEmpty(folderid)) {
            map.put("folderid", folderid);
        }
        if (!StringUtils.isEmpty(frompl)) {
            map.put("frompl", frompl);
        }
        if (!StringUtils.isEmpty(mileage)) {
            map.put("mileage", mileage);
        }
        if (!StringUtils.isEmpty(photodate)) {
            map.put("photodate", photodate);
        }
        if (!StringUtils.isEmpty(seattype)) {
            map.put("seattype", seattype);
        }
        if (!StringUtils.isEmpty(topl)) {
            map.put("topl", topl);
        }
        if (!StringUtils.isEmpty(name)) {
            map.put("name", name);
        }
        if (!StringUtils.isEmpty(idcard)) {
            map.put("idcard", idcard);
        }
        if (!StringUtils.isEmpty(salename)) {
            map.put("salename", salename);
        }
        if (!StringUtils.isEmpty(saleplace)) {
            map.put("saleplace", saleplace);
        }
        if (!StringUtils.isEmpty(buyduty)) {
            map.put("buyduty", buyduty);
        }
        if (!StringUtils.isEmpty(buyplace)) {
            map.put("buyplace", buyplace);
        }
        if (!StringUtils.isEmpty(saleduty)) {
            map.put("saleduty", saleduty);
        }
        if (!StringUtils.isEmpty(salebank)) {
            map.put("salebank", salebank);
        }
        if (!StringUtils.isEmpty(taxamout)) {
            map.put("taxamount", taxamout);
        }
        if (!StringUtils.isEmpty(buyname)) {
            map.put("buyname", buyname);
        }
        if (!StringUtils.isEmpty(checkcode)) {
            map.put("checkcode", checkcode);
        }
        if (!StringUtils.isEmpty(pretax)) {
            map.put("pretax", pretax);
        }
        if (!StringUtils.isEmpty(amout)) {
            map.put("amount", amout);
        }
        if (!StringUtils.isEmpty(billcode)) {
            map.put("billcode", billcode);
        }
        if (!StringUtils.isEmpty(invoicetype)) {
            map.put("invoicetype", invoicetype);
        }
        if (!StringUtils.isEmpty(invoicecode)) {
            map.put("invoicecode", invoicecode);
        }
        if (!StringUtils.isEmpty(opendate)) {
            map.put("opendate", opendate);
        }
        if (!StringUtils.isEmpty(consumetype)) {
            map.put("consumetype", consumetype);
        }
        if (!StringUtils.isEmpty(remarks)) {
            map.put("remarks", remarks);
        }
        if (!StringUtils.isEmpty(buybank)) {
            map.put("buybank", buybank);
        }

        // The three reminder values are put unconditionally, even when null, unlike the fields
        // above.
        map.put("remind", remind);
        map.put("reminddate", reminddate);
        map.put("remindtime", remindtime);
        Log.i(TAG,"furlType-------1111111------------------  "+furlType);
        // Only a photo replacement or upload sets the flag to 10; resetting it here, before the
        // request completes, means later saves omit photourl.
        if(furlType == 10){
            Log.i(TAG,"furlType-------2222222------------------  "+furlType);
            map.put("photourl", furl);
            furlType=0;
        }

        Log.e(TAG, "修改发票信息----参数-map----  " + map);
        myApi.updateInvoice(map, token).enqueue(new Callback<UpdateInvoiceBean>() {
            @Override
            public void onResponse(Call<UpdateInvoiceBean> call, Response<UpdateInvoiceBean> response) {
                if (dialog != null){
                    dialog.dismiss();
                }
                if (response.body() == null) {
                    return;
                }
                Log.e(TAG, "修改发票信息---------  " + response.body().toString());
                Log.i(TAG, "修改发票信息--------times------------------  "+times);
                // Code 0 is success; any other code only shows the server message and leaves the
                // user on this screen with the dialog dismissed.
                if (response.body().getCode() == 0) {
                    Toast.makeText(mContext,response.body().getMsg(),Toast.LENGTH_SHORT).show();
                    //修改发票信息，开启了提醒时按照设置的时间添加日历提醒
                    if ("1".equals(remind) && !StringUtils.isEmpty(times)) {
                    // times is turned into a timestamp by DateFormatUtils.str2Long and back into a
                    // string by PublicUtil.timeStamp2Date before being handed to the calendar
                    // helper with the app name and reminder text.
                    long time = DateFormatUtils.str2Long(times, true);
                    Log.i(TAG, "修改发票信息--------time------------------  "+time);
                    String newtimes = PublicUtil.timeStamp2Date(time, "");
                    Log.i(TAG, "修改发票信息--------newtimes------------------  "+newtimes);
                    CalendarReminderUtils.addCalendarEvent(mContext,newtimes,getResources().getString(R.string.app_name),getResources().getString(R.string.invoice_reimbursement_reminde));
                    }

                    Intent intent = new Intent(mContext, FolderInfoActivity.class);
                    intent.putExtra("tag", 3);
                    // The parameter folderid shadows the field, so the qualifier is needed to
                    // return to the folder from preferences rather than the folder just sent in
                    // the update.
                    intent.putExtra("id", InvoiceInfoActivity.this.folderid);
                    intent.putExtra("title", title);
                    intent.putExtra("invoicecode", invitecode);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(mContext,response.body().getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateInvoiceBean> call, Throwable t) {
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Bottom sheet listing consume types; choosing one copies that option's label text into the
     * consume type box, so the saved value is whatever the layout's label says.
     */
    private void initPop() {

        final View view = LayoutInflater.from(this).inflate(R.layout.layout_more, null);
        TextView ok = view.findViewById(R.id.ok);
        TextView cancle = view.findViewById(R.id.cancle);
        TextView food = view.findViewById(R.id.food);
        TextView car = view.findViewById(R.id.car);
        TextView phone = view.findViewById(R.id.phone);
        TextView work = view.findViewById(R.id.work);
        TextView post = view.findViewById(R.id.post);
        TextView acc = view.findViewById(R.id.acc);
        TextView meal = view.findViewById(R.id.meal);
        TextView other = view.findViewById(R.id.other);
        // This local variable shadows the popupWindow field, so the listeners below dismiss this
        // sheet and the reminder popup stored in the field is untouched.
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Ok and cancel only close the sheet; neither changes the consume type.
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        food.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mConsumetype.setText(food.getText().toString());
                popupWindow.dismiss();
            }
        });
        car.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mConsumetype.setText(car.getText().toString());
                popupWindow.dismiss();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mConsumetype.setText(phone.getText().toString());
                popupWindow.dismiss();
            }
        });
        work.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mConsumetype.setText(work.getText().toString());
                popupWindow.dismiss();
            }
        });
        post.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mConsumetype.setText(post.getText().toString());
                popupWindow.dismiss();
            }
        });
        acc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mConsumetype.setText(acc.getText().toString());
                popupWindow.dismiss();
            }
        });
        meal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mConsumetype.setText(meal.getText().toString());
                popupWindow.dismiss();
            }
        });
        other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mConsumetype.setText(other.getText().toString());
                popupWindow.dismiss();
            }
        });
        //添加pop窗口关闭事件
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The activity window is dimmed to 30% while the sheet is open; the dismiss listener
        // restores full opacity for every way it closes, whether by a choice, a button or a tap
        // outside.
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onCheckedChangeListener(boolean isChecked) {
        //状态改变监听
        if (isChecked) {
            Log.i(TAG,"  ---开启------isChecked-----------------  "+isChecked);
            rrType = 1;
            // When the fetched reminder was already on with both a date and a time, a notice
            // naming them appears first and its confirm button leads to the reminder screen;
            // otherwise the reminder screen opens directly under request code 1.
            if("1".equals(remind) && (!StringUtils.isEmpty(reminddate) && (!StringUtils.isEmpty(remindtime)))){
                popu();
            }else{
                Intent intent = new Intent(mContext, ReimbursementReminderActivity.class);
                intent.putExtra("reminddate",reminddate);
                intent.putExtra("remindtime",remindtime);
                startActivityForResult(intent, 1);
            }

        } else {
            Log.e(TAG,"  ---关闭------isChecked-----------------  "+isChecked);
            // Switching off keeps the date and time in the fields; the save handler is what clears
            // them.
            rrType = 0;
        }
    }

    /**
     * Full-screen modal notice about the existing reminder, stored in the popupWindow field; it
     * closes only through its confirm button.
     */
    public void popu() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
        popupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(false);//设置点击空白处PopWindow不会消失
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        // The fetched date and time are joined with no separator inside the message.
        String content = "你设置了此发票"+reminddate+remindtime+"的报销提醒，请尽快报销";
        tv_content.setText(content);
        TextView tv_determine = inflate.findViewById(R.id.tv_determine);
        // Confirming closes the notice and opens the reminder screen with the fetched date and
        // time, whose result code 10 returns the new values under request code 1.
        tv_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Intent intent = new Intent(mContext, ReimbursementReminderActivity.class);
                intent.putExtra("reminddate",reminddate);
                intent.putExtra("remindtime",remindtime);
                startActivityForResult(intent, 1);
            }
        });
        //设置好参数之后再show
        popupWindow.showAtLocation(inflate, Gravity.CENTER, 0, 0);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 100 && resultCode == 200){
            // Only folderId changes here; the invoice is not updated until the user saves.
            folderId = data.getStringExtra("folderId");
            Log.i(TAG," onActivityResult-------folderId发票夹id------- "+folderId);
            // This local title shadows the field, so the preference folder title sent back to
            // FolderInfoActivity stays unchanged.
            String title = data.getStringExtra("title");
            mFoldername.setText(title);
        }
        if(requestCode == 1 && resultCode == 10){
            // Stores the chosen reminder only in the *Result fields; rrType is already 1 from the
            // switch, and the save handler copies these into the request.
            reminddateResult = data.getStringExtra("reminddate");
            remindtimeResult = data.getStringExtra("remindtime");
            Log.i(TAG," onActivityResult-------reminddateResult------- "+reminddateResult);
            Log.i(TAG," onActivityResult-------remindtimeResult------- "+remindtimeResult);
        }
        if(requestCode == 6 && resultCode == Main2Activity.RESULT_REPLACED){
            String furl = data.getStringExtra("furl");
            Log.i(TAG," onActivityResult-------furl------- "+furl);
            // A photo replaced in the viewer is saved at once: the flag makes updateInvoice
            // include the new furl, and all other fields are sent from the current edit boxes and
            // reminder state, so a successful update also closes the screen.
            furlType = 10;
            updateInvoice(id, folderId, mInvoiceType.getText().toString(), mPhototime.getText().toString(),
                    mOpenDate.getText().toString(), mConsumetype.getText().toString(),
                    mEtCommand.getText().toString(),
                    mBillcode.getText().toString(), mInvoicecode.getText().toString(),
                    mPreamout.getText().toString(),
                    mTaxamout.getText().toString(), mAtmout.getText().toString(), mCheckcode.getText().toString(),
                    mSalename.getText().toString(), mSaleduty.getText().toString(),
                    mSaleplace.getText().toString(), mSalebank.getText().toString(),
                    mBuyname.getText().toString(), mBuyduty.getText().toString(), mBuyplace.getText().toString(),
                    mName.getText().toString(), mIdcard.getText().toString(),
                    mFromal.getText().toString(), mTopl.getText().toString(), mMileage.getText().toString(),
                    mSeattype.getText().toString(),
                    remind, reminddate, remindtime, furl, mBuybank.getText().toString());
        }
        if (requestCode == UploadUtil.REQUEST_CAMERA) {
            //设置保存路劲
            File file = new File(Environment.getExternalStorageDirectory() + "/" + PICTURE_FILE);
            Log.e(TAG," -getPath-------------------- "+file.getPath());
            uploadPic(file.getPath());
        }
        if (requestCode == UploadUtil.REQUEST_PICK) {

            // A cancelled gallery pick returns no data, and nothing is uploaded.
            if (data == null) {
                return;
            }

            // Resolves the picked content Uri to a file path through the MediaStore data column,
            // since uploadPic takes a path.
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Log.e(TAG,"filePathColumn --------------------- "+proj);
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            cursor.moveToFirst();
            String picturePath = cursor.getString(cursor.getColumnIndex(proj[0]));
            try {
                PublicUtil.getBitmapFormUri(uri,mContext);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The cursor is closed before the upload; the path string is all that is needed
            // afterwards.
            cursor.close();
            uploadPic(picturePath);
        }
    }

    /**
     * Sends the image file as a multipart part named "file" with a "picture" text part, on an IO
     * thread with results observed on the main thread.
     */
    private void uploadPic(String path){
        Log.e(TAG, "uploadPic:---上传图片-------------- "+path);
        File file = new File(path);
        Retrofit r = new Retrofit.Builder()
                .baseUrl("https://bill.invoice-app.example/user/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        //得到retrofit对象
        MyApi requestPostApi = r.create(MyApi.class);//通过代理模式创建RequestPostApi实例
        // The file is read by OkHttp when the request body is written, so it must still exist when
        // the upload runs.
        RequestBody photo = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part photoPart = MultipartBody.Part.createFormData("file", file.getName(), photo);
        //执行请求
        requestPostApi.upload(RequestBody.create(MediaType.parse("multipart/form-data"), "picture"), photoPart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadPicBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(UploadPicBean imageUploadBean) {
                        Log.i(TAG, "输出结果-----------------" + imageUploadBean.toString());
                        // furl is the value stored on the invoice as its photourl, while url is
                        // the address loaded into the image view.
                        String furl = imageUploadBean.getFurl();
                        Log.i(TAG, "输出结果----furl-------------" +  furl);
                        String url = imageUploadBean.getUrl(); //服务器返回的地址
                        Log.i(TAG, "输出结果----头像url-------------" + url);
                        // Glide is skipped once the activity is destroyed, since it cannot load
                        // into a destroyed activity.
                        if (!isDestroyed()) {
                            Glide.with(mContext).load(url).into(mImg);
                        }
                        // Setting the flag before the call makes updateInvoice send the new furl,
                        // so the upload is saved to the invoice immediately together with the
                        // current field values.
                        furlType = 10;
                        updateInvoice(id, folderId, mInvoiceType.getText().toString(), mPhototime.getText().toString(),
                    mOpenDate.getText().toString(), mConsumetype.getText().toString(),
                    mEtCommand.getText().toString(),
                    mBillcode.getText().toString(), mInvoicecode.getText().toString(),
                    mPreamout.getText().toString(),
                    mTaxamout.getText().toString(), mAtmout.getText().toString(), mCheckcode.getText().toString(),
                    mSalename.getText().toString(), mSaleduty.getText().toString(),
                    mSaleplace.getText().toString(), mSalebank.getText().toString(),
                    mBuyname.getText().toString(), mBuyduty.getText().toString(), mBuyplace.getText().toString(),
                    mName.getText().toString(), mIdcard.getText().toString(),
                    mFromal.getText().toString(), mTopl.getText().toString(), mMileage.getText().toString(),
                    mSeattype.getText().toString(),
                    remind, reminddate, remindtime, furl, mBuybank.getText().toString());
                    }
                    @Override
                    public void onError(Throwable e) {
                        //请求失败
                        Log.e(TAG,"==========> "+ e.getMessage());
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Prints a bundled drawable through PrintHelper, scaled to fit the page.
     */
    private void doPhotoPrint() {
        PrintHelper photoPrinter = new PrintHelper(mContext);
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_background);
        photoPrinter.printBitmap("droids.jpg - test print", bitmap);
    }

    /**
     * Prints the given bitmap, scaled to fit the page, under a fixed job name.
     */
    private void doPrintPictures(Bitmap bitmap){

        PrintHelper photoPrinter = new PrintHelper(mContext);
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        photoPrinter.printBitmap("Print Bitmap", bitmap);

    }


    /**
     * Prints a PDF through MyPrintAdapter with the colour mode set to colour.
     */
    private void onPrintPdf(String pdfPath) {
        Log.e(TAG, "filePath--------  "+pdfPath);
        PrintManager printMgr = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintAttributes.Builder printBuilder = new PrintAttributes.Builder();
        //彩色或黑白
        printBuilder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
        printMgr.print("test pdf print", new MyPrintAdapter(mContext, pdfPath), printBuilder.build());
    }

    /**
     * Hands the path to MyPrintPdfAdapter under a fixed job name; null attributes leave page size
     * and colour to the print framework's defaults.
     */
    private void doPdfPrint(String path){
        PrintManager printManager = (PrintManager)getSystemService(PRINT_SERVICE);
        String jobName = "jobName";
        //参数3 是打印参数
        printManager.print(jobName, new MyPrintPdfAdapter(path),null);
    }

    /**
     * Bottom sheet offering camera, gallery or cancel; it is kept in popupW because showCamer and
     * openPhoto close it before starting their intents.
     */
    private void popup() {
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_pop, null);
        TextView take = view.findViewById(R.id.take);
        TextView photo = view.findViewById(R.id.photo);
        TextView cancle = view.findViewById(R.id.cancle);
        popupW = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupW.setFocusable(true);
        popupW.setOutsideTouchable(true);
        popupW.setAnimationStyle(R.style.popwin_anim);
        popupW.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        //添加pop窗口关闭事件
        WindowManager.LayoutParams lpp = getWindow().getAttributes();
        // Dims the window the same way as the consume type sheet, and the dismiss listener
        // restores it whichever option closes the sheet.
        lpp.alpha = 0.3f;
        getWindow().setAttributes(lpp);
        popupW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lpp = getWindow().getAttributes();
                lpp.alpha = 1f;
                getWindow().setAttributes(lpp);
            }
        });

        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCamer();
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhoto();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupW.dismiss();
            }
        });
    }

    private void showCamer() {
        // The sheet is closed first so it is not left open over the camera screen.
        popupW.dismiss();

        //判断SD卡是否存在，并且可以读写
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //启动拍照,并保存到临时文件
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full-size image to PICTURE_FILE in the external storage root,
            // and onActivityResult reads it back from the same path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PICTURE_FILE)));
            startActivityForResult(intent, UploadUtil.REQUEST_CAMERA);
        } else {
            Toast.makeText(this, "内存不可用", Toast.LENGTH_LONG).show();
        }
    }

    private void openPhoto() {
        // Closes the source sheet, then asks for an image from external storage; the chosen
        // content Uri comes back under REQUEST_PICK.
        popupW.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, UploadUtil.REQUEST_PICK);
    }
}
