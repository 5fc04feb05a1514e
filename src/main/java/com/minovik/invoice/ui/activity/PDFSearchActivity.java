/*
 * Finds PDF files under the external storage root on an io thread, lists them, and sends the
 * ticked ones to the server one after another. Ticks live on the PDFFileInfo items in list; the
 * sure button copies them into chosen and starts uploadPdf at index 0. Each upload's onNext picks
 * the filing call by invoiceType. In batch mode, each successful batch response advances index and
 * uploads the next file, so files go up strictly in turn. Any type string other than the batch one
 * takes the single-import path.
 */
package com.minovik.invoice.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.minovik.invoice.R;
import com.minovik.invoice.adapter.PDFAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.AddFolderBean;
import com.minovik.invoice.bean.InvoiceSuccessBean;
import com.minovik.invoice.bean.PDFFileInfo;
import com.minovik.invoice.bean.UploadPicBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.util.PDFUtil;
import com.minovik.invoice.util.UploadUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * PDF import (MyFolderListActivity starts it with extras "folderId" and "invoiceType": request 15
 * for "PDF单张导入", 16 for "PDF批量导入"). Lists the PDF files on the device's storage; the user ticks
 * one (single) or several (batch). Each chosen file is uploaded, then filed into the folder:
 * single with getPDFadd (then result 105), batch with one batch call per file (then result 106).
 */
