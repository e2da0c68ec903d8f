/*
 * A view binding over an already inflated activity_book_detail_new. The constructor looks up the
 * page's buttons, cover and texts once by id and keeps them in final fields, and getRoot returns
 * the view that bind was given.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of activity_book_detail_new (BookDetailNewActivity). */
public final class ActivityBookDetailNewBinding implements ViewBinding {
    private final View rootView;
    public final View back, btnRead, btnListen;
    public final ImageView ivCover;
    public final TextView tvBookName, tvDescription;
    public final LayoutErrorBinding layoutError;

    private ActivityBookDetailNewBinding(View root) {
        rootView = root;
        back = root.findViewById(R.id.back);
        btnRead = root.findViewById(R.id.btnRead);
        btnListen = root.findViewById(R.id.btnListen);
        ivCover = root.findViewById(R.id.ivCover);
        tvBookName = root.findViewById(R.id.tvBookName);
        tvDescription = root.findViewById(R.id.tvDescription);
        // The included error layout gets its own LayoutErrorBinding, so its views are reached
        // through layoutError rather than directly.
        layoutError = LayoutErrorBinding.bind(root.findViewById(R.id.layoutError));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBookDetailNewBinding bind(@NonNull View view) {
        // bind does not inflate anything, and each call repeats every lookup, so one binding per
        // inflated view is enough.
        return new ActivityBookDetailNewBinding(view);
    }
}
