/*
 * Shows the chapter list of one book and returns the tapped chapter to the screen that opened it
 * for a result. start passes the book id and the current chapter id. initData loads the chapters,
 * and showChapters fills the adapter, then marks and scrolls to the row whose id matches the
 * current chapter. The result goes back under the request code given to start.
 */
package com.dalvodor.qaynek.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.ActivityChapterListBinding;
import com.dalvodor.qaynek.model.bean.BookChapterInfoBean;
import com.dalvodor.qaynek.model.remote.RemoteRepository;
import com.dalvodor.qaynek.ui.adapter.ChapterListAdapter;
import com.dalvodor.qaynek.ui.base.BaseActivity;

import java.util.List;

import app.core.AppConfig;
import app.core.ToastUtils;
import helper.ResourceHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import util.UiUtil;

/**
 * The catalog of the book being heard. A tap returns the chapter's id and list position as
 * "currentChapterId" and "currentChapterNum".
 */
public class ChapterListActivity extends BaseActivity<ActivityChapterListBinding> {
    private int bookId;
    private int chapterId;
    private ChapterListAdapter adapter;

    public static void start(Activity activity, int bookId, int chapterId, int chapterIndex, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChapterListActivity.class)
                .putExtra("bookId", bookId)
                .putExtra("chapterId", chapterId), requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chapter_list;
    }

    @Override
    public ActivityChapterListBinding inflateBinding(View root) {
        return ActivityChapterListBinding.bind(root);
    }

    @Override
    public void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        bookId = getIntent().getIntExtra("bookId", -1);
        // Defaults to -1 when absent, so no row is marked unless a record has id -1.
        chapterId = getIntent().getIntExtra("chapterId", -1);
    }

    @Override
    public void initViews() {
        super.initViews();
        UiUtil.setTransparentStatusBar(this);
        adapter = new ChapterListAdapter();
        binding.rvChapters.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        binding.back.setOnClickListener(v -> finish());
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            setResult(RESULT_OK, new Intent()
                    .putExtra("currentChapterId", adapter.getItem(position).getId())
                    .putExtra("currentChapterNum", position));
            finish();
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Set from the app's language before the request, true whenever the app is not in Chinese.
        AppConfig.useUyghurTitles = !AppConfig.isChinese;
        addDisposable(RemoteRepository.getInstance().getBookChapterInfo(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showChapters, e -> ToastUtils.show(getString(R.string.network_unavailable))));
    }

    private void showChapters(BookChapterInfoBean chapterInfo) {
        List<BookChapterInfoBean.Record> records = chapterInfo.getRecords();
        // The count line uses the server's total, formatted into the book_chapter_count string.
        binding.tvChapterCount.setText(String.format(ResourceHelper.getString(R.string.book_chapter_count), chapterInfo.getTotal()));
        adapter.setNewData(records);
        // The loop doesn't stop at a match. If two records shared the chapter id, the later one
        // would end up marked and scrolled to; with no match, nothing is marked.
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getId() == chapterId) {
                adapter.setCurrentPosition(i);
                binding.rvChapters.scrollToPosition(i);
            }
        }
    }
}
