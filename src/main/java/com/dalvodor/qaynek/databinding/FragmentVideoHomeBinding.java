/*
 * Resolves the views of an inflated fragment_video_home tree into public fields: a refresh layout,
 * a ViewPager2, header views, three buttons, a swipe-detecting guide image and a nested error-view
 * binding. bind hands the root to the private constructor, which performs every lookup once, so
 * the fields stay fixed for the binding's life.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.widget.view.SwipeDetectImageView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/** Binding of fragment_video_home (HomeVideoFragment). */
public final class FragmentVideoHomeBinding implements ViewBinding {
    private final View rootView;
    public final RefreshLayout refreshLayout;
    public final ViewPager2 viewPager;
    public final View statusBarView;
    public final TextView updateTv;
    public final View eventBtn;
    public final View playBtn;
    public final View continueBtn;
    public final SwipeDetectImageView guideIv;
    public final LayoutVideoNetErrorBinding networkErrorLayout;

    private FragmentVideoHomeBinding(View root) {
        rootView = root;
        refreshLayout = root.findViewById(R.id.refresh_layout);
        viewPager = root.findViewById(R.id.view_pager);
        statusBarView = root.findViewById(R.id.status_bar_view);
        updateTv = root.findViewById(R.id.update_tv);
        eventBtn = root.findViewById(R.id.event_btn);
        playBtn = root.findViewById(R.id.play_btn);
        continueBtn = root.findViewById(R.id.continue_btn);
        guideIv = root.findViewById(R.id.guide_iv);
        // The network error section is wrapped in its own LayoutVideoNetErrorBinding, whose
        // lookups search only that sub-tree; because that binding calls findViewById on the root
        // it gets, the layout must contain network_error_layout or construction throws a
        // NullPointerException.
        networkErrorLayout = LayoutVideoNetErrorBinding.bind(root.findViewById(R.id.network_error_layout));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentVideoHomeBinding bind(View root) {
        return new FragmentVideoHomeBinding(root);
    }
}
