/*
 * Binds the reader's chapter catalog. Each row shows a chapter title, coloured as current or
 * normal, and a lock icon. The owner moves the highlight with setCurrentPosition, which redraws
 * every row.
 */
package com.dalvodor.qaynek.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.model.bean.BookChapterInfoBean;

import app.core.AppConfig;
import util.ColorResources;

/** 目录: the chapter titles in the chosen title language, a lock on locked ones, the current one marked. */
public class ChapterListAdapter extends BaseQuickAdapter<BookChapterInfoBean.Record, BaseViewHolder> {
    /**
     * -1 matches no row, so no chapter is highlighted until a position is set.
     */
    private int currentPosition = -1;

    public ChapterListAdapter() {
        super(R.layout.item_chapter);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // A full refresh is needed because both the old and the new current row change colour.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, BookChapterInfoBean.Record item) {
        // The title language comes from useUyghurTitles, not from isChinese as in the other lists.
        helper.setText(R.id.chapter_title, AppConfig.useUyghurTitles ? item.getUyghurChapterName() : item.getChapterName());
        // The match uses the holder's layout position, so currentPosition 3 colours the fourth
        // row.
        helper.<TextView>getView(R.id.chapter_title).setTextColor(ColorResources.getColor(
                helper.getLayoutPosition() == currentPosition ? R.color.chapter_current : R.color.chapter_normal));
        // unlockStatus 0 shows the lock, and any other value hides it.
        helper.setVisible(R.id.chapter_lock, item.getUnlockStatus() == 0);
    }
}
