/*
 * Serves as the skip callback that onChapterItemClick passes to SkipSetDialog. It closes the
 * catalog drawer and moves the reader to the first locked chapter.
 */
package com.dalvodor.qaynek.ui.activity;

import com.dalvodor.qaynek.model.bean.BookChapterInfoBean;
import com.dalvodor.qaynek.ui.dialog.SkipSetDialog;

import java.util.List;

public class SkipSetCallback implements SkipSetDialog.SkipCallback {
    public final BookReadActivity activity;

    public SkipSetCallback(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkip() {
        BookReadActivity.closeDrawerFromActivity(activity);
        List<BookChapterInfoBean.Record> currentChapterInfo = BookReadActivity.getChapterAdapter(activity).getData();
        // An empty catalog leaves the reader where it is. Otherwise the reader moves to the first
        // position whose chapterNum equals lockedChapterNum, and nothing moves if none matches.
        if (currentChapterInfo == null || currentChapterInfo.size() <= 0) {
            return;
        } else {
            for (int i = 0; i < BookReadActivity.getChapterAdapter(activity).getData().size(); i++) {
                if (BookReadActivity.getChapterAdapter(activity).getData().get(i).getChapterNum() == BookReadActivity.getLockedChapterNum(activity)) {
                    BookReadActivity.getReadPresenter(activity).skipToChapter(i);
                    break;
                }
            }
        }

    }
}
