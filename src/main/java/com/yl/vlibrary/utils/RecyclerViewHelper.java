/*
 * Both public methods differ only in orientation and go through init. init gives the list a new
 * linear layout manager and then the adapter.
 */
package com.yl.vlibrary.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Sets a list up with a linear layout and its adapter.
 */
public class RecyclerViewHelper {

    public static void initRecyclerViewV(Context context, RecyclerView recyclerView, BaseQuickAdapter<?, ?> adapter) {
        init(context, recyclerView, adapter, RecyclerView.VERTICAL);
    }

    public static void initRecyclerViewH(Context context, RecyclerView recyclerView, BaseQuickAdapter<?, ?> adapter) {
        init(context, recyclerView, adapter, RecyclerView.HORIZONTAL);
    }

    private static void init(Context context, RecyclerView recyclerView, BaseQuickAdapter<?, ?> adapter, int orientation) {
        // false keeps items in normal order, first at the top or left. Each call replaces any
        // layout manager the list already had.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, false));
        recyclerView.setAdapter(adapter);
    }
}
