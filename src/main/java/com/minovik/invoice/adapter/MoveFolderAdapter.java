/*
 * Lists folders as targets for a move. Position 0 is always drawn as the default-folder row, and
 * every later position is drawn as a named folder row. A tap on either kind stores the position as
 * the checked index, rebinds all rows and reports the position to the OnClick listener, which must
 * be set before any tap. While binding, a folder row shows its tick only when it is the checked
 * one, and it then hides the default row's tick. The checked index and the two remembered holders
 * together decide which tick is visible.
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

public class MoveFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These hold the last bound holder of each kind. The default row's click handler and a checked
     * folder row's bind reach through them to switch the other row's tick.
     */
    MoRenViewHolder moRenViewHolder = null;
    FolderListHolder folderListHolder = null;

    private Context context;
    private List<MoveFolderListBean.ResultBean> list;
    /**
     * Starts at 0, the default row's position, so no folder row shows a tick before the first tap.
     */
    private int currentCheckPostion;//当前点击的下标
    public OnClick onItem;


    public MoveFolderAdapter(Context context, List<MoveFolderListBean.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the list reference without notifying; the caller must request a rebind for the rows to
     * change.
     */
    public void setList(List<MoveFolderListBean.ResultBean> list) {
        this.list = list;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only yields 0 or 1, so one of these branches always runs.
        RecyclerView.ViewHolder holder = null;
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
     * Rebinding every row after storing the index is what clears the tick on a folder row that was
     * checked before.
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
                    // setCheckStyle has just stored position, so this test always passes and the
                    // default tick is shown.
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
            // The title comes from the same list index as the row, so list entry 0 supplies no
            // visible title.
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
     * Position 0 maps to the default layout and every other position to the folder layout, so with
     * an empty list even the default row is absent.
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
