/*
 * Wraps an already inflated layout_empty tree, keeping its root and the empty-state image found by
 * id; bind is the only way to build one and does no inflation, so the caller supplies the view.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of layout_empty (the empty view, included by lists). */
public final class LayoutEmptyBinding implements ViewBinding {
    private final View rootView;
    public final ImageView emptyImage;

    private LayoutEmptyBinding(View root) {
        rootView = root;
        emptyImage = root.findViewById(R.id.empty_image);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEmptyBinding bind(@NonNull View view) {
        return new LayoutEmptyBinding(view);
    }
}
