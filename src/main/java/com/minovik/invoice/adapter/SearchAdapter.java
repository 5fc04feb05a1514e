/*
 * Renders search results and marks in red the first place where the current search text occurs
 * within the buyname and the amount. Each bind reads the text straight from the EditText given at
 * construction, so rows bound after an edit use the new text. The pieces are HTML-escaped, the
 * match is wrapped in a font tag and the whole is parsed back with Html.fromHtml. A field with no
 * match falls back to plain text. Row taps go to the optional OnItemClick with the bound position.
 */
package com.minovik.invoice.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.minovik.invoice.R;
import com.minovik.invoice.bean.SearchBean;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private Context context;
    private List<SearchBean.ResultBean.ListBean> list;
    private EditText editText;
    public OnItemClick onItemClick;

    public SearchAdapter(Context context, List<SearchBean.ResultBean.ListBean> list, EditText editText) {
        this.context = context;
        this.list = list;
        this.editText = editText;
    }

    public void setList(List<SearchBean.ResultBean.ListBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_invoiceinfo, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull SearchAdapter.ViewHolder holder, int position) {
        holder.title.setText(list.get(position).getInvoicename());
        // The price and buyname set here are replaced below, since the highlight step sets both
        // views again in each branch.
        holder.price.setText(list.get(position).getAmount());
        holder.date.setText(list.get(position).getPhotodate());
        holder.buyname.setText(list.get(position).getBuyname());
        holder.billcode.setText(list.get(position).getBillcode());

        // Only this one fixed base URL falls back to the tag image; every other value, empty
        // included, is passed to Glide as is.
        if(list.get(position).getPhotourl().equals("http://bill.invoice-app.example/")){
            Glide.with(context).load(R.mipmap.tag).into(holder.img);
        }else {
            Glide.with(context).load(list.get(position).getPhotourl()).into(holder.img);
        }
        // 将与搜索词匹配的部分标红
        if(list.get(position).getBuyname()!=null && list.get(position).getBuyname().contains(editText.getText())){
            // Example: buyname "North Road Store" with search "Road" gives position1 6 and len 4,
            // so the pieces are "North ", a red "Road" and " Store". Escaping each piece stops a <
            // or & in the name from being read as markup. An empty search box matches at 0 with
            // length 0, and the name shows unchanged.
            int position1 = list.get(position).getBuyname().indexOf(editText.getText().toString());
            int len = editText.getText().length();
            String string1 = TextUtils.htmlEncode(list.get(position).getBuyname().substring(0, position1));
            String string2 = "<font color=#FF0000>" + TextUtils.htmlEncode(list.get(position).getBuyname().substring(position1, position1 + len)) + "</font>";
            String string3 = TextUtils.htmlEncode(list.get(position).getBuyname().substring(position1 + len, list.get(position).getBuyname().length()));
            Spanned spanned = Html.fromHtml(string1 + string2 + string3);
            holder.buyname.setText(spanned);
        }else {
            holder.buyname.setText(list.get(position).getBuyname());
        }
        // The amount is a String and goes through the same steps; e.g. amount "120.50" with search
        // "0.5" gives index 2, so "0.5" is drawn red between "12" and "0".
        if(list.get(position).getAmount()!=null && list.get(position).getAmount().contains(editText.getText())){
            int position1 = list.get(position).getAmount().indexOf(editText.getText().toString());
            int len = editText.getText().length();
            String string1 = TextUtils.htmlEncode(list.get(position).getAmount().substring(0, position1));
            String string2 = "<font color=#FF0000>" + TextUtils.htmlEncode(list.get(position).getAmount().substring(position1, position1 + len)) + "</font>";
            String string3 = TextUtils.htmlEncode(list.get(position).getAmount().substring(position1 + len, list.get(position).getAmount().length()));
            Spanned spanned = Html.fromHtml(string1 + string2 + string3);
            holder.price.setText(spanned);
        }else {
            holder.price.setText(list.get(position).getAmount());
        }
        // The position is fixed at bind time; without a listener set, the tap is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClick) {
                    onItemClick.onClick(position);
                }

            }
        });
    }




    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, date, price, buyname, billcode;
        private ImageView img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            price = itemView.findViewById(R.id.price);
            billcode = itemView.findViewById(R.id.billcode);
            buyname = itemView.findViewById(R.id.buyname);
        }
    }

    public interface OnItemClick {
        void onClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
