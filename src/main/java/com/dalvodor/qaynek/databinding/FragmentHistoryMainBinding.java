/*
 * Wraps an inflated fragment_history_main tree and exposes the view_status_bar view, the
 * MagicIndicator tab strip and the ViewPager2 history_vp. Nothing here links the indicator to the
 * pager, so keeping their selected pages in step happens outside this binding.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;

import com.dalvodor.qaynek.R;

/** Binding of fragment_history_main (HistoryFragment). */
public final class FragmentHistoryMainBinding implements ViewBinding {
    private final View rootView;
    public final View viewStatusBar;
    public final MagicIndicator tabMagicIndicator;
    public final ViewPager2 historyVp;

    /**
     * Each field is found once by id at construction; tabMagicIndicator and historyVp follow the
     * layout ids tab_magic_indicator and history_vp.
     */
    private FragmentHistoryMainBinding(View root) {
        rootView = root;
        viewStatusBar = root.findViewById(R.id.view_status_bar);
        tabMagicIndicator = root.findViewById(R.id.tab_magic_indicator);
        historyVp = root.findViewById(R.id.history_vp);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHistoryMainBinding bind(@NonNull View view) {
        return new FragmentHistoryMainBinding(view);
    }
}
