/*
 * Shows saved search texts as rows built from item_search_history and sends two kinds of tap to
 * two separate listeners. onBindViewHolder sets the title, then attaches one listener to the whole
 * row and another to its delete icon. Each listener reads the holder's current adapter position
 * when tapped. The list given to the constructor is used directly, so its order is the display
 * order, and changes to it need the caller to notify the adapter.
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
import com.minovik.invoice.bean.SearchHistoryBean;

import java.util.List;

/**
 * Past search texts, newest first as handed in. A tap on a row reports it to OnItemClick, a tap on
 * its delete icon to OnItem, both with the row's position.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {
    private Context context;
    /**
     * Has no initializer and may be null, in which case the adapter shows no rows.
     */
    private List<SearchHistoryBean> list;

    public SearchHistoryAdapter(Context context, List<SearchHistoryBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the title is shown from each bean.
        holder.title.setText(list.get(position).getTitle());
        // The position is read at tap time through getAdapterPosition, not taken from the bind
        // argument, so removing earlier rows shifts it correctly.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onClick(holder.getAdapterPosition());
                }
            }
        });
        // The delete icon has its own click listener, which consumes its tap, so the row listener
        // does not also fire.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setOnItem is called, a tap on the icon is ignored.
                if (onItem != null) {
                    onItem.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView delete;

        /**
         * The views are looked up once per holder and then reused on every bind.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.history_title);
            delete = itemView.findViewById(R.id.history_delete);
        }
    }

    /**
     * Fired by a tap on a row.
     */
    public OnItemClick onItemClick;

    public interface OnItemClick {
        void onClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Fired by a tap on a row's delete icon.
     */
    public OnItem onItem;

    public interface OnItem {
        void onClick(int position);
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }
}
