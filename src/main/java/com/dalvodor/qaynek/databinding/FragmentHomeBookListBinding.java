/*
 * Wraps an inflated fragment_home_book_list tree and exposes a SmartRefreshLayout, a RecyclerView,
 * and nested bindings for the empty and error subtrees. All four lookups run once at construction,
 * so the fields keep referring to the same views for the binding's life.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binding of fragment_home_book_list (HomePageFragment, HomeBookListFragment). */
public final class FragmentHomeBookListBinding implements ViewBinding {
    private final View rootView;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final LayoutEmptyBinding emptyLayout;
    public final LayoutErrorBinding errorLayout;

    private FragmentHomeBookListBinding(View root) {
        rootView = root;
        refreshLayout = root.findViewById(R.id.refresh_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
        // The empty and error layouts each get their own binding, scoped to empty_layout and
        // error_layout, so a caller switching between the list, empty and error states reaches
        // every view through this one object.
        emptyLayout = LayoutEmptyBinding.bind(root.findViewById(R.id.empty_layout));
        errorLayout = LayoutErrorBinding.bind(root.findViewById(R.id.error_layout));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBookListBinding bind(@NonNull View view) {
        return new FragmentHomeBookListBinding(view);
    }
}
