package com.minovik.invoice.model.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.invoice.R;

/**
 * Copies text views' text to the clipboard: init() one field, init1() a whole buyer header, and
 * toasts when done.
 */
public class CopyButtonLibrary {

    private Context context;
    private TextView textView;

    private TextView bankCode;
    private TextView bank;
    private TextView phone;
    private TextView place;
    private TextView duty;
    private TextView name;

    public CopyButtonLibrary(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    /**
     * The six header fields, handed over from bank account down to name.
     */
    public CopyButtonLibrary(Context context, TextView bankCode, TextView bank, TextView phone,
                             TextView place, TextView duty, TextView name) {
        this.context = context;
        this.bankCode = bankCode;
        this.bank = bank;
        this.phone = phone;
        this.place = place;
        this.duty = duty;
        this.name = name;
    }

    /**
     * Copies the single text view's text.
     */
    public void init() {
        copy(textView.getText().toString());
    }

    /**
     * Copies the whole header as text to paste: one labelled field a line in invoice order (name,
     * tax id, address, phone, bank, account).
     */
    public void init1() {
        String text = "公司：" + name.getText()
                + "\n公司税号：" + duty.getText()
                + "\n地址：" + place.getText()
                + "\n电话：" + phone.getText()
                + "\n开户银行：" + bank.getText()
                + "\n银行账户：" + bankCode.getText();
        copy(text);
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, R.string.util_copied, Toast.LENGTH_SHORT).show();
    }
}
