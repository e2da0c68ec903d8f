/*
 * Loads one book's detail by id and shows its cover, name and description in the app's language,
 * with buttons that open the reader or the listening page for the same id. The id comes from the
 * "bookId" extra that start sets, and readIntentExtras stores it before initData sends the
 * request. A failed request shows the error layer, and its retry button runs initData again.
 */
package com.dalvodor.qaynek.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.ActivityBookDetailNewBinding;
import com.dalvodor.qaynek.model.bean.BookInfoBean;
import com.dalvodor.qaynek.model.remote.RemoteRepository;
import com.dalvodor.qaynek.ui.base.BaseActivity;

import app.core.AppConfig;
import app.core.ImageLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import util.UiUtil;

/** 小说详情: the novel's cover, name and description, with the way into the reader and the listening page. */
public class BookDetailNewActivity extends BaseActivity<ActivityBookDetailNewBinding> {
    private int bookId;

    public static void start(Context context, int bookId) {
        context.startActivity(new Intent(context, BookDetailNewActivity.class).putExtra("bookId", bookId));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_detail_new;
    }

    @Override
    public ActivityBookDetailNewBinding inflateBinding(View root) {
        return ActivityBookDetailNewBinding.bind(root);
    }

    @Override
    public void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        // A missing extra leaves -1, and that value is still the id initData asks the server for.
        bookId = getIntent().getIntExtra("bookId", -1);
    }

    @Override
    public void initViews() {
        super.initViews();
        UiUtil.setTransparentStatusBar(this);
        binding.layoutError.errorImage.setImageResource(AppConfig.isChinese ? R.drawable.mon_img_empty : R.drawable.ug_img_empty);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        binding.back.setOnClickListener(v -> finish());
        binding.btnRead.setOnClickListener(v -> BookReadActivity.startActivity(this, bookId));
        binding.btnListen.setOnClickListener(v -> BookListenActivity.start(this, bookId));
        // Retry reruns the whole load. initData first hides the error layer, so a second failure
        // shows it again.
        binding.layoutError.retryButton.setOnClickListener(v -> initData());
    }

    @Override
    public void initData() {
        super.initData();
        // Hidden before every request so that a retry that succeeds leaves no error layer on top
        // of the book.
        binding.layoutError.getRoot().setVisibility(View.GONE);
        addDisposable(RemoteRepository.getInstance().getBookDetailInfo(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBook, e -> binding.layoutError.getRoot().setVisibility(View.VISIBLE)));
    }

    private void showBook(BookInfoBean book) {
        ImageLoader.load(book.getCoverImg(), book.getWechatCoverImg(), binding.ivCover);
        binding.tvBookName.setText(AppConfig.isChinese ? book.getNovelName() : book.getUyghurNovelName());
        binding.tvDescription.setText(AppConfig.isChinese ? book.getDescription() : book.getUyghurDescription());
        // Only a voiceStatus of 1 shows the listen button; any other value hides it.
        binding.btnListen.setVisibility(book.getVoiceStatus() == 1 ? View.VISIBLE : View.GONE);
    }
}
