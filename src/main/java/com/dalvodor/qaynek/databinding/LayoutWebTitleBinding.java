/*
 * Wraps an inflated layout_web_title view and looks up its back image, SongTiTextView_New title,
 * refresh image and close text once; bind forwards the view to the private constructor, which
 * keeps it as the root.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.widget.view.SongTiTextView_New;

/** View binding of layout_web_title.xml, written by hand (no generator here). */
public final class LayoutWebTitleBinding implements ViewBinding {

    private final View rootView;
    public final ImageView backTopBar;
    public final SongTiTextView_New topTitle;
    public final ImageView btnRefresh;
    public final TextView tvClose;

    private LayoutWebTitleBinding(View rootView) {
        this.rootView = rootView;
        backTopBar = rootView.findViewById(R.id.back_top_bar);
        // topTitle is the custom SongTiTextView_New type, so the top_title id must name that view
        // or the assignment throws ClassCastException.
        topTitle = rootView.findViewById(R.id.top_title);
        btnRefresh = rootView.findViewById(R.id.btn_refresh);
        tvClose = rootView.findViewById(R.id.tv_close);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutWebTitleBinding bind(View rootView) {
        return new LayoutWebTitleBinding(rootView);
    }
}
