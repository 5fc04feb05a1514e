/*
 * Search screen that queries invoices by title as the user types, showing the returned rows and a
 * total from the server, backed by a local history of past queries. Each text change restarts the
 * query at page 0, pull-to-refresh repeats it, and load-more fetches the next page to append. The
 * page and refresh fields carry that state into searchInfo's callback, which chooses between
 * replacing and appending and which refresh-layout spinner to close. History is read from DbHelper
 * and reversed, is added to on Enter and when a result is opened, and a tapped history entry is
 * put back into the box, where the text watcher starts a search.
 */
package com.minovik.invoice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.adapter.SearchAdapter;
import com.minovik.invoice.adapter.SearchHistoryAdapter;
import com.minovik.invoice.api.MyApi;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.SearchBean;
import com.minovik.invoice.bean.SearchHistoryBean;
import com.minovik.invoice.model.base.BaseActivity;
import com.minovik.invoice.model.utils.DbHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private EditText mEtSearch;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * The same list object is handed to SearchAdapter and is changed in place by searchInfo and by
     * the text watcher, so the adapter must be notified after each change.
     */
    private List<SearchBean.ResultBean.ListBean> list = new ArrayList<>();
    /**
     * Rows shown by the history adapter; deleting an entry removes it both from the database and
     * from this list by position.
     */
    private List<SearchHistoryBean> history = new ArrayList<>();
    private SearchAdapter adapter;
    private SearchHistoryAdapter historyAdapter;
    /**
     * page is 0-based. Refresh and typing reset it and only load-more advances it.
     */
    private int page = 0;
    /**
     * Set only by onRefresh (true) and onLoadMore (false). Typed searches leave it unchanged, so
     * their callback closes whichever spinner the last gesture chose.
     */
    private boolean refresh = false;
    private TextView mPrice;
    /**
     * Stays null when the user is not logged in and is sent to the search as is.
     */
    private String token;
    private LinearLayout mLt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        if (MyApplication.isLogin()) {
            token = MyApplication.getToken();
        }
        initView();
    }

    private void initView() {
        mEtSearch = findViewById(R.id.et_search);
        TextView cancle = findViewById(R.id.cancle);
        cancle.setOnClickListener(this);
        RecyclerView rlv = findViewById(R.id.rlv);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mPrice = findViewById(R.id.price);
        RecyclerView rlv_history = findViewById(R.id.search_rlv);
        mLt = findViewById(R.id.lt);
        //开始搜索
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter with text hides the history and saves the query, then returns false so the
                // key is still handled normally. Enter on an empty box is consumed and does
                // nothing; every other key passes through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!mEtSearch.getText().toString().equals("")) {
                        mLt.setVisibility(View.GONE);
                        SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
                        searchHistoryBean.setTitle(mEtSearch.getText().toString());
                        //保存到数据库
                        DbHelper.getMyDbHelper().insert(searchHistoryBean);
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box empties the results, resets the total to "0.00" and shows the
                // history again. Any other change starts a new query at page 0.
                if (TextUtils.isEmpty(mEtSearch.getText().toString())) {
                    if (null!=list) {
                        list.clear();
                        mPrice.setText("0.00");
                        mLt.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    mLt.setVisibility(View.GONE);
                    page = 0;
                    // The search itself is started by the text watcher, not by Enter; page + ""
                    // sends "0" here.
                    searchInfo(mEtSearch.getText().toString(), page+"");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //读取搜索历史，最新的在前
        List<SearchHistoryBean> query = DbHelper.getMyDbHelper().query();
        Collections.reverse(query);
        //超过9条时，从数据库删除第10条
        if (query.size() > 9) {
            // With 10 or more rows, the one at index 9 after reversing is removed from the
            // database. Example: 12 rows delete the 10th, while history still receives all 12 for
            // this showing.
            DbHelper.getMyDbHelper().delete(query.get(9));
        }
        history.addAll(query);
        if (history.size() < 0) {
            mLt.setVisibility(View.GONE);
        } else {
            mLt.setVisibility(View.VISIBLE);
        }
        Log.e("tag11", "initView11: " + history.size());
        historyAdapter = new SearchHistoryAdapter(this, history);
        rlv_history.setAdapter(historyAdapter);
        rlv_history.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter.setOnItemClick(new SearchHistoryAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                // Setting the text fires onTextChanged, which hides the history and searches for
                // this title from page 0.
                mEtSearch.setText(history.get(position).getTitle());

            }
        });
        //删除
        historyAdapter.setOnItem(new SearchHistoryAdapter.OnItem() {
            @Override
            public void onClick(int position) {
                // Builds a bean holding only the tapped row's id and hands it to delete, then
                // removes the same position from the list and redraws the history.
                SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
                searchHistoryBean.setId(history.get(position).getId());
                DbHelper.getMyDbHelper().delete(searchHistoryBean);
                history.remove(position);
                historyAdapter.notifyDataSetChanged();
                Toast.makeText(SearchActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
            }
        });

        // The adapter is given the search box together with the shared result list.
        adapter = new SearchAdapter(this, list,mEtSearch);
        rlv.setAdapter(adapter);
        rlv.setLayoutManager(new LinearLayoutManager(this));

        adapter.setOnItemClick(new SearchAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(SearchActivity.this, InvoiceInfoActivity.class);
                SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
                searchHistoryBean.setTitle(mEtSearch.getText().toString());
                // Opening a result records the current box text as a history entry, as pressing
                // Enter does.
                DbHelper.getMyDbHelper().insert(searchHistoryBean);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("typid", list.get(position).getTypeid());
                startActivity(intent);
            }
        });
    }


    /**
     * The String parameter page hides the int field, so the callback below compares the page that
     * was sent, not the current field. A null title sends nothing; otherwise a new Retrofit client
     * is built for each call.
     */
    private void searchInfo(String title, String page) {
        if (title != null) {
            Retrofit retrofit = new Retrofit.Builder().
                    addConverterFactory(GsonConverterFactory.create()).
                    addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                    baseUrl("https://api.invoice.example/billinfo/").
                    build();

            MyApi myApi = retrofit.create(MyApi.class);
            Call<SearchBean> call = myApi.searchInfo(page, title, token);
            call.enqueue(new Callback<SearchBean>() {
                @Override
                public void onResponse(Call<SearchBean> call, Response<SearchBean> response) {
                    // A missing body or result only closes the spinner, leaving the current list
                    // and total as they are.
                    if (response.body() == null || response.body().getResult() == null) {
                        if (refresh) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        return;
                    }
                    Log.i("kkkk", "searchBean onResponse: " + response.body().toString());
                    mPrice.setText(response.body().getResult().getTotal() + "");
                    // 第一页替换列表，加载更多的页接在后面
                    if (refresh || page.equals("0") || TextUtils.isEmpty(mEtSearch.getText())) {
                        list.clear();
                    }
                    list.addAll(response.body().getResult().getList());
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    // Closes the spinner that matches the refresh flag at the time of the reply.
                    if (refresh) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                }

                @Override
                public void onFailure(Call<SearchBean> call, Throwable t) {
                    if (refresh) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                    Toast.makeText(SearchActivity.this, R.string.scr_network_failed, Toast.LENGTH_SHORT).show();
                }
            });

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                SearchActivity.this.finish();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        //刷新状态，不允许输入框为空
        if (TextUtils.isEmpty(mEtSearch.getText())) {
            return;
        } else {
            page = 0;
            refresh = true;
            searchInfo(mEtSearch.getText().toString(), page + "");
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        //加载状态，不允许输入框为空
        //数据不够直接关闭加载
        if (TextUtils.isEmpty(mEtSearch.getText())) {
            return;
        } else {
            // list.size() counts every row loaded so far, not only the last page. Example: 7 rows
            // close the spinner at once, while 10 rows advance page to 1 and request "1".
            if (list.size() < 10) {
                mRefreshLayout.finishLoadMore();
            } else {
                page++;
                // Clearing refresh makes the callback append the rows and close the load-more
                // spinner instead of the refresh one.
                refresh = false;
                searchInfo(mEtSearch.getText().toString(), page + "");
            }
        }
    }
}
