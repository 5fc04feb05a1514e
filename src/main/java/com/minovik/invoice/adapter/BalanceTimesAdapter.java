/*
 * Binds a list of BalanceTimesBean results into rows inflated from balance_times_item, each
 * showing a title, a price text and a button. A button tap goes through setCheckStyle, which
 * records the tapped position and redraws every row, and then reaches the Onitem listener if one
 * has been set through setOnitem. setList only swaps the backing list, so the caller triggers any
 * redraw after it.
 */
package com.minovik.invoice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.bean.BalanceTimesBean;

import java.util.List;

public class BalanceTimesAdapter extends RecyclerView.Adapter<BalanceTimesAdapter.ViewHolder>{

    private Context context;
    private List<BalanceTimesBean.ResultBean> list;

    public Onitem onitem;


    public BalanceTimesAdapter(Context context, List<BalanceTimesBean.ResultBean> list) {
        this.context=context;
        this.list=list;
    }

    public void setList(List<BalanceTimesBean.ResultBean> list){
        this.list=list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.balance_times_item,parent,false);

        return new ViewHolder(view);
    }

    private int currentCheckPostion=0;

    private void setCheckStyle(int position) {
        currentCheckPostion = position;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.tvChayan.setText(list.get(position).getTitle());
        holder.tvPrice.setText(list.get(position).getRulprice());

        // The listener captures the position given at bind time, so the reported index is the
        // row's position when it was last bound.
        holder.buynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckStyle(position);
                // The listener is optional; with none set, the tap still stores the position and
                // redraws the rows.
                if (onitem!=null){
                    onitem.itemclick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvChayan,tvPrice;
        private Button buynow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvChayan = itemView.findViewById(R.id.tv_chayan);
            tvPrice = itemView.findViewById(R.id.tv_price);
            buynow = itemView.findViewById(R.id.btn_buynow);
        }
    }


    public void setOnitem(Onitem onitem){
        this.onitem=onitem;
    }
    public interface Onitem{
        void itemclick(int position);
    }

}
