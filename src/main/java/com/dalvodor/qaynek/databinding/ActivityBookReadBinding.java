/*
 * Binds the reader's inflated activity_book_read: the drawer with its chapter list, the app bar,
 * the bottom menu and the settings panel with its language and page-mode radio groups. It also
 * binds the font, night-mode and voice controls, the pay layout and the error layout. The
 * constructor resolves every id once, and the reader then works through these final fields. The
 * nested ErrorBinding names the same error_image and retry_button ids ivEmpty and tvRetry, unlike
 * the listening page's binding.
 */
package com.dalvodor.qaynek.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.widget.MyPayLayout;
import com.google.android.material.appbar.AppBarLayout;

/** Binding of activity_book_read (BookReadActivity). */
public final class ActivityBookReadBinding implements ViewBinding {
    private final View rootView;
    public final DrawerLayout drawerLayout;
    public final MyPayLayout payLayout;
    public final AppBarLayout appBar;
    public final RadioGroup rgLanguage, rgPageMode;
    public final RadioButton rbScroll, rbCover, rbSimulation;
    public final ImageView ivReadTip;
    public final TextView tvLoadingTip, tvCatalog, tvNightMode, tvSetting, tvFontSize, tvVoice;
    public final TextView tvLanguageLabel, tvPageModeLabel, tvChapterCount;
    public final LinearLayout llBottomMenu, llMenuPanel, llSettings;
    public final RecyclerView rvChapters;
    /**
     * These are typed only as View, so any view class in the layout fits them, and callers that
     * need a narrower type must cast.
     */
    public final View llDrawer, llLanguage, tvFontIncrease, tvFontDecrease, ivCloseDrawer, llUnlocked;
    public final ErrorBinding layoutError;

    /**
     * findViewById's result is cast when it is assigned, so if the layout changes the class of a
     * typed view such as rvChapters or rgPageMode, this constructor throws ClassCastException.
     */
    private ActivityBookReadBinding(View root) {
        rootView = root;
        drawerLayout = root.findViewById(R.id.drawerLayout);
        payLayout = root.findViewById(R.id.payLayout);
        appBar = root.findViewById(R.id.appBar);
        rgLanguage = root.findViewById(R.id.rgLanguage);
        rgPageMode = root.findViewById(R.id.rgPageMode);
        rbScroll = root.findViewById(R.id.rbScroll);
        rbCover = root.findViewById(R.id.rbCover);
        rbSimulation = root.findViewById(R.id.rbSimulation);
        ivReadTip = root.findViewById(R.id.ivReadTip);
        tvLoadingTip = root.findViewById(R.id.tvLoadingTip);
        tvCatalog = root.findViewById(R.id.tvCatalog);
        tvNightMode = root.findViewById(R.id.tvNightMode);
        tvSetting = root.findViewById(R.id.tvSetting);
        tvFontSize = root.findViewById(R.id.tvFontSize);
        tvVoice = root.findViewById(R.id.tvVoice);
        tvLanguageLabel = root.findViewById(R.id.tvLanguageLabel);
        tvPageModeLabel = root.findViewById(R.id.tvPageModeLabel);
        tvChapterCount = root.findViewById(R.id.tvChapterCount);
        llBottomMenu = root.findViewById(R.id.llBottomMenu);
        llMenuPanel = root.findViewById(R.id.llMenuPanel);
        llSettings = root.findViewById(R.id.llSettings);
        rvChapters = root.findViewById(R.id.rvChapters);
        llDrawer = root.findViewById(R.id.llDrawer);
        llLanguage = root.findViewById(R.id.llLanguage);
        tvFontIncrease = root.findViewById(R.id.tvFontIncrease);
        tvFontDecrease = root.findViewById(R.id.tvFontDecrease);
        ivCloseDrawer = root.findViewById(R.id.ivCloseDrawer);
        llUnlocked = root.findViewById(R.id.llUnlocked);
        // A missing layoutError view makes the ErrorBinding constructor throw
        // NullPointerException, since it calls findViewById on null.
        layoutError = new ErrorBinding(root.findViewById(R.id.layoutError));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBookReadBinding bind(@NonNull View view) {
        // bind takes a view that is already inflated and repeats every lookup on each call, so
        // keep one binding per inflated view.
        return new ActivityBookReadBinding(view);
    }

    /** The included layout_error, as the reader names its views. */
    public static final class ErrorBinding implements ViewBinding {
        private final View rootView;
        public final ImageView ivEmpty;
        public final View tvRetry;

        /**
         * ivEmpty and tvRetry stay null if the included layout lacks error_image or retry_button.
         */
        ErrorBinding(View root) {
            rootView = root;
            ivEmpty = root.findViewById(R.id.error_image);
            tvRetry = root.findViewById(R.id.retry_button);
        }

        @NonNull
        @Override
        public View getRoot() {
            return rootView;
        }
    }
}
