/*
 * Binds invoice rows for a BaseQuickAdapter from beans holding name, amount, bill code, dates,
 * owner, photo and status flags. convert maps each flag to the visibility of its badge and reads
 * the selection circle's mark from the bean's ischeck, so selection lives in the data rather than
 * in the views. setIndex changes the mode and writes ischeck on every bean before a full refresh,
 * and a tap on a circle flips one bean and reports through the select callback so the host can
 * recount.
 */
package com.minovik.invoice.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.minovik.invoice.R;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.InvoiceTimeBean;
import com.minovik.invoice.util.PublicUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Invoice rows. index picks the selection mode (0 none, 1 and 2 the circle shown; setIndex selects
 * all or none), and timetype picks which date is shown.
 */
public class TimeItemAdapter extends BaseQuickAdapter<InvoiceTimeBean.ResultBean.ListBean, BaseViewHolder> {

    private static final String TAG = TimeItemAdapter.class.getSimpleName();

    /**
     * Selection mode; the constructor's value applies until setIndex changes it.
     */
    private int index;
    /**
     * 11 shows the open date and 12 the photo date; fixed for the adapter's life.
     */
    private final int timetype;

    public TimeItemAdapter(List<InvoiceTimeBean.ResultBean.ListBean> data, int index, int timetype) {
        super(R.layout.item_invoce_inner, data);
        this.index = index;
        this.timetype = timetype;
    }

    public interface OnItemClick {
        void onClick(int position);
    }

    /**
     * 多选回调
     */
    public interface ISelectCallBack {
        void onSelect();
    }

    private ISelectCallBack iSelectCallBack;

    public void setISelectCallBack(ISelectCallBack iSelectCallBack) {
        this.iSelectCallBack = iSelectCallBack;
    }

    /**
     * Writes ischeck on every loaded bean before the refresh, so rows bound afterwards draw their
     * circle from the new value.
     */
    public void setIndex(int index) {
        this.index = index;
        for (InvoiceTimeBean.ResultBean.ListBean bean : getData()) {
            bean.setIscheck(index == 1);
        }
        notifyDataSetChanged();
    }

    /**
     * The pattern always gives two decimals, e.g. 3.5 becomes "3.50" and 0.004 becomes "0.00".
     */
    public static String doubleToString(double num) {
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }


