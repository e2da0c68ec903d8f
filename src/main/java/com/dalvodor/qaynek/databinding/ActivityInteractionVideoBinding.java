/*
 * Binds activity_interaction_video: the player, the option mask with six option slots, the guide
 * and finger hint, and the pay layer. The constructor finds each view once by its snake_case id
 * and keeps it in a final field under a camel-case name.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.player.InteractionVideoPlayer;
import com.dalvodor.qaynek.widget.MyPayLayoutToInteractionVideo;

/** Binding of activity_interaction_video. */
public final class ActivityInteractionVideoBinding implements ViewBinding {
    private final View rootView;
    /** The player. */
    public final InteractionVideoPlayer interactionPlayer;
    /** The options' mask and its close button. */
    public final View optionMask;
    public final View ivOptionClose;
    /** The guide. */
    public final View tvGuide;
    /** The six option slots; child 0 of each is its text. */
    public final ViewGroup option1, option2, option3, option4, option5, option6;
    /** The finger hint. */
    public final ImageView ivFinger;
    /** The pay layer of a locked chapter. */
    public final MyPayLayoutToInteractionVideo payLayout;

    private ActivityInteractionVideoBinding(View root) {
        rootView = root;
        interactionPlayer = root.findViewById(R.id.interaction_player);
        optionMask = root.findViewById(R.id.option_mask);
        ivOptionClose = root.findViewById(R.id.iv_option_close);
        tvGuide = root.findViewById(R.id.tv_guide);
        // The slots are assigned in id order, so optionN always holds the view with id option_N.
        // They are typed ViewGroup, so each slot in the layout must be a ViewGroup, or this throws
        // ClassCastException.
        option1 = root.findViewById(R.id.option_1);
        option2 = root.findViewById(R.id.option_2);
        option3 = root.findViewById(R.id.option_3);
        option4 = root.findViewById(R.id.option_4);
        option5 = root.findViewById(R.id.option_5);
        option6 = root.findViewById(R.id.option_6);
        ivFinger = root.findViewById(R.id.iv_finger);
        payLayout = root.findViewById(R.id.pay_layout);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInteractionVideoBinding bind(@NonNull View root) {
        // bind only looks up views in root, which must already be inflated from this layout; any
        // view missing from it leaves its field null.
        return new ActivityInteractionVideoBinding(root);
    }
}
