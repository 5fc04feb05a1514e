/*
 * Binds FeedBackBean messages into rows from layout_feedback, where a type of "1" fills the left
 * layout and a type of "0" fills the right one. Each bind shows one side and hides the other,
 * since holders are reused between rows.
 */
package com.minovik.invoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.bean.FeedBackBean;

import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<FeedBackAdapter.ViewHolder>{

    private Context context;
    private List<FeedBackBean.ResultBean> list;

    public FeedBackAdapter(Context context, List<FeedBackBean.ResultBean> list) {
        this.context=context;
        this.list=list;
    }

    public void setList(List<FeedBackBean.ResultBean> list){
        this.list=list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_feedback,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A type other than "1" or "0" changes nothing, so the row keeps whatever side and text it
        // was last bound with. A null type throws on equals.
        if (list.get(position).getType().equals("1")){
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftMsg.setText(list.get(position).getContent());
        }else if (list.get(position).getType().equals("0")) {
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightMsg.setText(list.get(position).getContent());
            // Only the right side sets a text colour, which is looked up from tab_333333 through
            // the context's resources on each bind.
            holder.rightMsg.setTextColor(context.getResources().getColor(R.color.tab_333333));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout leftLayout,rightLayout;
        private TextView leftMsg,rightMsg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            leftLayout=itemView.findViewById(R.id.left_layout);
            leftMsg=itemView.findViewById(R.id.left_msg);
            rightLayout=itemView.findViewById(R.id.right_layout);
            rightMsg=itemView.findViewById(R.id.right_msg);
        }
    }
}
