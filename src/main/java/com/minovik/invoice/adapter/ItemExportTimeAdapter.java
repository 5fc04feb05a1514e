/*
 * Binds each invoice row of an export list: it fills the date, bill code, type and pretax price,
 * and loads the photo or falls back to a bundled tag image. It shows the share icon or the delete
 * icon depending on whether the item's uid matches MyApplication.getId(), and sets the verified
 * and void marks. A selection circle, governed by the index mode fixed at construction, flips the
 * item's own check flag on tap and then calls ISelectCallBack so the host can react. The timetype
 * given at construction chooses between the open date and the photo date.
 */
package com.minovik.invoice.adapter;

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

public class ItemExportTimeAdapter extends BaseQuickAdapter<InvoiceTimeBean.ResultBean.ListBean, BaseViewHolder> {

    /**
     * Stored by setItemPosition, which then rebinds every visible row through
     * notifyDataSetChanged.
     */
    private int position;
    public OnItemClick onItemClick;
    /**
     * Optional: when null, a tap on the circle still flips the item's flag and icon, but nothing
     * is notified.
     */
    private ISelectCallBack iSelectCallBack;
    /* * index是判断显示不显示对号的
     * 0 代表不显示勾勾和空圈
     * 1 and 2 show the circle, ticked as the invoice's own check flag is; the caller sets the
     * flags (all checked for 1, all unchecked for 2)
     * */
    private int index;
    /**
     * 11 shows the open date and 12 the photo date; any other value leaves the date view
     * untouched.
     */
    private final int timetype;

    /**
     * index and timetype stay fixed for the adapter's life; data goes to the base class, which
     * keeps it as the row list.
     */
    public ItemExportTimeAdapter(List<InvoiceTimeBean.ResultBean.ListBean> data, int index, int timetype) {
        super(R.layout.item_invoce_inner, data);
        this.index = index;
        this.timetype = timetype;
    }

    public void setISelectCallBack(ISelectCallBack iSelectCallBack) {
        this.iSelectCallBack = iSelectCallBack;
    }

    public interface OnItemClick {
        void onClick(int position);
    }

    public interface ISelectCallBack {
        void onSelect();
    }

    public void setItemPosition(int itemPosition) {
        this.position = itemPosition;
        notifyDataSetChanged();
    }


    /**
     * Formats to exactly two fraction digits with DecimalFormat's default half-even rounding; e.g.
     * 3.456 gives 3.46 and 0.004 gives 0.00, which counts as zero in the pretax check.
     */
    public static String doubleToString(double num) {
        return new DecimalFormat("0.00").format(num);//保留2位小数
    }

    /**
     * Runs for each row as it is bound. Views are looked up from itemView on every call rather
     * than held in holder fields, and most visibilities are set in both branches so a recycled row
     * does not show another row's state.
     */
    @Override
    protected void convert(BaseViewHolder helper, final InvoiceTimeBean.ResultBean.ListBean item) {

        ImageView img = helper.itemView.findViewById(R.id.img);
        TextView title = helper.itemView.findViewById(R.id.title);
        TextView price = helper.itemView.findViewById(R.id.price);
        TextView date = helper.itemView.findViewById(R.id.date);
        ImageView cicle = helper.itemView.findViewById(R.id.cicle);
        ImageView chayan = helper.itemView.findViewById(R.id.chayan);
        ImageView zuofei = helper.itemView.findViewById(R.id.zuofei);
        ImageView pretax = helper.itemView.findViewById(R.id.pretax);
        TextView billcode = helper.itemView.findViewById(R.id.billcode);
        ImageView txt_delete = helper.itemView.findViewById(R.id.txt_delete);
        ImageView share_info = helper.itemView.findViewById(R.id.share_info);

        if (timetype == 11) {
            date.setText(item.getOpendate());
        } else if (timetype == 12) {
            date.setText(item.getPhotodate());
        }

        billcode.setText(item.getBillcode());

        // The pretax badge shows only when the amount rounds to "0.00" and the type id is "1". The
        // price shows pretax either way.
        if (doubleToString(item.getAmount()).equals("0.00") && item.getTypeid().equals("1")) {
            pretax.setVisibility(View.VISIBLE);
            price.setText(doubleToString(item.getPretax()));
        } else {
            pretax.setVisibility(View.GONE);
            price.setText(doubleToString(item.getPretax()));
        }
        title.setText(item.getInvoicetype());

        /**
         * 判断用户id跟文件上传者的id是否想同还确定显示与否
         */
        if (!item.getUid().equals(MyApplication.getId())) {
            share_info.setVisibility(View.VISIBLE);
            txt_delete.setVisibility(View.GONE);
        } else {
            share_info.setVisibility(View.GONE);
            txt_delete.setVisibility(View.VISIBLE);

        }


        // A photo URL that is empty or equal to either fixed base URL has no image to load, so the
        // bundled tag image is used; anything else goes to Glide as given.
        if (item.getPhotourl().equals("http://bill.invoice-app.example/") || PublicUtil.isEmpty(item.getPhotourl()) || item.getPhotourl().equals("http://imgs.invoice-app.example/")) {
            Glide.with(helper.itemView.getContext()).load(R.mipmap.tag).into(img);
        } else {
            Glide.with(helper.itemView.getContext()).load(item.getPhotourl()).into(img);
        }


        // A checkbill of "1" shows the verified mark; the checkstate step below can still hide it.
        if (item.getCheckbill().equals("1")) {
            chayan.setVisibility(View.VISIBLE);
        } else {
            chayan.setVisibility(View.GONE);
        }

        String typestr = item.getCheckstate();

        // A checkstate of "2" marks the row void and hides the verified mark set just above, so
        // this step must stay after it. Any other checkstate, empty too, hides the void mark.
        if (!PublicUtil.isEmpty(typestr)) {
            if (typestr.equals("2")) {
                zuofei.setVisibility(View.VISIBLE);
                chayan.setVisibility(View.GONE);
            } else {
                zuofei.setVisibility(View.GONE);
            }
        } else {
            zuofei.setVisibility(View.GONE);
        }

        // Mode 0 clears the item's check flag on every bind. Modes 1 and 2 show the flag as it
        // is, so a tapped toggle stays when the row is bound again.
        if (index == 0) {
            // Mode 0 resets the icon to the empty circle along with the flag, so the icon and the
            // flag stay in step.
            cicle.setVisibility(View.GONE);
            cicle.setImageResource(R.mipmap.checkcicle);
            item.setIscheck(false);
        } else if (index == 1) {
            cicle.setVisibility(View.VISIBLE);
            cicle.setImageResource(item.isIscheck() ? R.mipmap.checkcicle_click : R.mipmap.checkcicle);
        } else if (index == 2) {
            cicle.setVisibility(View.VISIBLE);
            cicle.setImageResource(item.isIscheck() ? R.mipmap.checkcicle_click : R.mipmap.checkcicle);
        }
        // The tap handler flips the flag and the icon in place without a rebind, so the row
        // changes at once, and then it calls the callback; e.g. an unchecked item becomes checked
        // and the host can recount its selection. In mode 0 the circle is hidden and gets no taps.
        cicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isIscheck()) {
                    cicle.setImageResource(R.mipmap.checkcicle);
                    item.setIscheck(false);
                } else {
                    cicle.setImageResource(R.mipmap.checkcicle_click);
                    item.setIscheck(true);
                }
                if (iSelectCallBack != null) {
                    iSelectCallBack.onSelect();
                }

            }
        });

    }


    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }


}
