/*
 * Wraps an inflated fragment_home tree: a ViewPager2 with its MagicIndicator, a nested
 * LayoutErrorBinding for the net_error subtree, and a history group whose container, cover image,
 * name and index labels and close view are each exposed. All lookups run once in the constructor,
 * so the fields keep pointing at the same views for as long as the binding lives, and any id
 * missing from the layout leaves its field null.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvodor.qaynek.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/** Binding of fragment_home (HomeFragment). */
public final class FragmentHomeBinding implements ViewBinding {
    private final View rootView;
    public final ViewPager2 viewPager;
    public final MagicIndicator magicIndicator;
    public final LayoutErrorBinding netError;
    public final View historyGroup;
    public final View historyContainer;
    public final ImageView historyCover;
    public final TextView historyName;
    public final TextView historyIndex;
    public final View closeHistory;

    private FragmentHomeBinding(View root) {
        rootView = root;
        viewPager = root.findViewById(R.id.view_pager);
        magicIndicator = root.findViewById(R.id.magic_indicator);
        // netError is a nested binding, so the error layout's children are reached through it and
        // searched only inside net_error, which keeps their ids from clashing with this fragment's
        // own views.
        netError = LayoutErrorBinding.bind(root.findViewById(R.id.net_error));
        historyGroup = root.findViewById(R.id.history_group);
        historyContainer = root.findViewById(R.id.history_container);
        historyCover = root.findViewById(R.id.history_cover);
        historyName = root.findViewById(R.id.history_name);
        historyIndex = root.findViewById(R.id.history_index);
        closeHistory = root.findViewById(R.id.close_history);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View view) {
        return new FragmentHomeBinding(view);
    }
}
