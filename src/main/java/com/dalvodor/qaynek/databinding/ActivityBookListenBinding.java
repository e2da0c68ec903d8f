/*
 * Binds the views of an inflated activity_book_listen: the playback buttons, seek bar, chapter and
 * time texts, and the MyPayLayout panel. The included error layout goes through the nested
 * ErrorBinding, which maps that layout's error_image and retry_button ids to the names this page
 * uses. All lookups happen once in the private constructor, and bind is the only way to create
 * this binding.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.widget.MyPayLayout;

/** Binding of activity_book_listen (BookListenActivity). */
public final class ActivityBookListenBinding implements ViewBinding {
    private final View rootView;
    /**
     * The ids mix styles: btnNext comes from btn_next, while contentLayout keeps its camel-case
     * id. A renamed layout id breaks its R.id reference here at compile time.
     */
    public final View back, btnNext, btnLast, flCatalog, contentLayout;
    public final ImageView btnPlay, ivCover;
    public final TextView btnVoice, tvChapterName, tvBookName, tvCurrentTime, tvTotalTime;
    public final SeekBar seekBar;
    public final MyPayLayout panelView;
    public final ErrorBinding layoutError;

    private ActivityBookListenBinding(View root) {
        rootView = root;
        back = root.findViewById(R.id.back);
        btnNext = root.findViewById(R.id.btn_next);
        btnLast = root.findViewById(R.id.btn_last);
        flCatalog = root.findViewById(R.id.fl_catalog);
        contentLayout = root.findViewById(R.id.contentLayout);
        btnPlay = root.findViewById(R.id.btn_play);
        ivCover = root.findViewById(R.id.ivCover);
        btnVoice = root.findViewById(R.id.btn_voice);
        tvChapterName = root.findViewById(R.id.tvChapterName);
        tvBookName = root.findViewById(R.id.tvBookName);
        tvCurrentTime = root.findViewById(R.id.tvCurrentTime);
        tvTotalTime = root.findViewById(R.id.tvTotalTime);
        seekBar = root.findViewById(R.id.seekBar);
        panelView = root.findViewById(R.id.panelView);
        // If the layout has no layoutError view, the ErrorBinding constructor calls findViewById
        // on null and throws a NullPointerException, so this page's layout must keep that include.
        layoutError = new ErrorBinding(root.findViewById(R.id.layoutError));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBookListenBinding bind(@NonNull View view) {
        return new ActivityBookListenBinding(view);
    }

    /** The included layout_error, as the listening page names its views. */
    public static final class ErrorBinding implements ViewBinding {
        private final View rootView;
        public final ImageView ivError;
        public final View btnRetry;

        /**
         * The constructor is package-private, so only bindings in this package create it; ivError
         * or btnRetry stays null if the included layout lacks its id.
         */
        ErrorBinding(View root) {
            rootView = root;
            ivError = root.findViewById(R.id.error_image);
            btnRetry = root.findViewById(R.id.retry_button);
        }

        @NonNull
        @Override
        public View getRoot() {
            return rootView;
        }
    }
}
