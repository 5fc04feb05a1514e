/*
 * Binds PDF file entries into rows showing the file name, the size as formatted by PDFUtil, and
 * the time. A circle's background shows the item's select flag.
 */
package com.minovik.invoice.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.minovik.invoice.R;
import com.minovik.invoice.bean.PDFFileInfo;
import com.minovik.invoice.util.PDFUtil;

import java.util.List;

public class PDFAdapter extends BaseQuickAdapter<PDFFileInfo, BaseViewHolder> {
    public PDFAdapter(@Nullable List<PDFFileInfo> data) {
        super(R.layout.item_pdf, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PDFFileInfo item) {
        // A null entry returns before any view is set, so the row keeps whatever it showed before.
        if (item == null) {
            return;
        }

        helper.setText(R.id.tv_name, item.getFileName());
        helper.setText(R.id.tv_size, PDFUtil.FormetFileSize(item.getFileSize()));
        helper.setText(R.id.tv_time, item.getTime());
        // Selection is only read from the item here; flipping the flag and rebinding are left to
        // the caller.
        if (item.isSelect()) {
            helper.getView(R.id.img_select).setBackgroundResource(R.mipmap.checkcicle_click);
        } else {
            helper.getView(R.id.img_select).setBackgroundResource(R.mipmap.checkcicle);
        }
    }
}
