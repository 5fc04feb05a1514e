/*
 * Shows invoices grouped by month. Each outer row is a header with the month, total amount and
 * count, above a nested SlideRecyclerView that gets a new TimeItemAdapter on every bind. The int
 * index is a selection mode shared by both levels. setEditMode writes it and resets every group
 * and invoice flag; each bind passes it to the nested adapter and draws the header circle from the
 * group flag. When the nested adapter calls ISelectCallBack, the circle is checked only if all the
 * group's invoices are checked. Folded groups persist across binds, delete taps reach onItemClick
 * with a flat index, and invoice taps open InvoiceInfoActivity.
 */
package com.minovik.invoice.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.minovik.invoice.R;
import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.InvoiceTimeBean;
import com.minovik.invoice.model.utils.SlideRecyclerView;
import com.minovik.invoice.ui.activity.InvoiceInfoActivity;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InvoiceTakeAdapter extends RecyclerView.Adapter<InvoiceTakeAdapter.ViewHolder> {
    private Context context;
    private List<InvoiceTimeBean.ResultBean> list;
    /**
     * Selection mode, starting at 0. Mode 0 hides the check circles, mode 1 shows them after
     * setEditMode has checked everything, and mode 2 shows them with every flag cleared.
     */
    private int index = 0;
    /** The month groups whose invoice list the user folded away. */
    private final Set<InvoiceTimeBean.ResultBean> folded = new HashSet<>();
    /**
     * Stored once and passed unchanged to every nested TimeItemAdapter.
     */
    private final int timetype;

    public InvoiceTakeAdapter(Context context, List<InvoiceTimeBean.ResultBean> list, int timetype) {
        this.context = context;
        this.list = list;
        this.timetype = timetype;
    }

    /**
     * Swaps the groups without notifying and without clearing folded, so the caller must refresh;
     * beans left in folded stay there.
     */
    public void setList(List<InvoiceTimeBean.ResultBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.invoice_take_item,parent,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rtt;
        private LinearLayout lt;
        private TextView month;
        private TextView total;
        private TextView num;
        private ImageView up;
        private ImageView down;
        private ImageView cicle;
        private SlideRecyclerView recyclerView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rtt = itemView.findViewById(R.id.rtt);
            lt = itemView.findViewById(R.id.lt);
            num = itemView.findViewById(R.id.num);
            total = itemView.findViewById(R.id.total);
            month = itemView.findViewById(R.id.month);
            up = itemView.findViewById(R.id.up);
            down = itemView.findViewById(R.id.down);
            cicle = itemView.findViewById(R.id.cicle);
            recyclerView = itemView.findViewById(R.id.rlv_list);
        }
    }

    /**
     * Rebinds all rows. This rebuilds every nested adapter and overwrites each group's and invoice's
     * check flag with the new mode.
     */
    public void setEditMode(int index) {
        this.index = index;
        // Each group's getList must be non-null. For example, setEditMode(1) marks every group and
        // invoice checked, while 0 or 2 clears them all.
        for (InvoiceTimeBean.ResultBean group : list) {
            group.setIscheck(index == 1);
            for (InvoiceTimeBean.ResultBean.ListBean bean : group.getList()) {
                bean.setIscheck(index == 1);
            }
        }
        notifyDataSetChanged();
    }

    public static String doubleToString(double num){
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,  int position) {
        holder.month.setText(list.get(position).getYearmoth());
        holder.total.setText(doubleToString(list.get(position).getKindamount()));
        holder.num.setText(list.get(position).getNumgs());

        // A new nested adapter and layout manager are made on every bind, so nothing set on an
        // earlier nested adapter survives a rebind; lasting state lives in the beans' flags and in
        // index.
        TimeItemAdapter adapter = new TimeItemAdapter(list.get(position).getList(), index, timetype);
        holder.recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(manager);
        adapter.setISelectCallBack(new TimeItemAdapter.ISelectCallBack() {
            @Override
            public void onSelect() {
                //全选状态切换
                boolean ischeck = true;
                // Example: with invoice flags true, false, true the loop ends with ischeck false,
                // and the header shows the plain circle. An empty group counts as fully checked.
                for (int i = 0; i < list.get(position).getList().size(); i++) {
                    if (!list.get(position).getList().get(i).isIscheck()){
                        ischeck = false;
                    }
                }
                if (ischeck){
                    holder.cicle.setImageResource(R.mipmap.checkcicle_click);
                    list.get(position).setIscheck(true);
                }else {
                    holder.cicle.setImageResource(R.mipmap.checkcicle);
                    list.get(position).setIscheck(false);
                }
            }
        });


        // Runs on every bind: 0 hides the circle and clears the group flag; 1 and 2 show the circle
        // as the group flag, which setEditMode and the taps set. Other index values leave the icon
        // and flag as they were.
        if (index == 0){
            holder.cicle.setVisibility(View.GONE);
            holder.cicle.setImageResource(R.mipmap.checkcicle);
            list.get(position).setIscheck(false);
        }else if (index == 1){
            holder.cicle.setVisibility(View.VISIBLE);
            holder.cicle.setImageResource(list.get(position).isIscheck() ? R.mipmap.checkcicle_click : R.mipmap.checkcicle);
        }else if (index == 2){
            holder.cicle.setVisibility(View.VISIBLE);
            holder.cicle.setImageResource(list.get(position).isIscheck() ? R.mipmap.checkcicle_click : R.mipmap.checkcicle);
        }

        // Toggles the whole group by switching the nested adapter to mode 2 (clear all) or mode 1
        // (select all); it keeps its listeners.
        holder.cicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.get(position).isIscheck()){
                    holder.cicle.setImageResource(R.mipmap.checkcicle);
                    list.get(position).setIscheck(false);
                    Log.e("tag", "onClick: 1" );
                    // Clearing through mode 2 also changes the nested adapter's mode alone; the
                    // outer index stays as it was until setEditMode is called.
                    adapter.setIndex(2);
                }else {
                    holder.cicle.setImageResource(R.mipmap.checkcicle_click);
                    list.get(position).setIscheck(true);
                    Log.e("tag", "onClick: 2" );
                    adapter.setIndex(1);
                }
            }
        });

        // Tapping the header collapses the child list and shows the summary block and down arrow.
        // Tapping again expands it. Each bind shows the group as the user left it.
        boolean shut = folded.contains(list.get(position));
        holder.recyclerView.setVisibility(shut ? View.GONE : View.VISIBLE);
        holder.down.setVisibility(shut ? View.VISIBLE : View.GONE);
        holder.lt.setVisibility(shut ? View.VISIBLE : View.GONE);
        holder.up.setVisibility(shut ? View.GONE : View.VISIBLE);
        holder.rtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // folded, not the current view state, decides the branch, so a recycled holder
                // shows the right state at its next bind. Entries are matched through ResultBean's
                // equals and hashCode.
                if (!folded.contains(list.get(position))){
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.down.setVisibility(View.VISIBLE);
                    holder.lt.setVisibility(View.VISIBLE);
                    holder.up.setVisibility(View.GONE);
                    folded.add(list.get(position));
                }else {
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    holder.down.setVisibility(View.GONE);
                    holder.lt.setVisibility(View.GONE);
                    holder.up.setVisibility(View.VISIBLE);
                    folded.remove(list.get(position));
                }
            }
        });

        // Only clicks on txt_delete inside a child row are reported, with the child's index in the
        // invoices of all groups taken in order; onItemClick must be set beforehand.
        adapter.addChildClickViewIds(R.id.txt_delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int pos) {
                if (view.getId() == R.id.txt_delete){
                    // Example: groups of 3 and 2 invoices, delete tapped on the second invoice of
                    // group 1 (pos 1), gives 1 + 3 = 4.
                    for (int k = 0; k < position; k++) pos += list.get(k).getList().size();
                    // onItemClick must be set before any delete tap, since it is called without a
                    // null check.
                    onItemClick.onClick(pos);
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int pos) {
                Intent intent = new Intent(context, InvoiceInfoActivity.class);
                if (list.size() < 0) return;
                // An invoice whose uid differs from the id returned by MyApplication.getId gets
                // tag 6. Each invoice's uid must be non-null for this comparison.
                if (!list.get(position).getList().get(pos).getUid().equals(MyApplication.getId())){
                    intent.putExtra("tag",6);
                }
                // id, typid and uid are sent for every invoice. No new-task flag is added, so the
                // adapter should be given an Activity context.
                intent.putExtra("id",list.get(position).getList().get(pos).getId());
                intent.putExtra("typid",list.get(position).getList().get(pos).getTypeid());
                intent.putExtra("uid",list.get(position).getList().get(pos).getUid());
                context.startActivity(intent);
            }
        });

        // Taps on the row outside child views with their own listeners, such as rtt and the
        // circle, reach onClick when one is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows here, but setEditMode and onBindViewHolder still read
        // the list directly.
        return list == null ? 0 : list.size();
    }

    public OnClick onClick;
    public interface OnClick{
        void onClick(int position);
    }
    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Receives the flat index computed in the child-click handler above.
     */
    public OnItemClick onItemClick;
    public interface OnItemClick{
        void onClick(int position);
    }
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
