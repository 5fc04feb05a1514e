/*
 * Turns a list of folder members into RecyclerView rows, each with an avatar, a display name and a
 * delete control. onCreateViewHolder inflates item_folder_member, and the ViewHolder looks up its
 * three views once. onBindViewHolder fills those views from the member at that position and hooks
 * the delete control to the shared onItemClick listener. The list is held by reference, so a new
 * list from setList, or edits the caller makes to it, show only after the caller notifies the
 * adapter.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minovik.invoice.R;
import com.minovik.invoice.bean.FolderMemberListBean;
import com.minovik.invoice.util.PublicUtil;

import java.util.List;

/**
 * Members of a folder: avatar and name (the phone number when there is no nickname). The row
 * slides open in a SlideRecyclerView to show a delete control, which reports the row's position.
 */
public class FolderMemberAdapter extends RecyclerView.Adapter<FolderMemberAdapter.ViewHolder> {
    /**
     * Used both to inflate rows and as the context for every Glide request.
     */
    private Context context;
    /**
     * Has no initializer, so it is null until set; getItemCount then reports zero rows.
     */
    private List<FolderMemberListBean.ResultBean> list;

    public FolderMemberAdapter(Context context, List<FolderMemberListBean.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter.
     */
    public void setList(List<FolderMemberListBean.ResultBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the
        // parent's layout params still apply to it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FolderMemberListBean.ResultBean member = list.get(position);
        // When PublicUtil.isEmpty judges the nickname empty, the row shows the phone instead, so a
        // member with no nickname is still named.
        if (!PublicUtil.isEmpty(member.getNickname())) {
            holder.name.setText(member.getNickname());
        } else {
            holder.name.setText(member.getPhone());
        }
        // Only a non-empty avatar address is loaded. The loaded image is cropped to a circle, and
        // moren shows while loading or when the load fails.
        if (!PublicUtil.isEmpty(member.getUhead())) {
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.moren)
                    .placeholder(R.mipmap.moren)
                    .circleCrop();
            Glide.with(context).load(member.getUhead()).apply(options).into(holder.head);
        } else {
            // A recycled holder may still have a load pending from the member it showed before.
            // Clearing it first stops that load from later replacing the default image.
            Glide.with(context).clear(holder.head);
            holder.head.setImageResource(R.mipmap.moren);
        }
        // A new listener is set on every bind. It reads getAdapterPosition when tapped rather than
        // capturing position, so the index stays right after rows above it are inserted or
        // removed.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setOnItemClick has been called does nothing.
                if (onItemClick != null) {
                    onItemClick.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * An inner class, not static, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView head;
        private TextView name;
        private TextView delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.member_head);
            name = itemView.findViewById(R.id.member_name);
            delete = itemView.findViewById(R.id.member_delete);
        }
    }

    /**
     * Fired by the delete control with the row position.
     */
    public OnItemClick onItemClick;

    public interface OnItemClick {
        void onClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
