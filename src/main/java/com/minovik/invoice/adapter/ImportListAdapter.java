/*
 * Lists import jobs in a RecyclerView, with one import_list_item row per entry showing folder
 * name, time and a state label. onBindViewHolder maps the numeric state to a label and colour. It
 * enables the row's click area and shows the error icon only for state 3. A tap on an enabled row
 * stores its position through setCheckStyle, which rebinds all rows, and then calls the optional
 * Onitem listener.
 */
package com.minovik.invoice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.bean.ImportListBean;

import java.util.List;

public class ImportListAdapter extends RecyclerView.Adapter<ImportListAdapter.ViewHolder> {

    private Context context;
    private List<ImportListBean.ResultBean> list;

    public ImportListAdapter(Context context, List<ImportListBean.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Position of the last tapped row. It starts at 0 and is set only by setCheckStyle.
     */
    private int currentCheckPostion = 0;

    /**
     * Replaces the data without a notify call, so the caller must refresh the RecyclerView
     * afterwards.
     */
    public void setList(List<ImportListBean.ResultBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.import_list_item,parent,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlImport;
        private ImageView ivImage;
        private ImageView iv_abnormal;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvState;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlImport = itemView.findViewById(R.id.rl_import);
            ivImage = itemView.findViewById(R.id.iv_image);
            iv_abnormal = itemView.findViewById(R.id.iv_abnormal);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvState = itemView.findViewById(R.id.tv_state);
        }
    }


    /**
     * Calls notifyDataSetChanged, so every row is rebound, not just the tapped one.
     */
    private void setCheckStyle( int mCurrentCheckPostion) {
        currentCheckPostion = mCurrentCheckPostion;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,  int position) {
        holder.tvName.setText(list.get(position).getFoldername());
        holder.tvTime.setText(list.get(position).getCtime());
        int state = list.get(position).getState();
        // Reset on each bind because holders are recycled. Otherwise the error icon or the waiting
        // colour from a previous row would carry over.
        holder.iv_abnormal.setVisibility(View.GONE);
        holder.tvState.setTextColor(context.getResources().getColor(R.color.tab_333333));
        if (state == 0) {       //未处理
            holder.tvState.setText("未处理");
            // A disabled view takes touches without running its click listener, so only state 3
            // rows respond to taps.
            holder.rlImport.setEnabled(false);
        } else if (state == 1) {        //处理完成
            holder.tvState.setText("处理完成");
            holder.rlImport.setEnabled(false);
        } else if (state == 2) {        //处理中
            holder.tvState.setText("处理中");
            holder.rlImport.setEnabled(false);
        } else if (state == 3) {        //处理有误
            holder.tvState.setText("处理有误");
            holder.iv_abnormal.setVisibility(View.VISIBLE);
            holder.rlImport.setEnabled(true);
        } else {        //等待处理
            holder.tvState.setText("等待处理");
            holder.tvState.setTextColor(context.getResources().getColor(R.color.tab_AAC9F3));
            holder.rlImport.setEnabled(false);
        }
        // Set on every row, but it only fires on enabled ones. It captures the position from bind
        // time.
        holder.rlImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCheckStyle(position);
                if (onitem != null){
                    onitem.itemclick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Optional listener; the click handler checks it for null before calling it.
     */
    public Onitem onitem;

    public void setOnitem(Onitem onitem) {
        this.onitem = onitem;
    }

    /**
     * Reports the adapter position of a tapped row; given the enabling above, that is a state 3
     * row.
     */
    public interface Onitem{
        void itemclick(int pos);
    }
}
