/*
 * Runs the reading screen for one book as a chain of presenter replies. initData asks for book
 * details by id. onBookInfoLoaded builds the page view and requests the chapter list.
 * onChapterListLoaded positions the reader. The page controller's callbacks then request chapter
 * text and per-chapter limits, and onChapterStateChanged either starts reading-time tracking or
 * requests a price for the pay layout. Position fields such as currentChapterIndex, chapterId,
 * lockedChapterNum, firstLoad and pendingChapterIndex are shared by these callbacks and by the
 * static accessors. The page controller exists only once book info has arrived, so many handlers
 * return early while readPresenter is null.
 */
package com.dalvodor.qaynek.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.viewbinding.ViewBinding;

import bus.EventBus;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.dalvodor.qaynek.App;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.ActivityBookReadBinding;
import com.dalvodor.qaynek.model.bean.BookChapterBean;
import com.dalvodor.qaynek.model.bean.BookChapterInfoBean;
import com.dalvodor.qaynek.model.bean.BookContentBean;
import com.dalvodor.qaynek.model.bean.BookInfoBean;
import com.dalvodor.qaynek.model.bean.CollBookBean;
import com.dalvodor.qaynek.model.bean.VideoPrice;
import com.dalvodor.qaynek.model.local.BookRepository;
import com.dalvodor.qaynek.model.local.ReadSettingManager;
import com.dalvodor.qaynek.ui.adapter.ChapterListAdapter;
import com.dalvodor.qaynek.ui.base.BaseMVPViewBindingActivity;
import com.dalvodor.qaynek.ui.dialog.NotificationDialogFragment;
import com.dalvodor.qaynek.ui.dialog.SkipSetDialog;
import com.dalvodor.qaynek.widget.MyPayLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import contract.ReadPresenter;
import contract.ReadView;

import app.core.AdExposureReporter;
import app.core.Analytics;
import app.core.AppConfig;
import app.core.BrightnessHelper;
import app.core.CollBookConverter;
import app.core.FullScreenUtils;
import app.core.Navigator;
import app.core.ReadReporter;
import app.core.ResourceStrings;
import app.core.ToastUtils;
import app.core.UserSession;

import event.BookRefreshEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import player.PlaybackManager;

import mvp.BasePresenter;

import page.PageController;
import page.PageElement;
import page.PageMode;
import page.PageView;

import presenter.ReadPresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;

import util.ColorResources;
import util.DensityUtil;
import util.DeviceUtil;
import util.DrawableResources;
import util.PreferenceHelper;
import helper.ResourceHelper;
import util.UiUtil;
import util.ViewClickHelper;

/**
 * Reading screen for one book. It loads the book info, then the chapter list, then chapter
 * content, and shows the pay layout for locked chapters. Much of the state is public or exposed
 * through static accessors so that listener classes such as SkipSetCallback can
 * reach it.
 */
public class BookReadActivity extends BaseMVPViewBindingActivity<ReadPresenter, ActivityBookReadBinding> implements ReadView {

    /**
     * Holds the chapter catalog. initViews locks it closed so a swipe cannot open it, and
     * onCatalogOpenClick opens it from code.
     */
    public DrawerLayout drawerLayout;
    /**
     * Made visible by showPayLayout for a locked chapter, then hidden and torn down by
     * onChapterStateChanged once the chapter becomes readable.
     */
    public MyPayLayout payLayout;

    public ChapterListAdapter chapterListAdapter;
    /**
     * Loaded lazily by loadMenuAnimations on the first toggleMenu call; a null enterAnim means
     * none are loaded yet.
     */
    public Animation enterAnim, enterAnimReverse, exitAnim, exitAnimReverse;
    public BookContentBean bookContent;
    public BookInfoBean bookInfo;
    /**
     * The price last handed to showPayLayout.
     */
    public VideoPrice chapterPrice;
    /**
     * Set by every chapter-list reply. onChapterSelected and showPayLayout read its records, so
     * both assume a list has already arrived.
     */
    public BookChapterInfoBean chapterInfo;

    /**
     * Set true when a chapter state or an unlock arrives, and set false at the end of each
     * onChapterSelected call that is not a repeat.
     */
    public boolean needReload;
    /**
     * Stays true until the first onChapterSelected call. While it is true, onChapterListLoaded
     * jumps to the saved chapter and onResume does not restart the reading timer.
     */
    public boolean firstLoad = true;
    /**
     * The last readable flag from onChapterStateChanged. onResume uses it to restart timing and to
     * clear the pay-result flags.
     */
    public boolean chapterReadable;

    /**
     * Counts roughly one tick per second of reading since the last saveReadingTime, written from
     * the Timer thread.
     */
    public Timer readingTimer;
    public int tickCount = 0;
    /**
     * what 1 scrolls the catalog to the controller's current chapter, and what 2 asks the
     * controller to open the chapter once its text has arrived. Messages are ignored after
     * onDestroy has cleared readPresenter.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (readPresenter == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // 跳转到当前章节
                    binding.rvChapters.scrollToPosition(
                            readPresenter.getChapterPos()
                    );
                    break;
                case 2:
                    readPresenter.openChapter();
                    break;
            }
        }
    };
    /**
     * Page controller returned by PageView.bindBook. It is separate from presenter, the MVP
     * presenter that makes the network requests. It is null until setupPageView runs and again
     * after onDestroy.
     */
    public PageController readPresenter;
    /**
     * Set by a BookRefreshEvent so that the next chapter-list reply only rebuilds the catalog and
     * skips all repositioning.
     */
    public boolean needChapterReload;

    public PageMode pageMode;
    public int textSize;
    public boolean nightMode;

    public AppBarLayout appBarLayout;

    public boolean fullScreen;

    public RadioGroup languageGroup;
    public RadioButton scrollRadio;
    public RadioButton coverRadio;
    public RadioButton simulationRadio;
    public ImageView tipImage;
    public TextView loadingTipText;
    public TextView voiceButton;
    public LinearLayout bottomBar;
    public LinearLayout topBar;
    public TextView catalogText;
    public TextView nightModeText;
    public TextView settingText;
    public TextView fontSizeText;
    public ViewGroup settingsPanel;
    /**
     * Becomes true together with the page controller in onBookInfoLoaded; onPause saves the
     * reading record only after that.
     */
    public boolean hasPresenterData = false;
    public CollBookBean collBook;
    public NetworkUtils.OnNetworkStatusChangedListener networkListener;

