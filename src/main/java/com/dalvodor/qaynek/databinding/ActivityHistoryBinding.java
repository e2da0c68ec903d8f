/*
 * Binds activity_history: two CompoundButtons for the ll_local and ll_web tabs, the ViewPager2
 * that holds the history pages, the toggle view, the title bar through LayoutHistoryTitleBinding,
 * and a navigation spacer.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvodor.qaynek.R;

/** Binding of activity_history (HistoryActivity). */
public final class ActivityHistoryBinding implements ViewBinding {
    private final View rootView;
    /**
     * Both tabs are declared as CompoundButton, so each can hold a checked state. The layout must
     * use a CompoundButton subclass at ll_local and ll_web, or construction throws
     * ClassCastException.
     */
    public final CompoundButton llLocal;
    public final CompoundButton llWeb;
    public final ViewPager2 historyPager;
    public final View historyToggle;
    public final LayoutHistoryTitleBinding historyTitle;
    public final View historyNavSpace;

    private ActivityHistoryBinding(View root) {
        rootView = root;
        llLocal = root.findViewById(R.id.ll_local);
        llWeb = root.findViewById(R.id.ll_web);
        historyPager = root.findViewById(R.id.history_pager);
        historyToggle = root.findViewById(R.id.history_toggle);
        historyTitle = LayoutHistoryTitleBinding.bind(root.findViewById(R.id.history_title));
        historyNavSpace = root.findViewById(R.id.history_nav_space);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHistoryBinding bind(@NonNull View view) {
        return new ActivityHistoryBinding(view);
    }
}
