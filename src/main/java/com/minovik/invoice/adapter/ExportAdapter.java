/*
 * Shows FolderListBean results in two row styles and switches between a plain tap mode and a
 * single-selection mode. getItemViewType picks the style from each item's id, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder fills amounts and
 * counts and sets the dui and rt views from the mode in index and from the selected position.
 * setEditMode changes the mode and rebinds all rows. A row tap then goes either to the OnClick
 * listener or, after the selection moves, to the OnItemClick listener.
 */
package com.minovik.invoice.adapter;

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
import com.minovik.invoice.bean.FolderListBean;

import java.text.DecimalFormat;
import java.util.List;

public class ExportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FolderListBean.ResultBean> list;

    /**
     * Starts at -1024, which matches no adapter position, so no row begins selected.
     */
    private int selectedPosition = -1024;

    public OnClick onClick;

    public OnItemClick onItemClick;

    /**
     * Mode flag: 0 is plain tapping and 1 is single selection, starting at 0. Any other value
     * leaves the dui and rt views as they were and ignores taps.
     */
    private int index;

    public ExportAdapter(Context context, List<FolderListBean.ResultBean> list){
        this.context=context;
        this.list=list;
    }

    public void setList(List<FolderListBean.ResultBean> list){
        this.list=list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType==0){
            View view = LayoutInflater.from(context).inflate(R.layout.layout_moren, parent, false);
            holder = new MoRenViewHolder(view);
        } else if (viewType==1){
            View view = LayoutInflater.from(context).inflate(R.layout.export_item, parent, false);
            holder = new FolderListHolder(view);
        }

        return holder;
    }

    /**
     * The full rebind is what applies the new mode to rows already on screen. selectedPosition is
     * kept, so returning to mode 1 shows the earlier selection again.
     */
    public void setEditMode(int i) {
        index=i;
        notifyDataSetChanged();
    }

    /**
     * The "0.00" pattern always gives exactly two decimals and pads with zeros: 3.5 becomes "3.50"
     * and 0 becomes "0.00". The decimal separator follows the default locale.
     */
    public static String doubleToString(double num) {
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MoRenViewHolder){
            MoRenViewHolder holder1=(MoRenViewHolder)holder;
            holder1.price.setText(doubleToString(list.get(position).getAmount()));
            holder1.num.setText(list.get(position).getNumber()+"");
            if (index == 1) {
                // 单选
                holder1.itemView.setSelected(selectedPosition == position);
                holder1.dui.setVisibility(View.VISIBLE);
                if (selectedPosition == position) {
                    holder1.dui.setVisibility(View.VISIBLE);
                    holder1.rt.setVisibility(View.GONE);
                } else {
                    holder1.dui.setVisibility(View.GONE);
                    holder1.rt.setVisibility(View.VISIBLE);
                }
            } else if (index == 0){
                holder1.dui.setVisibility(View.GONE);
                holder1.rt.setVisibility(View.VISIBLE);
            }

        }else if (holder instanceof FolderListHolder){
            FolderListHolder holder1=(FolderListHolder) holder;
            holder1.title.setText(list.get(position).getTitle());
            holder1.price.setText(doubleToString(list.get(position).getAmount()));
            holder1.num.setText(list.get(position).getNumber()+"");
            // A power of exactly "0" shows the bluepiao image; any other value shows the folder
            // image.
            if (list.get(position).getPower().equals("0")){
                holder1.img_fapiaojia.setImageResource(R.mipmap.bluepiao);
            }else {
                holder1.img_fapiaojia.setImageResource(R.mipmap.folder);
            }

            if (index == 1) {
                // 单选
                holder1.itemView.setSelected(selectedPosition == position);
                // Only the row at selectedPosition shows dui with rt hidden; every other row shows
                // rt.
                if (selectedPosition == position) {
                    holder1.dui.setVisibility(View.VISIBLE);
                    holder1.rt.setVisibility(View.GONE);
                } else {
                    holder1.dui.setVisibility(View.GONE);
                    holder1.rt.setVisibility(View.VISIBLE);
                }
            } else if (index == 0){
                holder1.dui.setVisibility(View.GONE);
                holder1.rt.setVisibility(View.VISIBLE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap in mode 0 calls onClick without a null check, so setOnClick must be called
                // before the list is tapped in that mode.
                if (index == 0) {
                    onClick.onClick(position);
                }else if (index == 1) {
                    // Notifying the old position before moving the selection, and the new one
                    // after, redraws just those two rows. The previous row loses its dui and the
                    // tapped one gains it. onItemClick must likewise be set before any tap in mode
                    // 1.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                    onItemClick.onItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An id of 0 marks the default-style row, and every other id, including negatives, uses
        // the folder style, matching the two branches in onCreateViewHolder.
        if (list.get(position).getId()==0) {
            return 0; // 默认样式
        } else {
            return 1; // 普通样式
        }
    }

    class FolderListHolder extends RecyclerView.ViewHolder {

        private TextView title,price,num;
        private ImageView dui,img_fapiaojia;
        private RelativeLayout rt;

        public FolderListHolder(@NonNull View itemView) {
            super(itemView);

            title=itemView.findViewById(R.id.title);
            price=itemView.findViewById(R.id.price);
            num=itemView.findViewById(R.id.num);
            dui=itemView.findViewById(R.id.dui);
            rt=itemView.findViewById(R.id.rt);
            img_fapiaojia=itemView.findViewById(R.id.img_fapiaojia);
        }
    }

    class MoRenViewHolder extends RecyclerView.ViewHolder {

        private TextView price,num;
        private ImageView dui;
        private RelativeLayout rt;

        public MoRenViewHolder(@NonNull View itemView) {
            super(itemView);

            price=itemView.findViewById(R.id.price);
            num=itemView.findViewById(R.id.num);
            dui=itemView.findViewById(R.id.dui);
            rt=itemView.findViewById(R.id.rt);
        }
    }


    public interface OnClick{
        void onClick(int position);
    }
    public void setOnClick(OnClick onClick){
        this.onClick=onClick;
    }

    public interface OnItemClick{
        void onItem(int position);
    }
    public void setOnItemClick(OnItemClick onItemClick){
        this.onItemClick=onItemClick;
    }
}