    public boolean menuShown = false;
    /**
     * Set and cleared by the network listener. While it is true, chapter taps and retries show a
     * toast instead.
     */
    public boolean offline;
    /**
     * chapterNum of the first record whose unlock status is 0, or -1 when no chapter is locked.
     */
    public int lockedChapterNum;
    /**
     * Set when the rating page opens so that the following onPause and onResume skip page tracking
     * and the timer; onResume clears it.
     */
    public boolean skipRatingCheck;

    /**
     * Holds currentChapter + 1 for the chapter whose limits were last requested. It starts at -1,
     * which no chapter position can produce.
     */
    public int pendingChapterIndex = -1;
    /**
     * Begins as a zero-based chapter number taken from the server or the saved record, and
     * onChapterListLoaded turns it into a position in the record list.
     */
    public int currentChapterIndex;
    /**
     * Server id of the current chapter record, sent with limit and price requests.
     */
    public int chapterId;


    /**
     * All three accessors return the same presenter instance.
     */
    public static BasePresenter getChapterPresenter(BookReadActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getLimitsPresenter(BookReadActivity activity) {
        return activity.presenter;
    }

    public static BasePresenter getChapterLimitsPresenter(BookReadActivity activity) {
        return activity.presenter;
    }

    /**
     * The "book_id" extra, or -1 when the intent has none.
     */
    public int bookId;

    /**
     * The id travels as the "book_id" extra. readIntentExtras reads it back and uses -1 when it is
     * absent.
     */
    public static void startActivity(Context context, int bookId) {
        context.startActivity(new Intent(context, BookReadActivity.class).putExtra("book_id", bookId));
    }

    @Override
    public ReadPresenter createPresenter() {
        return new ReadPresenterImpl();
    }

    @Override
    public void initViews() {
        super.initViews();

        // Registered here and unregistered in onDestroy.
        registerNetworkListener();

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setFocusableInTouchMode(false);
        // The drawer panel is stretched to the full screen width, so the open catalog covers the
        // whole screen.
        ViewGroup.LayoutParams layoutParams = binding.llDrawer.getLayoutParams();
        layoutParams.width = DeviceUtil.getScreenWidth();
        binding.llDrawer.setLayoutParams(layoutParams);


        initChapterList();

        updateNightModeButton();
        applyPageModeSelection();


        // The filter is built here but not registered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);


        if (ReadSettingManager.getInstance().isBrightnessAuto()) {
            BrightnessHelper.setAutoBrightness(this);
        } else {
            BrightnessHelper.setBrightness(this, ReadSettingManager.getInstance().getBrightness());
        }

        // The font buttons parse this label back as an int, so it must hold only the number.
        fontSizeText.setText("" + textSize);

        applyTopPadding();

        applyFullScreenMargin();

        languageGroup.setVisibility(View.GONE);
        binding.llLanguage.setVisibility(View.GONE);

        toggleMenu(true);
        binding.tvLanguageLabel.setTypeface(App.typeface);
        binding.tvPageModeLabel.setTypeface(App.typeface);
        scrollRadio.setTypeface(App.typeface);
        simulationRadio.setTypeface(App.typeface);
        coverRadio.setTypeface(App.typeface);
        // The tip shows by default until onHideTipClick stores false, and never in Chinese mode.
        if (PreferenceHelper.getInstance().getBoolean(AppConfig.readTipKey, true) && !AppConfig.isChinese) {
            tipImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the toolbar content below the status bar, which setupToolbar makes transparent.
     */
    public final void applyTopPadding() {
        appBarLayout.setPadding(0, UiUtil.statusBarHeight(), 0, 0);
    }

    /**
     * In full screen, the bottom menu is lifted by the navigation bar height so that bar does not
     * cover it; otherwise the margin is 0. onActivityResult calls this again when the setting
     * changes.
     */
    public final void applyFullScreenMargin() {
        if (ReadSettingManager.getInstance().isFullScreen()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
            params.bottomMargin = UiUtil.getNavigationBarHeight();
            bottomBar.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
            params.bottomMargin = 0;
            bottomBar.setLayoutParams(params);
        }
    }

    /**
     * Checks the radio button of the current page mode.
     */
    public final void applyPageModeSelection() {
        switch (pageMode) {
            case SIMULATION:
                simulationRadio.setChecked(true);
                break;
            case COVER:
                coverRadio.setChecked(true);
                break;
            case SCROLL:
                scrollRadio.setChecked(true);
                break;
            // Any other mode leaves every radio button as it was.
            default:
                break;
        }
    }

    /**
     * Needs collBook, so it runs from onBookInfoLoaded after collBook is built. Each call adds a
     * new PageView to readBody and replaces readPresenter.
     */
    public final void setupPageView() {
        ViewGroup contentParent = findViewById(R.id.readBody);
        PageView pageView = new PageView(this);
        contentParent.addView(pageView);
        readPresenter = pageView.bindBook(collBook);
        readPresenter.setEventListener(
                new PageController.PageEventListener() {
                    @Override
                    public void requestChapters(List<PageElement> elements) {
                        // The MVP presenter fetches the text of the requested elements. Message 1
                        // then scrolls the catalog to the current chapter, and the loading tip is
                        // hidden.
                        presenter.loadChapterTexts(bookId, elements);
                        uiHandler.sendEmptyMessage(1);

                        loadingTipText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onElementsReady(List<PageElement> elements) {
                        // Rewrites each element's text in place through
                        // ResourceStrings.convertFont before the page shows it.
                        for (PageElement elem : elements) {
                            String text = elem.getText();
                            elem.setText(ResourceStrings.convertFont(text, pageView.getContext()));
                        }
                    }

                    @Override
                    public void onChapterError(int errorId) {
                        System.out.println();
                    }

                    @Override
                    public void onChapterStart(int pageIndex) {

                    }

                    @Override
                    public void onChapterSelected(int currentChapter) {

                        chapterListAdapter.setCurrentPosition(currentChapter);

                        // Analytics counts only real chapter changes after the first selection;
                        // the first call just clears firstLoad.
                        if (currentChapter != currentChapterIndex && !firstLoad) {
                            Analytics.trackReadClick("阅读目录", bookInfo.getNovelName(), "小说");
                            currentChapterIndex = currentChapter;
                        }
                        firstLoad = false;
                        // Works only when currentChapter is a valid index into the records, so an
                        // empty list or an out-of-range position requests nothing.
                        if (!chapterInfo.getRecords().isEmpty()
                                && currentChapter <= chapterInfo.getRecords().size() - 1 && currentChapter >= 0) {
                            // Example: selecting position 4 sets pending to 5 and requests limits;
                            // a second selection of 4 finds 5 and returns here, before needReload
                            // is cleared.
                            if (pendingChapterIndex == currentChapter + 1) return;
                            pendingChapterIndex = currentChapter + 1;
                            currentChapterIndex = currentChapter;
                            chapterId = chapterInfo.getRecords().get(currentChapterIndex).getId();
                            presenter.getLimitsOfBook(chapterId);
                        }
                        needReload = false;
                    }
                }
        );

        pageView.setTouchListener(
                new PageView.PageTouchListener() {
                    @Override
                    public boolean canTurnPage() {
                        // While the menu is showing, a tap closes it and blocks the page turn.
                        return !handleBackFromMenu();
                    }

                    @Override
                    public void onTouchDown() {

                    }

                    @Override
                    public void onTouchUp() {

                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void onCenterClick() {
                        toggleMenu(true);
                    }
                }
        );
    }

    @Override
    public void bindViews(ActivityBookReadBinding binding) {
        super.bindViews(binding);
        // Copies the bound views into fields so other methods and the static accessors can reach
        // them without the binding.
        drawerLayout = binding.drawerLayout;
        payLayout = binding.payLayout;
        appBarLayout = binding.appBar;
        languageGroup = binding.rgLanguage;
        tipImage = binding.ivReadTip;
        loadingTipText = binding.tvLoadingTip;
        bottomBar = binding.llBottomMenu;
        topBar = binding.llMenuPanel;
        catalogText = binding.tvCatalog;
        nightModeText = binding.tvNightMode;
        settingText = binding.tvSetting;
        fontSizeText = binding.tvFontSize;
        settingsPanel = binding.llSettings;
        voiceButton = binding.tvVoice;
        scrollRadio = binding.rbScroll;
        coverRadio = binding.rbCover;
        simulationRadio = binding.rbSimulation;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // chapterListAdapter is created by initChapterList in initViews, so it must already exist
        // here.
        chapterListAdapter.setOnItemClickListener(this::onChapterItemClick);
        catalogText.setOnClickListener(this::onCatalogOpenClick);
        settingText.setOnClickListener(this::onSettingClick);
        nightModeText.setOnClickListener(this::onNightModeClick);
        binding.tvFontIncrease.setOnClickListener(this::onFontIncreaseClick);
        binding.tvFontDecrease.setOnClickListener(this::onFontDecreaseClick);
        ViewClickHelper.setClickListener(voiceButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openListenActivity();
            }
        });
        languageGroup.setOnCheckedChangeListener(this::onLanguageChecked);
        binding.rgPageMode.setOnCheckedChangeListener(this::onPageModeChecked);
        binding.ivCloseDrawer.setOnClickListener(this::onCloseDrawerClick);
        tipImage.setOnClickListener(this::onHideTipClick);
        // BookRefreshEvent replies are handled on the main thread, and the subscription is handed
        // to addDisposable.
        addDisposable(EventBus.getDefault()
                .toObservable(BookRefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRechargeEvent)
        );
    }

    @Override
    public void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        // Takes a snapshot of the saved reading settings. Later changes are tracked in these
        // fields, not read back, except full screen in onActivityResult.
        nightMode = ReadSettingManager.getInstance().isNightMode();
        fullScreen = ReadSettingManager.getInstance().isFullScreen();
        textSize = ReadSettingManager.getInstance().getTextSize();
        pageMode = ReadSettingManager.getInstance().getPageMode();
        // Auto brightness is stored as on every time the screen opens.
        ReadSettingManager.getInstance().setAutoBrightness(true);
        Intent intent = getIntent();
        bookId = intent.getIntExtra("book_id", -1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_read;
    }

    @Override
    public ActivityBookReadBinding inflateBinding(View root) {
        return ActivityBookReadBinding.bind(root);
    }

    @Override
    public void initData() {
        super.initData();
        // The title language follows the app language on each load, and onDestroy resets it the
        // same way.
        AppConfig.useUyghurTitles = !AppConfig.isChinese;
        // The language listener returns early here because the page controller does not exist yet.
        languageGroup.check(AppConfig.isChinese ? R.id.rb_mon : R.id.rb_ug);
        // Starts the whole load chain. onErrorRetryClick calls initData again when book info never
        // arrived.
        presenter.getBookDetailInfo(bookId);
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        UiUtil.setTransparentStatusBar(this);
        // The toolbar back arrow goes through onBackPressed, so the drawer and notification checks
        // still apply.
        toolbar.setNavigationOnClickListener(this::onBackClick);
    }

    @Override
    public void onBookInfoLoaded(BookInfoBean bookInfo) {
        collBook = CollBookConverter.convert(bookInfo);

        // Exposure is tracked only for the first book-info reply.
        if (this.bookInfo == null) Analytics.trackAppExposure("小说", bookInfo.getNovelName(), "详情页");
        this.bookInfo = bookInfo;

        // Without a token, the position comes only from the local record. With one, the server's
        // chapterNum wins when it is positive. Example: chapterNum 5 gives index 4. Otherwise the
        // local record is used.
        if (TextUtils.isEmpty(AppConfig.token)) {
            if (BookRepository.getInstance().getBookRecord(bookInfo.getId()) != null) {
                currentChapterIndex = BookRepository.getInstance().getBookRecord(bookInfo.getId()).getChapter();
                collBook.setLastChapter("" + BookRepository.getInstance().getBookRecord(bookInfo.getId()).getChapter());
            }

        } else {
            if (bookInfo.getChapterNum() > 0) {
                currentChapterIndex = Math.max(bookInfo.getChapterNum() - 1, 0);
            } else {
                if (BookRepository.getInstance().getBookRecord(bookInfo.getId()) != null) {
                    currentChapterIndex = BookRepository.getInstance().getBookRecord(bookInfo.getId()).getChapter();
                }
            }
        }
        // lastChapter holds the index as a decimal string, which onChapterListLoaded and
        // populateChapters read back with Integer.parseInt.
        collBook.setLastChapter("" + currentChapterIndex);
        hasPresenterData = true;
        // onChapterListLoaded uses readPresenter, which setupPageView creates on the next line.
        presenter.getBookChapters(bookId);
        setupPageView();
        // The book id is a string, and Integer.parseInt throws on a value that is not numeric.
        new ReadReporter().reportOpen(Integer.parseInt(bookInfo.getId()));
        new ReadReporter().reportDetail(Integer.parseInt(bookInfo.getId()));
        // The listen button shows only when the voice status is 1.
        voiceButton.setVisibility(bookInfo.getVoiceStatus() == 1 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onChapterListLoaded(BookChapterInfoBean chapterInfo) {
        this.chapterInfo = chapterInfo;
        // The catalog adapter takes the new records on every reply, including the refresh-only
        // path.
        chapterListAdapter.setNewData(chapterInfo.getRecords());
        // After a refresh event, the catalog and the controller's chapters are rebuilt, and the
        // reading position, lockedChapterNum and count label are left alone.
        if (needChapterReload) {
            needChapterReload = false;
            populateChapters(chapterInfo.getRecords());
            return;
        }
        binding.tvChapterCount.setText(String.format(ResourceHelper.getString(R.string.book_chapter_count), chapterInfo.getTotal()));
        lockedChapterNum = findFirstLockedChapter(chapterInfo.getRecords());

        if (firstLoad) {

            // With a locked chapter, the start position is capped at that chapter's list position.
            // Example: index 7 with chapterNum 5 locked at position 4 gives min(7, 4) = 4. If no
            // record matches, targetIndex stays at the current index and nothing changes.
            if (lockedChapterNum >= 0) {
                int targetIndex = currentChapterIndex;
                if (chapterInfo.getRecords().size() > 0) {
                    for (int i = 0; i < chapterInfo.getRecords().size(); i++) {
                        if (chapterInfo.getRecords().get(i).getChapterNum() == lockedChapterNum) {
                            targetIndex = i;
                            break;
                        }
                    }
                }
                currentChapterIndex = Math.max(Math.min(currentChapterIndex, targetIndex), 0);
            }

            // With no records, nothing is positioned, and populateChapters would return true
            // anyway.
            if (chapterInfo.getRecords() == null || chapterInfo.getRecords().size() <= 0) {
                return;
            }
            List<BookChapterInfoBean.Record> records = chapterInfo.getRecords();
            // Maps the chapter number (index + 1) to its list position and takes that record's id.
            // If none matches, currentChapterIndex and chapterId keep their earlier values.
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getChapterNum() == currentChapterIndex + 1) {
                    currentChapterIndex = i;
                    chapterId = records.get(i).getId();
                    break;
                }
            }
            collBook.setLastChapter("" + currentChapterIndex);
            readPresenter.skipToChapter(Integer.parseInt(collBook.getLastChapter()));
        }
        // Gives the page controller the chapter titles. A true result means the list was empty and
        // nothing else is done.
        if (populateChapters(chapterInfo.getRecords())) {
            return;
        }
        // A second jump on first load, after populateChapters may have lowered lastChapter to the
        // locked chapter.
        if (!TextUtils.isEmpty(collBook.getLastChapter()) && !TextUtils.equals("null", collBook.getLastChapter()) && firstLoad) {
            readPresenter.skipToChapter(Integer.parseInt(collBook.getLastChapter()));
        }
    }

    @Override
    public void onContentLoaded(BookContentBean bookContent) {
        this.bookContent = bookContent;
        // Applies only while the page is loading. Any queued open request is dropped first, so
        // exactly one message 2 is pending.
        if (readPresenter.getPageStatus() == PageController.STATUS_LOADING) {
            uiHandler.removeMessages(2);
            uiHandler.sendEmptyMessage(2);
        }

        // An empty chapter body still replaces bookContent; the user only sees a toast.
        if (TextUtils.isEmpty(bookContent.getChapterDetail())) {
            ToastUtils.show(ResourceHelper.getString(R.string.chapter_load_error));
        }
    }


    @Override
    public void onNetworkError() {
        showErrorOverlay();
    }

    @Override
    public void onChapterLoadFailed() {
        // Reported as a chapter error only while the page is loading.
        if (readPresenter.getPageStatus() == PageController.STATUS_LOADING) {
            readPresenter.chapterError();
        }
    }

    /**
     * readable true means the chapter can be read: controls are enabled, timing starts and the
     * pay layout is torn down. false means controls are greyed out and the chapter price is
     * requested.
     */
    @Override
    public void onChapterStateChanged(boolean readable) {
        this.needReload = true;
        this.chapterReadable = readable;

        // Time counted for the previous chapter is reported and its timer stopped before a new
        // timer starts, or before a locked chapter stops the count.
        saveReadingTime();

        if (readable) {
            startReadingTimer();
            binding.llUnlocked.setVisibility(View.VISIBLE);
            nightModeText.setEnabled(true);
            settingText.setEnabled(true);

            nightModeText.setTextColor(ColorResources.getColor(R.color.white));
            settingText.setTextColor(ColorResources.getColor(R.color.white));
            // In night mode the icon is left alone, so the night icon set by updateNightModeButton
            // stays.
            if (!nightMode)
                nightModeText.setCompoundDrawablesWithIntrinsicBounds(null, DrawableResources.getDrawable(R.drawable.ic_reading_settings_night), null, null);
            settingText.setCompoundDrawablesWithIntrinsicBounds(null, DrawableResources.getDrawable(R.drawable.ic_reading_settings_auto_read_enable), null, null);
        } else {
            nightModeText.setEnabled(false);
            settingText.setEnabled(false);

            nightModeText.setTextColor(ColorResources.getColor(R.color.gray3));
            settingText.setTextColor(ColorResources.getColor(R.color.gray3));
            if (!nightMode)
                nightModeText.setCompoundDrawablesWithIntrinsicBounds(null, DrawableResources.getDrawable(R.drawable.ic_reading_settings_catalog_disable), null, null);

            settingText.setCompoundDrawablesWithIntrinsicBounds(null, DrawableResources.getDrawable(R.drawable.ic_reading_settings_auto_read_disable), null, null);
        }
        // Listening and the language switch are offered only for a readable chapter, and the
        // language switch only outside Chinese mode.
        voiceButton.setVisibility(bookInfo.getVoiceStatus() == 1 && readable ? View.VISIBLE : View.GONE);
        languageGroup.setVisibility(readable && !AppConfig.isChinese ? View.VISIBLE : View.GONE);
        binding.llLanguage.setVisibility(readable && !AppConfig.isChinese ? View.VISIBLE : View.GONE);

        // A readable chapter also triggers a fresh chapter list, so the catalog and
        // lockedChapterNum are rebuilt from the new reply.
        if (readable) {
            payLayout.setVisibility(View.GONE);
            payLayout.onDestroy();
            presenter.getBookChapters(Integer.parseInt(bookInfo.getId()));
        } else {
            // A locked chapter triggers a price request for the current chapterId.
            presenter.getChapterPrice(
                    Integer.parseInt(bookInfo.getId()),
                    chapterId
            );
        }
    }


    /**
     * Any earlier timer is cancelled first, so only one timer counts. Ticks start after 1000 ms
     * and repeat every 1000 ms, so 65 seconds of reading gives a tickCount of about 65.
     */
    public final void startReadingTimer() {
        if (readingTimer != null) {
            readingTimer.cancel();
        }

        readingTimer = new Timer();
        readingTimer.schedule(new TimerTask() {
            public void run() {
                // Runs on the Timer's own thread, not the main thread, so it takes the lock that
                // saveReadingTime holds while it reports and resets the count.
                synchronized (BookReadActivity.this) {
                    tickCount++;
                }
            }
        }, 1000, 1000);
    }

    /**
     * Synchronized on the activity, which is the same monitor the timer task locks, so a tick
     * cannot land between reporting and resetting.
     */
    public final synchronized void saveReadingTime() {
        // With no ticks, nothing is reported, but a running timer is still stopped.
        if (tickCount != 0) Analytics.trackReadTime(
                bookInfo.getNovelName(),
                "小说",
                tickCount
        );
        if (readingTimer != null) {
            readingTimer.cancel();
            readingTimer = null;
        }
        // Resetting after the report means each second is reported at most once.
        tickCount = 0;
    }

    /**
     * Decides by the app bar's visibility whether to hide or show the menu. Hiding also closes the
     * settings panel and the loading tip. b only chooses whether onMenuHidden runs.
     */
    public final void toggleMenu(boolean b) {
        loadMenuAnimations();
        if (appBarLayout.getVisibility() == View.VISIBLE) {
            settingsPanel.setVisibility(View.GONE);
            appBarLayout.startAnimation(enterAnimReverse);
            bottomBar.startAnimation(exitAnimReverse);
            appBarLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            loadingTipText.setVisibility(View.GONE);
            if (b) onMenuHidden();
        } else {
            appBarLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            appBarLayout.startAnimation(enterAnim);
            bottomBar.startAnimation(exitAnim);
            onMenuShown();
        }
    }

    public final void onMenuShown() {

    }

    public final void onMenuHidden() {

    }

    /**
     * Returns true only when it had to close a visible menu; canTurnPage and
     * handleBackFromActivity rely on that result.
     */
    public final boolean handleBackFromMenu() {
        onMenuHidden();
        if (appBarLayout.getVisibility() == View.VISIBLE) {
            toggleMenu(true);
            return true;
        }
        return false;
    }

    /**
     * Calls super.onBackPressed directly, so this class's onBackPressed checks do not run again.
     * The caller gets RESULT_OK with an empty intent.
     */
    public final void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * enterAnim acts as the loaded marker, so the four animations are inflated once. Only the
     * hiding animations are shortened to 200 ms.
     */
    public final void loadMenuAnimations() {
        if (enterAnim != null) return;
        enterAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        enterAnimReverse = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        exitAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        exitAnimReverse = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        enterAnimReverse.setDuration(200);
        exitAnimReverse.setDuration(200);
    }

    private void onNightModeClick(View v) {
        if (readPresenter == null) return;
        // Only the page controller and the button change here.
        nightMode = !nightMode;
        readPresenter.setNightMode(nightMode);
        updateNightModeButton();
    }

    public final void updateNightModeButton() {
        // Night mode changes just the label and icon. Day mode first lets applyDayTheme reset the
        // bar color and all three buttons.
        if (nightMode) {
            nightModeText.setText(ResourceHelper.getString(R.string.mode_read));
            nightModeText.setCompoundDrawablesWithIntrinsicBounds(null, DrawableResources.getDrawable(R.drawable.ic_reading_settings_catalog_night), null, null);
        } else {
            applyDayTheme();
            nightModeText.setText(ResourceHelper.getString(R.string.mode));
        }
    }

    /**
     * Colors and icons are set no matter what; the enabled flags set by onChapterStateChanged are
     * not touched.
     */
    public final void applyDayTheme() {
        topBar.setBackgroundColor(ColorResources.getColor(R.color.gray6));
        catalogText.setTextColor(ColorResources.getColor(R.color.white));
        catalogText.setCompoundDrawablesWithIntrinsicBounds(null, DrawableResources.getDrawable(R.drawable.ic_reading_settings_catalog_enable), null, null);
        nightModeText.setText(ResourceHelper.getString(R.string.mode));
        nightModeText.setTextColor(ColorResources.getColor(R.color.white));
        nightModeText.setCompoundDrawablesWithIntrinsicBounds(null, DrawableResources.getDrawable(R.drawable.ic_reading_settings_night), null, null);
        settingText.setTextColor(ColorResources.getColor(R.color.white));
        settingText.setCompoundDrawablesWithIntrinsicBounds(null, DrawableResources.getDrawable(R.drawable.ic_reading_settings_auto_read_enable), null, null);
    }

    private void onFontIncreaseClick(View v) {
        if (readPresenter == null) {
            return;
        }
        // The size comes from the label, not from textSize. A value above 30 is ignored and the
        // label stays. Example: 30 becomes 31 and is rejected.
        int fontSize = Integer.valueOf(fontSizeText.getText().toString());
        fontSize++;
        if (fontSize <= 30) {
            fontSizeText.setText("" + fontSize);
            readPresenter.setTextSize(DensityUtil.toPixels(fontSize));
        }
    }

    private void onFontDecreaseClick(View v) {
        if (readPresenter == null) {
            return;
        }
        // A value below 15 is ignored. Example: 15 becomes 14 and leaves both the label and the
        // page unchanged.
        int fontSize = Integer.valueOf(fontSizeText.getText().toString());
        fontSize--;
        if (fontSize >= 15) {
            fontSizeText.setText("" + fontSize);
            readPresenter.setTextSize(DensityUtil.toPixels(fontSize));
        }
    }

    /**
     * Switches the chapter title language and rebuilds the catalog. It does nothing before the
     * reader is created, for example during initData.
     */
    private void onLanguageChecked(RadioGroup group, int checkedId) {
        if (readPresenter == null) {
            return;
        }
        switch (checkedId) {
            case R.id.rb_ug:
                AppConfig.useUyghurTitles = true;
                break;
            case R.id.rb_mon:
                AppConfig.useUyghurTitles = false;
                break;
            default:
                break;
        }
        // Rebuilds titles in the chosen language from the catalog's current records. An empty
        // catalog stops here.
        if (populateChapters(chapterListAdapter.getData())) {
            return;
        }
        PageController controller = readPresenter;
        // Reopening the current chapter redraws it with the new titles.
        controller.skipToChapter(controller.getChapterPos());
    }

    private void onPageModeChecked(RadioGroup group, int checkedId) {
        PageController controller = readPresenter;
        if (controller == null) {
            return;
        }
        PageMode mode;
        // Any unknown id falls back to SIMULATION.
        switch (checkedId) {
            case R.id.rbCover:
                mode = PageMode.COVER;
                break;
            case R.id.rbSimulation:
                mode = PageMode.SIMULATION;
                break;
            case R.id.rbScroll:
                mode = PageMode.SCROLL;
                break;
            default:
                mode = PageMode.SIMULATION;
                break;
        }
        controller.setPageMode(mode);
    }

    private void onCloseDrawerClick(View v) {
        closeChapterDrawer();
    }

    private void onRechargeEvent(BookRefreshEvent event) throws Exception {
        // The next chapter-list reply only rebuilds the catalog, because of this flag.
        needChapterReload = true;
        presenter.getBookChapters(Integer.parseInt(bookInfo.getId()));
    }

    public static void finishFromActivity(BookReadActivity activity) {
        activity.finishWithResult();
    }

    private void onErrorRetryClick(View v) {
        // Retry works only while connected. The network listener clears offline on reconnect.
        if (!offline) {
            binding.layoutError.getRoot().setVisibility(View.GONE);
            // When book info is already loaded, retry only hides the overlay.
            if (bookInfo == null) {
                initData();
            }
        } else {
            ToastUtils.show(getString(R.string.error_try_again));
        }
    }

    /**
     * Shown on network errors and on disconnect. A disconnect sets offline, so chapter taps and
     * retries are refused until reconnect.
     */
    public void showErrorOverlay() {
        binding.layoutError.getRoot().setVisibility(View.VISIBLE);
        binding.layoutError.ivEmpty.setImageResource(AppConfig.isChinese ? R.drawable.mon_img_empty : R.drawable.ug_img_empty);
        // The retry listener is attached each time the overlay is shown.
        binding.layoutError.tvRetry.setOnClickListener(this::onErrorRetryClick);
    }

    public static boolean closeDrawerFromActivity(BookReadActivity activity) {
        return activity.closeChapterDrawer();
    }

    /**
     * These static accessors read and write the live fields directly, with no checks, for
     * SkipSetCallback and listener code.
     */
    public static int getChapterId(BookReadActivity activity) {
        return activity.chapterId;
    }

    public static BookInfoBean getBookInfo(BookReadActivity activity) {
        return activity.bookInfo;
    }

    public static boolean isFirstLoad(BookReadActivity activity) {
        return activity.firstLoad;
    }

    public static BookChapterInfoBean getChapterInfo(BookReadActivity activity) {
        return activity.chapterInfo;
    }

    public static int getPendingChapterIndex(BookReadActivity activity) {
        return activity.pendingChapterIndex;
    }

    public static void setPendingChapterIndex(BookReadActivity activity, int index) {
        activity.pendingChapterIndex = index;
    }

    public static int getBookId(BookReadActivity activity) {
        return activity.bookId;
    }

    public static void setCurrentChapterIndex(BookReadActivity activity, int index) {
        activity.currentChapterIndex = index;
    }

    public static void setChapterId(BookReadActivity activity, int chapterId) {
        activity.chapterId = chapterId;
    }

    public static PageController getReadPresenter(BookReadActivity activity) {
        return activity.readPresenter;
    }

    public static void setNeedReload(BookReadActivity activity, boolean value) {
        activity.needReload = value;
    }

    public static void openListenPage(BookReadActivity activity) {
        activity.openListenActivity();
    }

    public static int getLockedChapterNum(BookReadActivity activity) {
        return activity.lockedChapterNum;
    }

    public static int getCurrentChapterIndex(BookReadActivity activity) {
        return activity.currentChapterIndex;
    }

    public static ViewBinding getBinding(BookReadActivity activity) {
        return activity.binding;
    }

    public static void setFirstLoad(BookReadActivity activity, boolean firstLoad) {
        activity.firstLoad = firstLoad;
    }

    public static ChapterListAdapter getChapterAdapter(BookReadActivity activity) {
        return activity.chapterListAdapter;
    }

    public static Handler getUiHandler(BookReadActivity activity) {
        return activity.uiHandler;
    }

    public static int getTickCount(BookReadActivity activity) {
        return activity.tickCount;
    }

    public static void setTickCount(BookReadActivity activity, int tickCount) {
        activity.tickCount = tickCount;
    }

    public static void setOffline(BookReadActivity activity, boolean offline) {
        activity.offline = offline;
    }

    public static boolean handleBackFromActivity(BookReadActivity activity) {
        return activity.handleBackFromMenu();
    }

    /**
     * Does nothing until the page controller exists.
     */
    private void onChapterItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (readPresenter == null) {
            return;
        }
        if (offline) {
            ToastUtils.show(getString(R.string.error_try_again));
        } else {
            // Uses the tapped record's chapterNum for the lock check, but jumps by list position.
            int targetChapterNum = ((BookChapterInfoBean.Record) adapter.getData().get(position)).getChapterNum();
            int lockedNum = lockedChapterNum;
            // Example: with chapter 5 locked, tapping 7 opens SkipSetDialog, while tapping 5 jumps
            // straight there. A lockedNum of -1 (none locked) or 0 never triggers the dialog.
            boolean shouldSkip = targetChapterNum > lockedNum && lockedNum > 0;
            if (shouldSkip) {
                SkipSetDialog.show(this, false, lockedNum, new SkipSetCallback(this));
                return;
            }
            MobclickAgent.onPageEnd("小说目录页");
            closeChapterDrawer();
            readPresenter.skipToChapter(position);
        }

    }

    public final void showRatingDialog() {
        // Set before the rating page opens, so the onPause it causes skips tracking and the next
        // onResume only clears the flag.
        skipRatingCheck = true;
        Navigator.openRating(
                this,
                AppConfig.ratingPage,
                "",
                "小说",
                UserSession.holder.getInstance().getUserInfo().getScore(),
                bookInfo.getNovelName(),
                2,
                Integer.parseInt(bookInfo.getId()),
                false
        );

    }

    public final void openListenActivity() {
        // Time is reported even when bookInfo is still null and nothing opens.
        saveReadingTime();
        if (bookInfo != null) {
            BookListenActivity.start(this, bookId);
            Analytics.trackReadClick("阅读页面", bookInfo.getNovelName(), "听书");
        }
    }

    private void onSettingClick(View view) {
        // The settings panel toggles between shown and gone.
        settingsPanel.setVisibility(settingsPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void onHideTipClick(View view) {
        tipImage.setVisibility(View.GONE);
        // Storing false keeps initViews from showing the tip again.
        PreferenceHelper.getInstance().putBoolean(AppConfig.readTipKey, false);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The reading record is saved whenever the controller exists, even when tracking is
        // skipped below.
        if (hasPresenterData)
            readPresenter.saveRecord();
        if (AppConfig.skipPageTrack || skipRatingCheck) {
            return;
        }
        MobclickAgent.onPageEnd("小说阅读页");
        saveReadingTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.skipPageTrack) {
            return;
        }
        // The first resume after the rating page only clears the flag.
        if (skipRatingCheck) {
            skipRatingCheck = false;
            return;
        }
        // When listening is still active, playback state is cleared and the listen screen opens
        // instead of resuming reading.
        if (AppConfig.returnToListen && PlaybackManager.getInstance().getActivity() != null) {
            App.listeningInBackground = false;
            PlaybackManager.getInstance().clear();
            ActivityUtils.startActivity(BookListenActivity.class, R.anim.anim_hold, 0);
            return;
        }

        if (AppConfig.returnToChapterList) {
            ActivityUtils.startActivity(ChapterListActivity.class, R.anim.anim_hold, 0);
            return;
        }

        // A pay result that is pending but was not shown produces a network-error toast.
        if (AppConfig.pendingPayResult) {
            if (!AppConfig.payResultShown) {
                ToastUtils.show(getString(R.string.network_error));
            }
        }
        // Both pay flags are cleared once the chapter is readable.
        if (chapterReadable) {
            AppConfig.pendingPayResult = false;
            AppConfig.payResultShown = false;
        }

        MobclickAgent.onPageStart("小说阅读页");
        if (bookInfo != null)
            Analytics.trackAppExposure("小说", bookInfo.getNovelName(), "详情页");
        // Restarts timing only after the first selection and only for a readable chapter, pairing
        // with saveReadingTime in onPause.
        if (!firstLoad)
            if (chapterReadable)
                startReadingTimer();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("ReadActivity", "onWindowFocusChanged: " + appBarLayout.getMeasuredHeight());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 re-reads the full-screen setting. It moves the bottom menu only when the value
        // changed, and always reapplies the window mode.
        if (requestCode == 1) {
            boolean isFullScreen = ReadSettingManager.getInstance().isFullScreen();
            if (fullScreen != isFullScreen) {
                fullScreen = isFullScreen;
                applyFullScreenMargin();
            }
            if (fullScreen) {
                FullScreenUtils.enterFullScreen(this);
            } else {
                FullScreenUtils.exitFullScreen(this);
            }
        } else if (requestCode == 2 && data != null) {
            // Request 2 jumps to the "currentChapterNum" extra, and -1 is passed on as-is when the
            // extra is missing.
            readPresenter.skipToChapter(data.getIntExtra("currentChapterNum", -1));
            chapterListAdapter.setCurrentPosition(data.getIntExtra("currentChapterNum", -1));
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is only closed; back press goes no further.
        if (!closeChapterDrawer()) {
            if (AppConfig.isChinese) {
                finishWithResult();
            } else {
                // The stored count plus one must reach 3, so a stored 2 qualifies. The prompt also
                // needs notifications off and no ad exposure; otherwise the screen finishes.
                int visitCount = PreferenceHelper.getInstance().getInt(AppConfig.KEY_NOTIFY_PROMPT_COUNT, 0) + 1;
                PushAgent pushAgent = PushAgent.getInstance(this);
                if (visitCount >= 3 && !pushAgent.isNotificationEnabled() && !new AdExposureReporter().isAdExposed()) {
                    if (payLayout != null) {
                        // The pay layout is paused before the dialog, and the dialog's callback
                        // finishes the screen.
                        payLayout.onPause();
                    }
                    NotificationDialogFragment.showDialog(this, () -> finishFromActivity(BookReadActivity.this));
                } else {
                    finishWithResult();
                }
            }
        }
    }

    /**
     * Returns whether it closed the drawer. Closing ends catalog page tracking and records an
     * exposure again.
     */
    public final boolean closeChapterDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            MobclickAgent.onPageEnd("小说目录页");
            if (bookInfo != null)
                Analytics.trackAppExposure("小说", bookInfo.getNovelName(), "详情页");
            return true;
        }
        return false;
    }

    private void onCatalogOpenClick(View v) {
        if (readPresenter == null) {
            return;
        }
        // Pauses the pay layout, scrolls the catalog to the controller's current chapter, hides
        // the menu, then opens the drawer.
        if (payLayout != null) {
            payLayout.onPause();
        }
        binding.rvChapters.scrollToPosition(
                readPresenter.getChapterPos()
        );

        toggleMenu(true);
        drawerLayout.openDrawer(GravityCompat.START);
        MobclickAgent.onPageStart("小说目录页");

    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped, and the controller is closed and nulled, so late handler
        // messages are ignored.
        if (uiHandler != null) {
            uiHandler.removeMessages(1);
            uiHandler.removeMessages(2);
        }
        if (readPresenter != null) {
            readPresenter.closeBook();
            readPresenter = null;
        }
        // Resets the shared title-language flag for other screens.
        AppConfig.useUyghurTitles = !AppConfig.isChinese;
        new ReadReporter().reportExit();

        // The timer is cancelled here without reporting its ticks.
        if (readingTimer != null) {
            readingTimer.cancel();
            readingTimer = null;
        }

        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener);
        super.onDestroy();
    }

    public final Uri brightnessModeUri = android.provider.Settings.System
            .getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
    public final Uri brightnessUri = android.provider.Settings.System
            .getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS);
    public final Uri autoBrightnessAdjUri = android.provider.Settings.System
            .getUriFor("screen_auto_brightness_adj");


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With volume paging on and a controller present, the controller's result is returned as
        // the handled flag. Otherwise the key goes to default handling.
        boolean isVolumeTurnPage = ReadSettingManager.getInstance().isVolumeTurnPage();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isVolumeTurnPage && readPresenter != null) {
                    return readPresenter.skipToNextPage();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (isVolumeTurnPage && readPresenter != null) {
                    return readPresenter.skipToPrePage();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A disconnect shows the error overlay. A reconnect only clears offline, and the overlay
     * stays until retry.
     */
    public final void registerNetworkListener() {
        networkListener = new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onDisconnected() {
                offline = true;
                showErrorOverlay();
            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                offline = false;
            }
        };
        // Unregistered in onDestroy.
        NetworkUtils.registerNetworkStatusChangedListener(networkListener);
    }

    public final boolean populateChapters(List<BookChapterInfoBean.Record> chapters) {
        // Returns true for a null or empty list and leaves everything untouched; false means the
        // catalog and the controller's chapters were replaced.
        if (chapters == null || chapters.size() <= 0) {
            return true;
        }

        chapterListAdapter.setNewData(chapters);

        List<BookChapterBean> bookChapters = new ArrayList<>();
        int chapterNo = 0;
        for (BookChapterInfoBean.Record chapter : chapters) {
            BookChapterBean bookChapter = new BookChapterBean();
            // The title language follows AppConfig.useUyghurTitles, and the record id goes into
            // the chapter link.
            String chapterTitle = AppConfig.useUyghurTitles ?
                    chapter.getUyghurChapterName() : chapter.getChapterName();
            bookChapter.setTitle(chapterTitle);
            bookChapter.setBookId("" + bookId);
            bookChapter.setLink("" + chapter.getId());
            bookChapter.setUnreadble(false);
            bookChapters.add(bookChapter);
            chapterNo++;
            // When a record matches the saved lastChapter, lastChapter becomes the smaller of its
            // position and lockedChapterNum (its position when none is locked). Example: lastChapter
            // "3" at position 3 stays "3" when chapter 5 is locked, and becomes "2" when chapter 2 is
            // locked.
            if (chapter.getChapterNum() == Integer.parseInt(collBook.getLastChapter())) {
                collBook.setLastChapter(
                        "" + (lockedChapterNum < 0 ? chapterNo : Math.min(chapterNo, lockedChapterNum))
                );
            }
        }
        // The built list replaces the chapters of the controller's own book, and the controller
        // refreshes them.
        readPresenter.getCollBook().setBookChapters(bookChapters);
        readPresenter.refreshChapterList();
        return false;
    }

    /**
     * Returns the chapterNum, not the list position, of the first record in list order with unlock
     * status 0. A null list, an empty list or one with none locked gives -1.
     */
    public final int findFirstLockedChapter(List<BookChapterInfoBean.Record> records) {
        if (records == null) return -1;
        for (BookChapterInfoBean.Record record : records) {
            if (record.getUnlockStatus() == 0) {
                return record.getChapterNum();
            }
        }
        return -1;

    }

    public final void initChapterList() {
        chapterListAdapter = new ChapterListAdapter();
        binding.rvChapters.setAdapter(chapterListAdapter);
        // Created in initViews so bindListeners can attach the item click listener.
        binding.rvChapters.setNestedScrollingEnabled(true);
    }

    @Override
    public void showPayLayout(VideoPrice data) {
        // Needs bookInfo and chapterInfo already loaded. The layout is bound to this activity's
        // lifecycle, and the chapter is passed as the one-based currentChapterIndex + 1.
        chapterPrice = data;
        payLayout.setVisibility(View.VISIBLE);
        Lifecycle lifecycle = getLifecycle();
        payLayout.bindLifecycle(lifecycle);
        payLayout.setPayInfo(
                AppConfig.isChinese ?
                        bookInfo.getNovelName() :
                        bookInfo.getUyghurNovelName(),
                bookInfo.getNovelName(),
                Integer.parseInt(bookInfo.getId()),
                chapterId,
                data,
                bookInfo.getAdRule(),
                bookInfo.getBillingRule(),
                currentChapterIndex + 1,
                false,
                false,
                nightMode,
                null,
                chapterInfo.getRecords(),
                !(tipImage.getVisibility() == View.VISIBLE)
        );
        payLayout.setClickListener(
                new MyPayLayout.PayLayoutListener() {

                    @Override
                    public void onBackdropClick() {
                        // A backdrop tap toggles the menu without the onMenuHidden callback.
                        setMenuVisibleFromActivity(BookReadActivity.this, false);
                    }

                    @Override
                    public void onUnlocked() {
                        // On unlock, limits are requested again for the current chapterId and the
                        // reader jumps back to the current position.
                        setNeedReload(BookReadActivity.this, true);
                        ((ReadPresenter) getLimitsPresenter(BookReadActivity.this)).getLimitsOfBook(getChapterId(BookReadActivity.this));
                        getReadPresenter(BookReadActivity.this)
                                .skipToChapter(getCurrentChapterIndex(BookReadActivity.this));
                    }

                    @Override
                    public void close() {
                        // Close only hides the layout; it is not torn down.
                        payLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onRateClick() {
                        showRatingDialogFromActivity(BookReadActivity.this);
                    }
                });
    }

    public static void setMenuVisibleFromActivity(BookReadActivity bookReadActivity, boolean needCallback) {
        // Toggles rather than sets, whatever the name says: a visible menu hides and a hidden one
        // shows.
        bookReadActivity.toggleMenu(needCallback);
    }

    public static void showRatingDialogFromActivity(BookReadActivity bookReadActivity) {
        bookReadActivity.showRatingDialog();
    }
}
