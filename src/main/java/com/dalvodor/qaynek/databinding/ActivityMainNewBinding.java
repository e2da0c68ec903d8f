package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/**
 * View binding of activity_main_new.xml, written by hand. The tab icons are the bottom bar's tab
 * views, whose ids MainActivity's onClick compares: home = companionTabLayout, video feed =
 * taskTabLayout, history = historyTabLayout, tasks = storeTabLayout, personal = personalTabLayout.
 */
public final class ActivityMainNewBinding implements ViewBinding {

    private final View rootView;
    public final ImageView ivTabHome;
    public final ImageView ivTabPersonal;
    public final ImageView ivTabHistory;
    public final ImageView ivTabVideo;
    public final ImageView ivTabTask;
    public final FrameLayout fragmentContainer;
    public final View bottomBar;

    private ActivityMainNewBinding(View rootView) {
        this.rootView = rootView;
        ivTabHome = rootView.findViewById(R.id.companionTabLayout);
        ivTabPersonal = rootView.findViewById(R.id.personalTabLayout);
        ivTabHistory = rootView.findViewById(R.id.historyTabLayout);
        ivTabVideo = rootView.findViewById(R.id.taskTabLayout);
        ivTabTask = rootView.findViewById(R.id.storeTabLayout);
        fragmentContainer = rootView.findViewById(R.id.fragmentContainer);
        bottomBar = rootView.findViewById(R.id.bottomBar);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainNewBinding bind(@NonNull View rootView) {
        return new ActivityMainNewBinding(rootView);
    }
}
