/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which can't be had
 * here: a RecyclerView adapter that inflates one item layout per row and binds it through convert(),
 * with the 2.x members the app calls. The holder type is always BaseViewHolder in this app.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_LOAD_MORE = 2;

    protected Context mContext;
    protected List<T> mData = new ArrayList<>();
    protected int mLayoutResId;

    private View mEmptyView;
    private LoadMoreView mLoadMoreView;
    private boolean mLoadMoreEnd;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    /** Shows this list (kept, not copied); the load-more footer waits for loadMoreEnd() again. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLoadMoreEnd = false;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    /** Drops the row; the whole list is redrawn, so a caller's own notify after this does no harm. */
    public void remove(int position) {
        mData.remove(position);
        // The library notifies only the removed row and a range change for the rows after it; this
        // stub notifies a full data change instead.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    /** Shown in place of the rows while there are none. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    /** No more rows will come: the load-more view (if one is set) shows its end view under the rows. */
    public void loadMoreEnd() {
        mLoadMoreEnd = true;
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        return mEmptyView != null && mData.isEmpty();
    }

    /**
     * Unlike the library, where the footer also shows a loading view while load-more is enabled
     * and rows exist, this stub counts the footer only after loadMoreEnd() and only while a
     * LoadMoreView is set.
     */
    private boolean showsLoadMoreEnd() {
        return mLoadMoreView != null && mLoadMoreEnd && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (showsEmpty()) {
            return 1;
        }
        return mData.size() + (showsLoadMoreEnd() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmpty()) {
            return TYPE_EMPTY;
        }
        return position < mData.size() ? TYPE_ITEM : TYPE_LOAD_MORE;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        BaseViewHolder holder;
        if (viewType == TYPE_EMPTY) {
            FrameLayout emptyLayout = new FrameLayout(mContext);
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new BaseViewHolder(emptyLayout);
        } else if (viewType == TYPE_LOAD_MORE) {
            holder = new BaseViewHolder(inflater.inflate(mLoadMoreView.getLayoutId(), parent, false));
        } else {
            holder = new BaseViewHolder(inflater.inflate(mLayoutResId, parent, false));
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(this, v, position);
                }
            });
        }
        holder.adapter = this;
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_EMPTY:
                FrameLayout emptyLayout = (FrameLayout) holder.itemView;
                emptyLayout.removeAllViews();
                if (mEmptyView.getParent() != null) {
                    ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
                }
                emptyLayout.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            case TYPE_LOAD_MORE:
                // The library hands the footer to the LoadMoreView to show the view for its status
                // (loading, failed or end); this stub only shows the end view and leaves the
                // footer's other views as inflated.
                holder.setGone(mLoadMoreView.getLoadEndViewId(), true);
                break;
            default:
                convert(holder, mData.get(position));
        }
    }
}
