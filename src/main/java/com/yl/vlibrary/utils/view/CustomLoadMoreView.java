package com.yl.vlibrary.utils.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.yl.vlibrary.R;

/**
 * The lists' footer (layout vlib_view_load_more): a "没有更多了" line once loading has ended.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.vlib_view_load_more;
    }

    @Override
    public int getLoadEndViewId() {
        // vlib_load_end must be in vlib_view_load_more; it is what shows once loading has ended.
        return R.id.vlib_load_end;
    }
}
