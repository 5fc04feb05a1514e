/*
 * Shows a list of paid plan rows with a title and two prices, one row highlighted as chosen. The
 * chosen position starts at the first row; a tap stores the new position, rebinds every row so the
 * old choice loses its styling, then reports the position through onitem. The chosen row gets dark
 * text and a background picked by the plan id, while other rows use muted text and load the plan's
 * photo as their background.
 */
package com.minovik.invoice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.minovik.invoice.R;
import com.minovik.invoice.bean.PayBean;

import java.util.List;

public class VipMembersAdapter extends RecyclerView.Adapter<VipMembersAdapter.ViewHolder> {
    public VipMembersAdapter(Context context, List<PayBean.ResultBean>list){
        this.context = context;
        this.list =list;
    }

    /**
     * Replaces the list without refreshing; the row count follows the new list only after the
     * caller notifies the adapter, and the chosen position is not reset.
     */
    public void setList(List<PayBean.ResultBean>list){
        this.list=list;
    }
    /**
     * Position of the chosen row, 0 by default so the first row is highlighted before any tap; it
     * is a list position, not a plan id.
     */
    private  int currentCheckPostion =0;
    private Context context;
    private List<PayBean.ResultBean>list;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_pay, parent, false);
        return new ViewHolder(root);
    }


    /**
     * A full refresh is needed because the previously chosen row must be rebound to the plain
     * style.
     */
    private void setCheckStyle(int currentCheckPostion) {
        this.currentCheckPostion = currentCheckPostion;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv_title.setText(list.get(position).getTitle());
        // Both prices are shown as the bean's raw strings with a ¥ sign in front.
        holder.tv_rulprice.setText("¥"+list.get(position).getRulprice());
        holder.tv_product.setText("¥"+list.get(position).getProduct());
        if(position ==currentCheckPostion){
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.tab_745234));
            holder.tv_product.setTextColor(context.getResources().getColor(R.color.tab_B38257));
            // Ids "1" to "4" each map to their own selected background; any other id keeps the
            // recycled background.
            if(list.get(position).getId().equals("1")){
                holder.rl_setmeal.setBackgroundResource(R.mipmap.bg_select);
            }else if(list.get(position).getId().equals("2")) {
                holder.rl_setmeal.setBackgroundResource(R.mipmap.bg_select1);
            }else if(list.get(position).getId().equals("3")) {
                holder.rl_setmeal.setBackgroundResource(R.mipmap.bg_select2);
            }else if(list.get(position).getId().equals("4")){
                holder.rl_setmeal.setBackgroundResource(R.mipmap.bg_select3);
            }
        }else {
            holder.tv_title.setTextColor(context.getResources().getColor(R.color.tab_4A4A4A));
            holder.tv_product.setTextColor(context.getResources().getColor(R.color.tab_ACACAC));
            // Loads the photo as a bitmap and sets it as the row background once ready, so the
            // background appears after this bind returns rather than during it.
            Glide.with(context).asBitmap().load(list.get(position).getPhotourl()).into(new SimpleTarget<Bitmap>(){
                @Override
                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                    BitmapDrawable bd = new BitmapDrawable(resource);
                    holder.rl_setmeal.setBackground(bd);
                }
            });
        }

        holder.rl_setmeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The style change comes first, then the optional callback; the position is the
                // one captured at bind time.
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_setmeal;
        private TextView tv_title,tv_rulprice,tv_product;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_setmeal = itemView.findViewById(R.id.rl_setmeal);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_rulprice = itemView.findViewById(R.id.tv_rulprice);
            tv_product = itemView.findViewById(R.id.tv_product);
        }
    }

    public interface Onitem{
        void itemclick(int position);
    }

    public Onitem onitem;
    public void setOnitem(Onitem onitem ){
        this.onitem = onitem;
    }
}
