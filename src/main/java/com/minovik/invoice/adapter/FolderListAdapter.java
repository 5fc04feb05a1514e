/*
 * Shows folder entries in a RecyclerView with two row layouts. getItemViewType gives type 0 to an
 * entry whose id is 0 and type 1 to every other entry. onCreateViewHolder inflates the matching
 * holder: layout_moren with amount and count, or layout_fapiaojia with title, amount, count, an
 * icon and action buttons. onBindViewHolder fills the holder from the entry at that position. Taps
 * go out through three caller-set listeners: onItemClick for delete, onItem for rename, and
 * onClick for the whole row.
 */
package com.minovik.invoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minovik.invoice.R;
import com.minovik.invoice.bean.FolderListBean;

import java.text.DecimalFormat;
import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Entries backing the rows, read by position on every bind and count call, so it must not be
     * null.
     */
    private List<FolderListBean.ResultBean> list;
    public FolderListAdapter(Context context, List<FolderListBean.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the backing list without any notify call, so the caller must notify the RecyclerView
     * for rows to refresh.
     */
    public void setList(List<FolderListBean.ResultBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 comes from getItemViewType for an entry with id 0; type 1 covers all other ids.
        if (viewType == 0){
            View view = LayoutInflater.from(context).inflate(R.layout.layout_moren, parent, false);
            MoRenViewHolder morenViewHolder = new MoRenViewHolder(view);
            return morenViewHolder;

        }else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_fapiaojia, parent, false);
            FolderListHolder folderListHolder = new FolderListHolder(view);
            return folderListHolder;
        }
        return null;
    }

    /**
     * Always gives two decimals and no grouping, e.g. 3.5 gives "3.50" and 1234 gives "1234.00";
     * the decimal separator follows the default locale.
     */
    public static String doubleToString(double num){
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MoRenViewHolder) {
                MoRenViewHolder moRenViewHolder = (MoRenViewHolder) holder;
                moRenViewHolder.price.setText(doubleToString(list.get(position).getAmount()));
                // Appending an empty string turns the int into text, because setText with a bare
                // int would treat it as a string resource id.
                moRenViewHolder.num.setText(list.get(position).getNumber() + "");
            } else if (holder instanceof FolderListHolder) {
                FolderListHolder folderListHolder = (FolderListHolder) holder;
                folderListHolder.title.setText(list.get(position).getTitle());
                folderListHolder.price.setText(doubleToString(list.get(position).getAmount()));
                folderListHolder.num.setText(list.get(position).getNumber() + "");
                // power "0" picks the blue icon and any other value picks the folder icon; power
                // must not be null here.
                if (list.get(position).getPower().equals("0")) {
                    folderListHolder.img_fapiaojia.setImageResource(R.mipmap.bluepiao);
                } else {
                    folderListHolder.img_fapiaojia.setImageResource(R.mipmap.folder);
                }
                // power "1" shows only the exit control, and "0" shows rename and delete instead.
                // For any other value the three views keep whatever visibility the recycled row
                // last had.
                if (list.get(position).getPower().equals("1")) {
                    folderListHolder.lt_exit.setVisibility(View.VISIBLE);
                    folderListHolder.txt_rename.setVisibility(View.GONE);
                    folderListHolder.txt_delete.setVisibility(View.GONE);
                } else if (list.get(position).getPower().equals("0")) {
                    folderListHolder.txt_delete.setVisibility(View.VISIBLE);
                    folderListHolder.txt_rename.setVisibility(View.VISIBLE);
                    folderListHolder.lt_exit.setVisibility(View.GONE);
                }
                // These listeners capture the position from bind time. If rows move without a
                // rebind, they report the old index.
                folderListHolder.txt_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onItemClick must be set before a delete tap, since it is called
                        // unchecked.
                        onItemClick.onClick(position);
                    }
                });

                folderListHolder.txt_rename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The receiver gets the bound title TextView itself, not just its text,
                        // together with the position.
                        onItem.onItem(position, folderListHolder.title);
                    }
                });
            }
        // Set for both row types, so taps on the default row also reach onClick, which must be set
        // before any row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only id 0 marks the default entry; any other id, negative ones included, yields type 1.
        if (list.get(position).getId() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Caches the views of a layout_fapiaojia row so that each bind avoids repeated findViewById
     * lookups.
     */
    class FolderListHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView price;
        private TextView num;
        private ImageView txt_delete;
        private ImageView txt_rename;
        private ImageView img_fapiaojia;
        private ImageView lt_exit;
        private LinearLayout lt_edit;
        public FolderListHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            num = itemView.findViewById(R.id.num);
            txt_delete = itemView.findViewById(R.id.txt_delete);
            txt_rename = itemView.findViewById(R.id.txt_rename);
            lt_exit = itemView.findViewById(R.id.lt_exit);
            lt_edit = itemView.findViewById(R.id.lt_edit);
            img_fapiaojia = itemView.findViewById(R.id.img_fapiaojia);

        }
    }

    /**
     * Holds only the amount and count views of the layout_moren row; it has no title, icon or
     * buttons.
     */
    class MoRenViewHolder extends RecyclerView.ViewHolder {
        private TextView price;
        private TextView num;

        public MoRenViewHolder(@NonNull View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.price);
            num = itemView.findViewById(R.id.num);

        }
    }


    /**
     * Receives the position of a row whose delete button was tapped.
     */
    public OnItemClick onItemClick;

    public interface OnItemClick {
        public void onClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public OnClick onClick;

    public interface OnClick {
        public void onClick(int position);
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Receives the position and title view of a row whose rename button was tapped.
     */
    public OnItem onItem;

    public interface OnItem {
        public void onItem(int position, TextView tv);
    }

    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }
}
