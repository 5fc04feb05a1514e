/*
 * Shows the folder list with position 0 as the default-folder row and the remaining positions as
 * titled folder rows. A tap on any row records that position, rebinds every row and passes the
 * position to the OnClick listener, which is called without a null check and so has to be set
 * first. A folder row bound as the checked one shows its tick and hides the tick on the stored
 * default holder. The default row's tick is switched on only inside its own click handler, which
 * also hides the tick of the last bound folder row.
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
import com.minovik.invoice.bean.MoveFolderListBean;

import java.util.List;

public class MyFolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The last holder bound of each view type; each kind's code reaches into the other through
     * these fields to turn its tick off.
     */
    MoRenViewHolder moRenViewHolder = null;
    FolderListHolder folderListHolder = null;

    private Context context;
    private List<MoveFolderListBean.ResultBean> list;
    /**
     * Defaults to 0, which is the default row, so before any tap every folder row binds without a
     * tick.
     */
    private int currentCheckPostion;//当前点击的下标
    public OnClick onItem;


    public MyFolderListAdapter(Context context, List<MoveFolderListBean.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only replaces the reference; nothing is redrawn until the caller triggers a notify call.
     */
    public void setList(List<MoveFolderListBean.ResultBean> list) {
        this.list = list;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types come only from getItemViewType, which returns 0 or 1, so holder is always
        // assigned.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_moren1, parent, false);
            holder = new MoRenViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_fapiaojia1, parent, false);
            holder = new FolderListHolder(view);
        }
        return holder;
    }

    /**
     * Storing the index and then rebinding all rows makes a previously ticked folder row redraw
     * without its tick.
     */
    private void setCheckStyle(int currentCheckPostion) {
        this.currentCheckPostion = currentCheckPostion;
        notifyDataSetChanged();

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MoRenViewHolder) {
            moRenViewHolder = (MoRenViewHolder) holder;
            moRenViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setCheckStyle(position);
                    onItem.onClick(position);
                    // The index was set to position one line earlier, so this branch always runs.
                    if (position == currentCheckPostion) {
                        moRenViewHolder.dui.setVisibility(View.VISIBLE);
                        // 只有默认文件夹时没有文件夹条目
                        if (folderListHolder != null) {
                            folderListHolder.dui.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else if (holder instanceof FolderListHolder) {
            folderListHolder = (FolderListHolder) holder;
            // Entry 0 of the list sits under the default row, whose layout shows no title, so only
            // entries from 1 on have their titles shown.
            folderListHolder.title.setText(list.get(position).getTitle());
            if (position == currentCheckPostion) {
                folderListHolder.dui.setVisibility(View.VISIBLE);
                moRenViewHolder.dui.setVisibility(View.GONE);
            }else {
                folderListHolder.dui.setVisibility(View.GONE);
            }
            folderListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheckStyle(position);
                    onItem.onClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClick(OnClick onItem) {
        this.onItem = onItem;
    }

    public interface OnClick {
        void onClick(int position);
    }

    class FolderListHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView dui;

        public FolderListHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            dui = itemView.findViewById(R.id.dui);
        }
    }

    class MoRenViewHolder extends RecyclerView.ViewHolder {
        private ImageView dui;

        public MoRenViewHolder(@NonNull View itemView) {
            super(itemView);
            dui = itemView.findViewById(R.id.dui);
        }
    }

    /**
     * Only index 0 gets type 0; an empty list has no rows at all, not even the default one.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
