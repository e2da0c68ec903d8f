/*
 * Binds the novel list's cells. Each cell gets its cover through ImageLoader and its name in the
 * current content language.
 */
package com.dalvodor.qaynek.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.model.bean.HomeBookListBean;

import app.core.AppConfig;
import app.core.ImageLoader;

/** The novel list: cover and name in the current language. */
public class HomeBookListAdapter extends BaseQuickAdapter<HomeBookListBean.Record, BaseViewHolder> {

    public HomeBookListAdapter() {
        super(R.layout.item_home_book);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBookListBean.Record item) {
        ImageView cover = helper.getView(R.id.book_cover);
        // Clears the recycled view's old cover first, so a reused cell does not keep another
        // book's image while the new one loads.
        cover.setImageDrawable(null);
        ImageLoader.load(item.getCoverImg(), item.getWechatCoverImg(), cover);
        // When isChinese is false, the Uyghur name is shown.
        helper.setText(R.id.book_name, AppConfig.isChinese ? item.getNovelName() : item.getUyghurNovelName());
    }
}
