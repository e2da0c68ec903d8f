/*
 * Binds activity_history_new to just the shared title bar, wrapped in LayoutHistoryTitleBinding,
 * and the navigation spacer. Unlike activity_history's binding, it has no tab buttons or pager.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of activity_history_new (HistoryActivityNew). */
public final class ActivityHistoryNewBinding implements ViewBinding {
    private final View rootView;
    public final LayoutHistoryTitleBinding historyTitle;
    public final View historyNavSpace;

    private ActivityHistoryNewBinding(View root) {
        rootView = root;
        historyTitle = LayoutHistoryTitleBinding.bind(root.findViewById(R.id.history_title));
        // history_nav_space is kept as a plain View, so any view class in the layout fits.
        historyNavSpace = root.findViewById(R.id.history_nav_space);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHistoryNewBinding bind(@NonNull View view) {
        return new ActivityHistoryNewBinding(view);
    }
}