public class PDFSearchActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PDFSearchActivity";
    /**
     * Compared with invoiceType in the click listener and after each upload; any other value, null
     * included, is treated as single import.
     */
    private static final String TYPE_BATCH = "PDF批量导入";
    /**
     * Result codes handed back to the starting screen: 105 after a single file is filed, 106 after
     * the last file of a batch.
     */
    static final int RESULT_SINGLE = 105;
    static final int RESULT_BATCH = 106;
    /**
     * Matched in onRequestPermissionsResult to know when to list the files.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 18;

    /**
     * Stays null when nobody is logged in, and is still passed unchanged to both filing calls.
     */
    private String token;
    private String folderId;
    private String invoiceType;
    /**
     * Backing list shared with the adapter; it is only cleared and refilled in place, so the
     * adapter keeps seeing the same object.
     */
    private List<PDFFileInfo> list = new ArrayList<>();
    private PDFAdapter adapter;
    // The files being sent, one after another; index is the one in flight.
    private List<PDFFileInfo> chosen = new ArrayList<>();
    /**
     * Reset to 0 on every sure tap; only the batch success path moves it forward.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_search);
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        folderId = getIntent().getStringExtra("folderId");
        invoiceType = getIntent().getStringExtra("invoiceType");
        initView();
        // Files are listed at once only when read permission is already held; otherwise loadFiles
        // waits for the user's answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadFiles();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        }
    }

    private void initView() {
        RelativeLayout back = findViewById(R.id.rl_back);
        back.setOnClickListener(this);
        TextView title = findViewById(R.id.tv_titile_name);
        // The title is the type string itself, as passed in by the starting screen.
        title.setText(invoiceType);
        findViewById(R.id.sure).setOnClickListener(this);
        RecyclerView rlv = findViewById(R.id.rlv);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PDFAdapter(list);
        rlv.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> a, @NonNull View view, int position) {
                // The position indexes list directly because the adapter was built on that same
                // list.
                PDFFileInfo item = list.get(position);
                if (TYPE_BATCH.equals(invoiceType)) {
                    // Batch mode toggles the tapped row and leaves the others as they are.
                    item.setSelect(!item.isSelect());
                } else {
                    // Single import: the tapped file becomes the only one ticked.
                    for (PDFFileInfo info : list) {
                        info.setSelect(info == item);
                    }
                }
                // The whole list is refreshed because single mode may have unticked a different
                // row.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.sure:
                // Rebuilt on every tap in list order, so files go up in the order they are shown.
                chosen.clear();
                for (PDFFileInfo info : list) {
                    if (info.isSelect()) {
                        chosen.add(info);
                    }
                }
                // With nothing ticked, a toast is shown and nothing is sent.
                if (chosen.isEmpty()) {
                    Toast.makeText(this, R.string.scr_pdf_none, Toast.LENGTH_SHORT).show();
                    return;
                }
                index = 0;
                // In single mode a tap leaves just one row ticked, and getPDFadd never advances
                // index, so only chosen.get(0) is filed.
                uploadPdf(chosen.get(index));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Listed whatever the answer: without the permission only the readable files show.
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            loadFiles();
        }
    }

    /**
     * Walks the storage on a worker thread and shows what it finds.
     */
    private void loadFiles() {
        // getPDFFiles runs on Schedulers.io so the storage walk stays off the main thread; results
        // are observed on the main thread, where list and adapter may be changed.
        Observable.fromCallable(new Callable<List<PDFFileInfo>>() {
            @Override
            public List<PDFFileInfo> call() {
                return PDFUtil.getPDFFiles(Environment.getExternalStorageDirectory());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<PDFFileInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<PDFFileInfo> files) {
                        Log.i(TAG, "PDF files found: " + files.size());
                        // Each result replaces the whole contents instead of appending to them.
                        list.clear();
                        list.addAll(files);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only a log line is written, and the list keeps its earlier
                        // contents (empty on the first load).
                        Log.e(TAG, "==========> " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void uploadPdf(final PDFFileInfo info) {
        File file = new File(info.getFilePath());
        // Only onNext is overridden here; a failed upload goes to Uploaded's own handling with
        // scr_upload_failed, and no filing call follows.
        UploadUtil.upload(file, "application/pdf", "pdf", new UploadUtil.Uploaded(this, R.string.scr_upload_failed) {
            @Override
            public void onNext(UploadPicBean uploadBean) {
                Log.i(TAG, "upload onNext: " + uploadBean.toString());
                if (TYPE_BATCH.equals(invoiceType)) {
                    // Batch filing sends the uploaded URL together with the file's name; single
                    // filing sends only the URL.
                    batch(uploadBean.getFurl(), info.getFileName());
                } else {
                    getPDFadd(uploadBean.getFurl());
                }
            }
        });
    }

    private void getPDFadd(String img) {
        // A new Retrofit instance is built for each call, against PDFADD_URL.
        MyApi myApi = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(MyApi.PDFADD_URL)
                .build()
                .create(MyApi.class);
        myApi.getPDFadd(img, folderId, token).enqueue(new Callback<AddFolderBean>() {
            @Override
            public void onResponse(Call<AddFolderBean> call, Response<AddFolderBean> response) {
                // A missing body, as with a non-2xx reply, returns silently and the screen stays
                // open.
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "getPDFadd onResponse: " + response.body().toString());
                Toast.makeText(PDFSearchActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                // Only code 0 posts InvoiceSuccessBean, sets 105 and closes; any other code just
                // shows the server message.
                if (response.body().getCode() == 0) {
                    EventBus.getDefault().post(new InvoiceSuccessBean());
                    setResult(RESULT_SINGLE);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AddFolderBean> call, Throwable t) {
                Toast.makeText(PDFSearchActivity.this, R.string.scr_network_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void batch(String file, String filename) {
        // Built per call like getPDFadd, but against PDFPL_URL.
        MyApi myApi = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(MyApi.PDFPL_URL)
                .build()
                .create(MyApi.class);
        myApi.batch(file, filename, folderId, token).enqueue(new Callback<AddFolderBean>() {
            @Override
            public void onResponse(Call<AddFolderBean> call, Response<AddFolderBean> response) {
                if (response.body() == null) {
                    return;
                }
                Log.i(TAG, "batch onResponse: " + response.body().toString());
                // A non-zero code stops the chain at this file: index is not moved and later files
                // are not sent.
                if (response.body().getCode() != 0) {
                    Toast.makeText(PDFSearchActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: with three files chosen, success on the first moves index to 1 and
                // uploads chosen.get(1); after the third, index is 3, equal to the size, so the
                // last message is shown and the screen closes with 106.
                index++;
                if (index < chosen.size()) {
                    uploadPdf(chosen.get(index));
                } else {
                    Toast.makeText(PDFSearchActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new InvoiceSuccessBean());
                    setResult(RESULT_BATCH);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AddFolderBean> call, Throwable t) {
                // A network failure also stops the chain at the current file.
                Toast.makeText(PDFSearchActivity.this, R.string.scr_network_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
