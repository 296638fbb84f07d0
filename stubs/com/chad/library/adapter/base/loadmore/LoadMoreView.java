/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which can't be had
 * here: the footer a BaseQuickAdapter shows under its rows. The app's lists load all rows at once
 * and end loading straight away, so the footer only shows its "no more" (end) view.
 */
package com.chad.library.adapter.base.loadmore;

/**
 * The library also requires loading and fail view ids.
 */
public abstract class LoadMoreView {

    /** The footer layout. */
    public abstract int getLayoutId();

    /** The view inside the footer layout shown once loading has ended. */
    public abstract int getLoadEndViewId();
}
