package com.dalvodor.qaynek.model.local;

import android.text.TextUtils;

import com.dalvodor.qaynek.model.bean.BookRecordBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import app.core.AppConfig;
import util.PreferenceHelper;

/**
 * The books on the device: each book's reading record (JSON in the preferences) and the text of the
 * chapters loaded while the app runs, per content language.
 */
public class BookRepository {
    private static final BookRepository INSTANCE = new BookRepository();
    private final Gson gson = new Gson();
    private final Map<String, String> chapterContents = new HashMap<>();

    public static BookRepository getInstance() {
        return INSTANCE;
    }

    /** Null when the book has no record. */
    public BookRecordBean getBookRecord(String bookId) {
        String json = PreferenceHelper.getInstance().getString("book_record_" + bookId);
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, BookRecordBean.class);
    }

    public void saveBookRecord(BookRecordBean record) {
        PreferenceHelper.getInstance().putString("book_record_" + record.getBookId(), gson.toJson(record));
    }

    /** The text of the chapter with this id, "" when it was not loaded. */
    public String getChapterContent(String chapterId) {
        String content = chapterContents.get(key(chapterId));
        return content == null ? "" : content;
    }

    public void saveChapterContent(String chapterId, String content) {
        chapterContents.put(key(chapterId), content == null ? "" : content);
    }

    private String key(String chapterId) {
        return (AppConfig.isChinese ? "zh:" : "ug:") + chapterId;
    }
}
