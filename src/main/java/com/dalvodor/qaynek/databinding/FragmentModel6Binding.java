/*
 * Wraps an inflated fragment_model_6 view and keeps only its root, with no child lookups and no
 * import of R, so views inside the layout are reachable only by calling getRoot and searching from
 * there.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binding of fragment_model_6 (Model6Fragment). */
public final class FragmentModel6Binding implements ViewBinding {
    private final View rootView;

    private FragmentModel6Binding(View root) {
        rootView = root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentModel6Binding bind(@NonNull View view) {
        return new FragmentModel6Binding(view);
    }
}
