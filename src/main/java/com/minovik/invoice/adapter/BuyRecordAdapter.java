/*
 * Binds a list of BuyRecordBean results into rows inflated from layout_buyrecord, each showing a
 * title, an amount, a time and a completion label. The rows have no click handling, and setList
 * only swaps the backing list, leaving any redraw to the caller.
 */
package com.minovik.invoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.bean.BuyRecordBean;

import java.util.List;

public class BuyRecordAdapter extends RecyclerView.Adapter<BuyRecordAdapter.ViewHolder>{

    private Context context;
    private List<BuyRecordBean.ResultBean> list;

    public BuyRecordAdapter(Context context, List<BuyRecordBean.ResultBean> list) {
        this.context=context;
        this.list=list;
    }

    public void setList(List<BuyRecordBean.ResultBean> list){
        this.list=list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_buyrecord,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.num.setText(list.get(position).getTitle());
        holder.price.setText(list.get(position).getMoney());
        holder.time.setText(list.get(position).getEtime());
        // Only a state of exactly "1" picks the first label; any other string, such as "0" or "2",
        // gets the second. A null state would throw here, since equals is called on it.
        if (list.get(position).getState().equals("1")){
            holder.iscomplete.setText("交易完成");
        }else {
            holder.iscomplete.setText("交易未完成");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView num,time,price,iscomplete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            num=itemView.findViewById(R.id.num);
            time=itemView.findViewById(R.id.time);
            price=itemView.findViewById(R.id.price);
            iscomplete=itemView.findViewById(R.id.iscomplete);
        }
    }
}
