/*
 * Shows InvoiceTimeBean month groups, each with a month label, a total, a count and a nested
 * ItemExportTimeAdapter that lists that month's children. The mode in index, set through
 * setEditMode, decides whether each month's cicle view shows and which image it starts with. The
 * mode is read only when rows bind, so a redraw must follow a mode change. Check flags flow both
 * ways: the month circle sets every child's flag, and the nested adapter's select callback
 * recomputes the month flag from its children. Deleting a child goes through the nested adapter,
 * and an emptied month is reported through OnItemClick.
 */
package com.minovik.invoice.adapter;

import android.content.Context;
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
import com.minovik.invoice.R;
import com.minovik.invoice.bean.InvoiceTimeBean;

import java.text.DecimalFormat;
import java.util.List;

public class ExportTimeAdapter extends RecyclerView.Adapter<ExportTimeAdapter.ViewHolder> {

    private Context context;
    private List<InvoiceTimeBean.ResultBean> list;

    public OnClick onClick;

    public OnItemClick onItemClick;

    /**
     * Mode 0 hides the month circles and clears each month's flag on bind. Mode 1 shows them with
     * the checked image, and mode 2 shows them with the unchecked image.
     */
    private int index = 0;

    /**
     * Passed unchanged to every nested adapter; this class reads it nowhere else.
     */
    private final int timetype;


    public ExportTimeAdapter(Context context, List<InvoiceTimeBean.ResultBean> list, int timetype) {
        this.context = context;
        this.list = list;
        this.timetype = timetype;
    }

    public void setList(List<InvoiceTimeBean.ResultBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.export_time_item, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Unlike ExportAdapter, this does not notify, so the caller must refresh the list for rows to
     * pick up the new mode.
     */
    public void setEditMode(int i) {
        index = i;
    }

    public static String doubleToString(double num) {
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.month.setText(list.get(position).getYearmoth());
        holder.total.setText(doubleToString(list.get(position).getKindamount()));
        holder.num.setText(list.get(position).getNumgs());
        // A fresh nested adapter is built on every bind, seeded with the current mode, which shows
        // or hides the children's circles; each child shows its own check flag.
        ItemExportTimeAdapter adapter = new ItemExportTimeAdapter(list.get(position).getList(), index, timetype);
        // A new layout manager and adapter replace any left from a recycled row, so the nested
        // list shows this month's children.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerView.setAdapter(adapter);
        adapter.setISelectCallBack(new ItemExportTimeAdapter.ISelectCallBack() {
            @Override
            public void onSelect() {
                // Runs after a child's check changes. The month counts as checked only if every
                // child is checked, so with three children and two checked, the month circle turns
                // unchecked and its flag false. An empty child list leaves isAll true and marks
                // the month checked.
                boolean isAll = true;
                for (int i = 0; i < list.get(position).getList().size(); i++) {
                    if (!list.get(position).getList().get(i).isIscheck()) {
                        isAll = false;
                    }
                }
                if (isAll) {
                    holder.cicle.setImageResource(R.mipmap.checkcicle_click);
                    list.get(position).setIscheck(true);
                } else {
                    holder.cicle.setImageResource(R.mipmap.checkcicle);
                    list.get(position).setIscheck(false);
                }
            }
        });

        // Mode 0 also clears the month flag, so leaving selection drops any month-level check.
        // Modes 1 and 2 change only the image and leave the flag as stored.
        if (index == 0) {
            holder.cicle.setVisibility(View.GONE);
            holder.cicle.setImageResource(R.mipmap.checkcicle);
            list.get(position).setIscheck(false);
        } else if (index == 1) {
            holder.cicle.setVisibility(View.VISIBLE);
            holder.cicle.setImageResource(R.mipmap.checkcicle_click);
        } else if (index == 2) {
            holder.cicle.setVisibility(View.VISIBLE);
            holder.cicle.setImageResource(R.mipmap.checkcicle);
        }

        holder.cicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the month flag and every child's flag with it, then redraws the nested list,
                // which keeps its callback and delete listener.
                if (list.get(position).isIscheck()) {
                    holder.cicle.setImageResource(R.mipmap.checkcicle);
                    list.get(position).setIscheck(false);
                    for (InvoiceTimeBean.ResultBean.ListBean bean : list.get(position).getList()) {
                        bean.setIscheck(false);
                    }
                    // Rebinding the nested rows makes each child show the flag just written to it.
                    adapter.notifyDataSetChanged();
                } else {
                    holder.cicle.setImageResource(R.mipmap.checkcicle_click);
                    list.get(position).setIscheck(true);
                    for (InvoiceTimeBean.ResultBean.ListBean bean : list.get(position).getList()) {
                        bean.setIscheck(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        holder.rtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing hides the nested list and shows down and lt; expanding reverses both.
                // Each row keeps its own flag.
                if (!holder.isClick) {
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.down.setVisibility(View.VISIBLE);
                    holder.lt.setVisibility(View.VISIBLE);
                    holder.up.setVisibility(View.GONE);
                    holder.isClick = true;
                } else {
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    holder.down.setVisibility(View.GONE);
                    holder.lt.setVisibility(View.GONE);
                    holder.up.setVisibility(View.VISIBLE);
                    holder.isClick = false;
                }
            }
        });

        // A delete tap drops that child from the month's list; once the month is empty its
        // position is reported, so the caller drops the month. onItemClick must be set.
        adapter.addChildClickViewIds(R.id.txt_delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position1) {
                if (view.getId() == R.id.txt_delete) {
                    // removeAt updates the nested list and its rows. The check below reads the
                    // month's own list, so it sees the removal only when both refer to the same
                    // list object.
                    adapter.removeAt(position1);
                    if (list.get(position).getList().isEmpty()) {
                        // position here is the month row's bind-time position, not position1,
                        // which is the child's index inside the nested list.
                        onItemClick.onClick(position);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows, so the adapter can be attached before any months are
        // loaded.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView num, month, total;
        private ImageView down, up, cicle;
        private LinearLayout lt;
        private RelativeLayout rtt;
        private RecyclerView recyclerView;
        /**
         * True after a header tap collapsed this row's list, false after one expanded it.
         */
        private boolean isClick = false;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            rtt = itemView.findViewById(R.id.rtt);
            num = itemView.findViewById(R.id.num);
            month = itemView.findViewById(R.id.month);
            total = itemView.findViewById(R.id.total);
            down = itemView.findViewById(R.id.down);
            up = itemView.findViewById(R.id.up);
            lt = itemView.findViewById(R.id.lt);
            recyclerView = itemView.findViewById(R.id.rlv_list);
            cicle = itemView.findViewById(R.id.cicle);
        }

    }


    public interface OnClick {
        void onClick(int position);
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnItemClick {
        void onClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

}
