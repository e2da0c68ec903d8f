/*
 * Fills each row of the reading history list from one HistoryRecordBean.Record: the cover, the
 * novel name in the current content language, and a status line. BaseQuickAdapter inflates
 * item_history for each row and calls convert to bind it.
 */
package com.dalvodor.qaynek.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.model.bean.HistoryRecordBean;

import app.core.AppConfig;
import app.core.ImageLoader;

/** 阅读历史: cover, name and whether the novel is read or heard. */
public class BookHistoryListAdapter extends BaseQuickAdapter<HistoryRecordBean.Record, BaseViewHolder> {

    public BookHistoryListAdapter() {
        super(R.layout.item_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryRecordBean.Record item) {
        ImageLoader.load(item.getCoverImg(), item.getWechatCoverImg(), helper.<ImageView>getView(R.id.history_cover));
        helper.setText(R.id.history_name, AppConfig.isChinese ? item.getNovelName() : item.getUyghurNovelName());
        // A textStatus of exactly 1 shows the read label, and every other value shows the listen
        // label.
        helper.setText(R.id.history_desc, mContext.getString(item.getTextStatus() == 1 ? R.string.history_read : R.string.history_listen));
    }
}
