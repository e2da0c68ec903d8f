package com.dalvodor.qaynek.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.model.bean.HistoryVideoBean;

import app.core.AppConfig;
import app.core.ImageLoader;

/** 观看历史: cover, name and the episode watched last. */
public class VideoHistoryListAdapter extends BaseQuickAdapter<HistoryVideoBean.History, BaseViewHolder> {

    public VideoHistoryListAdapter() {
        super(R.layout.item_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryVideoBean.History item) {
        ImageLoader.load(item.getTinyImg(), item.getWechatTinyImg(), helper.<ImageView>getView(R.id.history_cover));
        helper.setText(R.id.history_name, AppConfig.isChinese ? item.getName() : item.getUyghurName());
        helper.setText(R.id.history_desc, String.format(mContext.getString(R.string.history_index), item.getWatchedIndex()));
    }
}
