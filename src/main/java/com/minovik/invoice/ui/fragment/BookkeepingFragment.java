/*
 * Fragment whose view is only the inflated fragment_bookkeeping layout, with no state or logic.
 */
package com.minovik.invoice.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.minovik.invoice.R;

/**
 * 记账页：MainActivity 只添加并隐藏它，暂无内容。
 */
public class BookkeepingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_bookkeeping, container, false);
    }
}
