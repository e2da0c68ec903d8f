/*
 * Resolves the landscape bar's views inside the full sub-tree: an exit view, title and series
 * texts, a selector, a progress text with its own seek bar and time text, a series chooser,
 * play-rate text and an orientation toggle. It is built only through bind, and
 * LayoutLongVideoControllerBinding calls bind with the root it finds by the id full, so every
 * lookup here stays inside that sub-tree.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;

/** Binding of layout_long_video_full, the landscape bar included in layout_long_video_controller. */
public final class LayoutLongVideoFullBinding implements ViewBinding {
    private final View rootView;
    public final View exitIV;
    public final TextView tvVideoName;
    public final TextView tvCurrentSerise;
    public final View selectIV;
    public final TextView progresTvFull;
    public final SeekBar seekBarFull;
    public final TextView videoTimeTv;
    public final View choiceSeriseTvLan;
    public final TextView tvPlayRate;
    public final View fullOrientationIV;

    private LayoutLongVideoFullBinding(View root) {
        rootView = root;
        exitIV = root.findViewById(R.id.iv_exit_full);
        tvVideoName = root.findViewById(R.id.tv_video_name);
        tvCurrentSerise = root.findViewById(R.id.tv_current_serise);
        selectIV = root.findViewById(R.id.iv_select);
        progresTvFull = root.findViewById(R.id.tv_progress_full);
        // seekBarFull is a SeekBar separate from the controller's seekBar, and nothing in either
        // binding links them, so their positions are set independently.
        seekBarFull = root.findViewById(R.id.seek_bar_full);
        videoTimeTv = root.findViewById(R.id.tv_video_time);
        choiceSeriseTvLan = root.findViewById(R.id.tv_choice_serise_lan);
        tvPlayRate = root.findViewById(R.id.tv_play_rate);
        fullOrientationIV = root.findViewById(R.id.iv_full_orientation);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLongVideoFullBinding bind(@NonNull View root) {
        return new LayoutLongVideoFullBinding(root);
    }
}
