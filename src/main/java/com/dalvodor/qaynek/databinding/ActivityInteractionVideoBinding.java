package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.player.InteractionVideoPlayer;
import com.dalvodor.qaynek.widget.MyPayLayoutToInteractionVideo;

/** Binding of activity_interaction_video; the short field names are the ones the screen reads. */
public final class ActivityInteractionVideoBinding implements ViewBinding {
    private final View rootView;
    /** The player. */
    public final InteractionVideoPlayer q;
    /** The options' mask and its close button. */
    public final View p;
    public final View o;
    /** The guide. */
    public final View d;
    /** The six option slots; child 0 of each is its text. */
    public final ViewGroup h, j, k, l, m, n;
    /** The finger hint. */
    public final ImageView c;
    /** The pay layer of a locked chapter. */
    public final MyPayLayoutToInteractionVideo g;

    private ActivityInteractionVideoBinding(View root) {
        rootView = root;
        q = root.findViewById(R.id.interaction_player);
        p = root.findViewById(R.id.option_mask);
        o = root.findViewById(R.id.iv_option_close);
        d = root.findViewById(R.id.tv_guide);
        h = root.findViewById(R.id.option_1);
        j = root.findViewById(R.id.option_2);
        k = root.findViewById(R.id.option_3);
        l = root.findViewById(R.id.option_4);
        m = root.findViewById(R.id.option_5);
        n = root.findViewById(R.id.option_6);
        c = root.findViewById(R.id.iv_finger);
        g = root.findViewById(R.id.pay_layout);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInteractionVideoBinding bind(@NonNull View root) {
        return new ActivityInteractionVideoBinding(root);
    }
}
