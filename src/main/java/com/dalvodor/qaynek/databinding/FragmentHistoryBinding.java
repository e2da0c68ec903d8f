/*
 * Wraps an inflated fragment_history tree and exposes the history_recycler list along with nested
 * bindings for the error and empty subtrees, so the views for all three states come from one
 * object.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of fragment_history (the video and book history pages). */
public final class FragmentHistoryBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView recyclerView;
    public final LayoutErrorBinding errorLayout;
    public final LayoutEmptyBinding emptyLayout;

    private FragmentHistoryBinding(View root) {
        rootView = root;
        recyclerView = root.findViewById(R.id.history_recycler);
        // The error and empty views each get their own binding, scoped to history_error and
        // history_empty, so their children are reached through errorLayout and emptyLayout.
        errorLayout = LayoutErrorBinding.bind(root.findViewById(R.id.history_error));
        emptyLayout = LayoutEmptyBinding.bind(root.findViewById(R.id.history_empty));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHistoryBinding bind(@NonNull View view) {
        return new FragmentHistoryBinding(view);
    }
}
