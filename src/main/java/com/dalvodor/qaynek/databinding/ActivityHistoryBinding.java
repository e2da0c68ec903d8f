package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvodor.qaynek.R;

/** Binding of activity_history (HistoryActivity: c local toggle, d web toggle, e pager, f toggle bar, g title bar, h navigation bar space). */
public final class ActivityHistoryBinding implements ViewBinding {
    private final View rootView;
    public final CompoundButton c;
    public final CompoundButton d;
    public final ViewPager2 e;
    public final View f;
    public final LayoutHistoryTitleBinding g;
    public final View h;

    private ActivityHistoryBinding(View root) {
        rootView = root;
        c = root.findViewById(R.id.ll_local);
        d = root.findViewById(R.id.ll_web);
        e = root.findViewById(R.id.history_pager);
        f = root.findViewById(R.id.history_toggle);
        g = LayoutHistoryTitleBinding.bind(root.findViewById(R.id.history_title));
        h = root.findViewById(R.id.history_nav_space);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHistoryBinding a(@NonNull View view) {
        return new ActivityHistoryBinding(view);
    }
}
