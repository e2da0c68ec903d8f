/*
 * Binds an inflated activity_chapter_list to three views (the back button, the chapter count text
 * and the chapter RecyclerView), each found once by id.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of activity_chapter_list (ChapterListActivity). */
public final class ActivityChapterListBinding implements ViewBinding {
    private final View rootView;
    public final View back;
    public final TextView tvChapterCount;
    public final RecyclerView rvChapters;

    private ActivityChapterListBinding(View root) {
        rootView = root;
        back = root.findViewById(R.id.back);
        tvChapterCount = root.findViewById(R.id.tvChapterCount);
        // If the layout's rvChapters is not a RecyclerView, this assignment throws
        // ClassCastException; a missing id leaves the field null.
        rvChapters = root.findViewById(R.id.rvChapters);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChapterListBinding bind(@NonNull View view) {
        return new ActivityChapterListBinding(view);
    }
}
