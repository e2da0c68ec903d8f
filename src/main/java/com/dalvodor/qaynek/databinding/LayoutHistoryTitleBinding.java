/*
 * Wraps an inflated layout_history_title view and finds the back image and title text once in the
 * private constructor that bind reaches.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of layout_history_title (the history screens' title bar). */
public final class LayoutHistoryTitleBinding implements ViewBinding {
    private final View rootView;
    public final View imgBack;
    public final View titleBar;
    public final TextView historyTitleText;

    private LayoutHistoryTitleBinding(View root) {
        rootView = root;
        imgBack = root.findViewById(R.id.imgBack);
        // titleBar is not looked up by id: it is the root itself, so titleBar and getRoot return
        // the same view, and any change to one, such as visibility or padding, shows on the other.
        titleBar = root;
        historyTitleText = root.findViewById(R.id.history_title_text);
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
