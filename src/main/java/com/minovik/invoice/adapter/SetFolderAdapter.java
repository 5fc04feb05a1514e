/*
 * Binds folder rows, each with a title, a pair of show and hide icons, and a sort handle used in
 * edit mode. onBindViewHolder first picks the icon from the bean's hide flag, then lets the mode
 * from setEditMode override that choice. A tap on either icon swaps the two icons at once and
 * reports the row position, the hide icon through onItem and the show icon through onClick,
 * without changing the bean.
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
import com.minovik.invoice.bean.SortFolderListBean;

import java.util.List;

public class SetFolderAdapter extends RecyclerView.Adapter<SetFolderAdapter.ViewHolder> {

    public SetFolderAdapter(Context context, List<SortFolderListBean.ResultBean>list){
        this.context=context;
        this.list=list;
    }

    /**
     * Replaces the backing list without refreshing, so the caller must notify the adapter
     * afterwards for the rows to redraw.
     */
    public void setList(List<SortFolderListBean.ResultBean>list){
        this.list=list;
    }

    public List<SortFolderListBean.ResultBean>getList(){
        return list;
    }

    private Context context;
    private List<SortFolderListBean.ResultBean>list;
    @NonNull
    @Override
    public SetFolderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_folder, parent,false);
        return new SetFolderAdapter.ViewHolder(root);
    }

    /**
     * Edit mode read on each bind: -1 (the start value) applies no override, 0 shows only the sort
     * handle, 1 hides the handle; any other value acts like -1.
     */
    private int index=-1;

    public void setEditMode(int index){
        this.index =index;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SetFolderAdapter.ViewHolder holder,final int position) {
        holder.title.setText(list.get(position).getTitle());
        // Hide "1" shows the show icon and "0" the hide icon; any other value leaves both icons as
        // the recycled view had them.
        if("1".equals(list.get(position).getHide())){
            holder.hide.setVisibility(View.GONE);
            holder.show.setVisibility(View.VISIBLE);
        }else if("0".equals(list.get(position).getHide())){
            holder.show.setVisibility(View.GONE);
            holder.hide.setVisibility(View.VISIBLE);
        }
        if(index == 0){
            holder.sort.setVisibility(View.VISIBLE);
            holder.hide.setVisibility(View.GONE);
            holder.show.setVisibility(View.GONE);
        }else if(index ==1){
            holder.sort.setVisibility(View.GONE);
            if(holder.show.isActivated()){
                holder.hide.setVisibility(View.GONE);
                holder.show.setVisibility(View.VISIBLE);
            }else if(holder.hide.isActivated()){
                holder.hide.setVisibility(View.VISIBLE);
                holder.show.setVisibility(View.GONE);
            }
        }
        // The position is the one captured at bind time, and a tap calls onItem directly, so a
        // listener must be set through setOnItem first.
        holder.hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.hide.setVisibility(View.GONE);
                holder.show.setVisibility(View.VISIBLE);
                onItem.onItem(position);
            }
        });
        holder.show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.show.setVisibility(View.GONE);
                holder.hide.setVisibility(View.VISIBLE);
                onClick.onClick(position);
            }
        });
    }

    public interface OnItem{
        void onItem(int position);
    }
    public OnItem onItem;
    public interface OnClick{
        void onClick(int position);
    }
    public OnClick onClick;
    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView hide,show,sort;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            show = itemView.findViewById(R.id.show);
            hide = itemView.findViewById(R.id.hide);
            sort = itemView.findViewById(R.id.sort);
        }
    }

    public void setOnItem(OnItem onItem){
        this.onItem  = onItem;
    }

    public void setOnClick(OnClick onClick){
        this.onClick = onClick;
    }
}
