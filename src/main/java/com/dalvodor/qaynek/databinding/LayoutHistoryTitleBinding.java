package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of layout_history_title (the history screens' title bar: c back, f the bar, g the title). */
public final class LayoutHistoryTitleBinding implements ViewBinding {
    private final View rootView;
    public final View c;
    public final View f;
    public final TextView g;

    private LayoutHistoryTitleBinding(View root) {
        rootView = root;
        c = root.findViewById(R.id.imgBack);
        f = root;
        g = root.findViewById(R.id.history_title_text);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHistoryTitleBinding bind(@NonNull View view) {
        return new LayoutHistoryTitleBinding(view);
    }
}
