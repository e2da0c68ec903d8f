package com.dalvodor.qaynek.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/** The history pages, in the order of the list given. */
public class HistoryFragmentStateAdapter extends HomeFragmentStateAdapter {

    public HistoryFragmentStateAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }
}
