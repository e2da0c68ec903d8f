package com.dalvodor.qaynek.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of activity_history_new (HistoryActivityNew: d title bar, e navigation bar space). */
public final class ActivityHistoryNewBinding implements ViewBinding {
    private final View rootView;
    public final LayoutHistoryTitleBinding d;
    public final View e;

    private ActivityHistoryNewBinding(View root) {
        rootView = root;
        d = LayoutHistoryTitleBinding.bind(root.findViewById(R.id.history_title));
        e = root.findViewById(R.id.history_nav_space);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHistoryNewBinding a(@NonNull View view) {
        return new ActivityHistoryNewBinding(view);
    }
}