    @Override
    protected void convert(BaseViewHolder helper, InvoiceTimeBean.ResultBean.ListBean resultBean) {
        View view = helper.itemView;
        ImageView img = view.findViewById(R.id.img);
        TextView title = view.findViewById(R.id.title);
        TextView price = view.findViewById(R.id.price);
        TextView date = view.findViewById(R.id.date);
        ImageView cicle = view.findViewById(R.id.cicle);
        ImageView chayan = view.findViewById(R.id.chayan);
        ImageView zuofei = view.findViewById(R.id.zuofei);
        ImageView pretax = view.findViewById(R.id.pretax);
        TextView billcodeText = view.findViewById(R.id.billcode);
        ImageView txtDel = view.findViewById(R.id.txt_delete);
        ImageView shareInfo = view.findViewById(R.id.share_info);
        ImageView ivPdf = view.findViewById(R.id.iv_pdf);
        ImageView ivWx = view.findViewById(R.id.iv_wx);

        // Any other timetype leaves the date text as the recycled row had it.
        if (timetype == 11) {
            date.setText(resultBean.getOpendate());
        } else if (timetype == 12) {
            date.setText(resultBean.getPhotodate());
        }

        billcodeText.setText(resultBean.getBillcode());
        // Comparing the formatted text means an amount that rounds to zero, such as 0.004, counts
        // as zero; with type "1" the pretax badge shows. Both branches print the amount the same
        // way.
        if(doubleToString(resultBean.getAmount()).equals("0.00") && resultBean.getTypeid().equals("1")){
            pretax.setVisibility(View.VISIBLE);
            price.setText(doubleToString(resultBean.getAmount()));
        }else {
            pretax.setVisibility(View.GONE);
            price.setText(doubleToString(resultBean.getAmount()));
        }

        title.setText(resultBean.getInvoicename());

        // A bean whose owner differs from the signed-in id shows the share badge in place of the
        // delete icon.
        if (!resultBean.getUid().equals(MyApplication.getId())) {
            shareInfo.setVisibility(View.VISIBLE);
            txtDel.setVisibility(View.GONE);
        } else {
            shareInfo.setVisibility(View.GONE);
            txtDel.setVisibility(View.VISIBLE);
        }

        // An empty photo URL, or one equal to either of two fixed base addresses, falls back to
        // the bundled tag image.
        if (resultBean.getPhotourl().equals("http://bill.app-host.example/") || PublicUtil.isEmpty(resultBean.getPhotourl()) || resultBean.getPhotourl().equals("http://imgs.app-host.example/")) {
            Glide.with(view.getContext()).load(R.mipmap.tag).into(img);
        } else {
            Glide.with(view.getContext()).load(resultBean.getPhotourl()).into(img);
        }

        if (resultBean.getCheckbill().equals("1")) {
            chayan.setVisibility(View.VISIBLE);
        } else {
            chayan.setVisibility(View.GONE);
        }

        // Checkstate "2" shows the zuofei badge and hides the chayan badge set just above, so this
        // step must come after it; an empty checkstate leaves the zuofei badge as recycled.
        String zuofeiCheckstate = resultBean.getCheckstate();
        if (!PublicUtil.isEmpty(zuofeiCheckstate)) {
            if (zuofeiCheckstate.equals("2")) {
                zuofei.setVisibility(View.VISIBLE);
                chayan.setVisibility(View.GONE);
            } else {
                zuofei.setVisibility(View.GONE);
            }
        }
        Log.i(TAG, "来源0-app 1-PDF 2-微信 3-支付宝----------------  " + resultBean.getSource());
        // Source "1" shows the PDF icon, "2" the wx icon, and any other value hides both.
        if (resultBean.getSource().equals("1")) {
            ivPdf.setVisibility(View.VISIBLE);
            ivWx.setVisibility(View.GONE);
        } else if (resultBean.getSource().equals("2")) {
            ivWx.setVisibility(View.VISIBLE);
            ivPdf.setVisibility(View.GONE);
        } else {
            ivPdf.setVisibility(View.GONE);
            ivWx.setVisibility(View.GONE);
        }

        // 0 hides the circle and clears the bean's selection; 1 and 2 show the circle as the bean's
        // selection, which setIndex and the list's edit mode set, so a row's tap outlasts a rebind.
        if (index == 0) {
            cicle.setVisibility(View.GONE);
            cicle.setImageResource(R.mipmap.checkcicle);
            resultBean.setIscheck(false);
        } else if (index == 1) {
            cicle.setVisibility(View.VISIBLE);
            cicle.setImageResource(resultBean.isIscheck() ? R.mipmap.checkcicle_click : R.mipmap.checkcicle);
        } else if (index == 2) {
            cicle.setVisibility(View.VISIBLE);
            cicle.setImageResource(resultBean.isIscheck() ? R.mipmap.checkcicle_click : R.mipmap.checkcicle);
        }

        cicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips only this bean and its image in place, without a rebind, so the change
                // shows at once.
                if (resultBean.isIscheck()) {
                    cicle.setImageResource(R.mipmap.checkcicle);
                    resultBean.setIscheck(false);
                } else {
                    cicle.setImageResource(R.mipmap.checkcicle_click);
                    resultBean.setIscheck(true);
                }

                // 调接口 刷新一些控件
                if (iSelectCallBack != null) {
                    iSelectCallBack.onSelect();
                }

            }
        });

    }

    public OnItemClick onItemClick;
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }


}
