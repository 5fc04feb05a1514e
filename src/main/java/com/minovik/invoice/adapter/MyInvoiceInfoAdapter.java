/*
 * Shows saved invoice detail entries, one row per entry, with buyname in the title view and
 * buyduty in the taxid view. A tap on the row goes to OnItemClick and a tap on the delete icon
 * goes to OnItem, each with the position bound for that row. Either listener may be left unset,
 * and then that tap does nothing. The list is read directly on every bind, so replacing it through
 * setList needs a notify call from the caller.
 */
package com.minovik.invoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.bean.MyInvoiceInfoBean;

import java.util.List;

public class MyInvoiceInfoAdapter extends RecyclerView.Adapter<MyInvoiceInfoAdapter.ViewHolder> {

    private Context context;
    private List<MyInvoiceInfoBean.ResultBean> list;
    public OnItemClick onItemClick;
    public OnItem onItem;

    public MyInvoiceInfoAdapter(Context context, List<MyInvoiceInfoBean.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the reference only; nothing is redrawn until the caller notifies the adapter.
     */
    public void setList(List<MyInvoiceInfoBean.ResultBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyInvoiceInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_myinvoiceinfo, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyInvoiceInfoAdapter.ViewHolder holder, int position) {
        holder.title.setText(list.get(position).getBuyname());
        holder.taxid.setText(list.get(position).getBuyduty());

        // The position is captured when the row is bound, so the listener reports the index that
        // the row had at its last bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClick) {
                    onItemClick.onClick(position);
                }
            }
        });
        // The delete icon reports through its own listener, so the host can tell a delete from an
        // open.
        holder.txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItem) {
                    onItem.onItemClick(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Both the constructor and setList need a non-null list, since the count is read from it
        // here.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title, taxid;
        private ImageView txt_delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            taxid = itemView.findViewById(R.id.taxid);
            txt_delete = itemView.findViewById(R.id.txt_delete);

        }
    }


    public interface OnItemClick {
        void onClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }


    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }

    public interface OnItem {
        void onItemClick(int position);
    }


}
