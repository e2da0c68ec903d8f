/*
 * Wraps an inflated fragment_history_home tree and exposes only the view with id root_layout,
 * which is looked up separately from rootView, the view the binding was given.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of fragment_history_home (the history tab). */
public final class FragmentHistoryHomeBinding implements ViewBinding {
    private final View rootView;
    public final View rootLayout;

    private FragmentHistoryHomeBinding(View root) {
        rootView = root;
        // If root itself has the id root_layout, findViewById returns root, and rootLayout and
        // rootView are then the same object.
        rootLayout = root.findViewById(R.id.root_layout);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHistoryHomeBinding bind(@NonNull View view) {
        return new FragmentHistoryHomeBinding(view);
    }
}
