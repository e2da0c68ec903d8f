/*
 * Three centred text views share one frame, and convert shows one of them through their generated
 * ids.
 */
package com.chad.library.adapter.base.loadmore;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x `SimpleLoadMoreView`, the default footer: built in
 * code (the library's layout is not here), a 48 dp row saying 加载中… / 加载失败 / 没有更多了.
 */
public final class SimpleLoadMoreView extends LoadMoreView {
    private final int loadingId = View.generateViewId();
    private final int failId = View.generateViewId();
    private final int endId = View.generateViewId();

    @Override
    public View createView(ViewGroup parent) {
        FrameLayout footer = new FrameLayout(parent.getContext());
        footer.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, (int) (48 * parent.getResources().getDisplayMetrics().density)));
        add(footer, loadingId, "加载中…");
        add(footer, failId, "加载失败");
        add(footer, endId, "没有更多了");
        return footer;
    }

    private static void add(FrameLayout footer, int id, String text) {
        TextView view = new TextView(footer.getContext());
        view.setId(id);
        view.setText(text);
        view.setTextColor(0xFF888888);
        footer.addView(view, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public int getLayoutId() {
        // Gives no layout here, unlike the library's default footer, which names a layout
        // resource.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingId;
    }

    @Override
    protected int getLoadFailViewId() {
        return failId;
    }

    @Override
    protected int getLoadEndViewId() {
        return endId;
    }
}
