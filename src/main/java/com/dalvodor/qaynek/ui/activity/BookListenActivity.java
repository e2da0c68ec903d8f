/*
 * Plays the narration audio of one book chapter at a time. Book details, then the chapter list,
 * then a chapter's content are requested through the presenter, and each callback triggers the
 * next request. The chosen voice URL is fed to one reused MediaPlayer. Shared flags (contentReady,
 * prepared, playing, loading, offline, idle) gate every play, pause, seek and chapter-navigation
 * action, so the order is book info, chapter list, content, async prepare, then start. A
 * one-second Handler loop drives the progress bar and counts listened seconds, which are reported
 * when the chapter changes, playback pauses or the screen is destroyed. Leaving while audio is
 * active sends the task to the background with a playback notification, and the static launcher
 * reuses or finishes that background instance.
 */
package com.dalvodor.qaynek.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.dalvodor.qaynek.App;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.ActivityBookListenBinding;
import com.dalvodor.qaynek.model.bean.BookChapterInfoBean;
import com.dalvodor.qaynek.model.bean.BookContentBean;
import com.dalvodor.qaynek.model.bean.BookInfoBean;
import com.dalvodor.qaynek.model.bean.BookRecordBean;
import com.dalvodor.qaynek.model.bean.queryBean.SaveHistoryQuery;
import com.dalvodor.qaynek.model.local.BookRepository;
import com.dalvodor.qaynek.model.local.ReadSettingManager;
import com.dalvodor.qaynek.ui.base.BaseMVPViewBindingActivity;
import com.dalvodor.qaynek.ui.dialog.NotificationDialogFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import app.core.ActivityRestorer;
import app.core.AdExposureReporter;
import app.core.Analytics;
import app.core.AppConfig;
import app.core.ReadReporter;
import app.core.ClickGuard;
import app.core.ImageLoader;
import app.core.ToastUtils;
import app.core.UserSession;

import tracking.EventTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import voice.VoiceType;

import player.PlaybackManager;

import util.ColorResources;
import util.DrawableResources;
import util.PreferenceHelper;
import helper.ResourceHelper;
import util.UiUtil;

import presenter.BookListenPresenterImpl;

import contract.BookListenPresenter;
import contract.BookListenView;

/**
 * Receives the presenter's view callbacks and handles every button click itself through onClick.
 */
public class BookListenActivity extends BaseMVPViewBindingActivity<BookListenPresenter, ActivityBookListenBinding> implements BookListenView, View.OnClickListener {
    public BookInfoBean bookInfo;
    /**
     * Read from the launching intent's "bookId" extra, -1 when absent; start() compares it to
     * decide whether a background instance belongs to the same book.
     */
    public int bookId;
    /**
     * Holds a zero-based chapter number until onChapterInfoLoaded maps it to a position in the
     * chapter record list. After that it is a list position, used to enable the previous and next
     * buttons and saved in the book record.
     */
    public int chapterIndex;
    /**
     * Set when a chapter load starts and cleared by onContentLoaded, onLoadingFinished or
     * onLoadFailed; the next and previous buttons ignore clicks while it is set.
     */
    public boolean loading;
    /**
     * Id of the record whose content is loaded; chapter navigation finds the current position by
     * matching this id in the record list.
     */
    public int chapterId;
    public BookChapterInfoBean chapterInfo;
    public MediaPlayer mediaPlayer;
    /**
     * True while the user drags the seek bar, so the ticker's progress updates do not move the
     * thumb under the finger.
     */
    public boolean seeking;
    public HomeKeyReceiver homeKeyReceiver;
    /**
     * Set in onResume and cleared in onPause; a reconnect only restarts audio while it is true.
     */
    public boolean resumed;
    public boolean offline;
    public String coverUrl;
    public String wechatCoverUrl;
    public String uyghurNovelName;
    public VoiceType voiceType;
    public BookContentBean content;
    public String novelName;
    //上一次点击事件的时间
    public long lastClickTime = 0;  // 点击频繁控制
    public String voiceUrl = "";
    /**
     * Desired play state: onMediaPrepared starts playback when it is set, so a new chapter keeps
     * playing after its audio is prepared if the previous one was playing.
     */
    public boolean playing;
    //第一次进入页面读取
    public boolean firstLoad = true;
    /**
     * False from the moment a new source is set until MediaPlayer reports it prepared, and again
     * after an error; startPlayback refuses to start while it is false.
     */
    public boolean prepared;
    public int elapsedSeconds = 0;
    /**
     * Becomes true only on the first content callback; before that startPlaying and startPlayback
     * return at once and playNextChapter refuses to advance.
     */
    public boolean contentReady;

    /**
     * Cleared when a voice URL is chosen or a source is prepared, and set again by resetPlayback
     * and onNoChapterAvailable; exitPage finishes the screen when it is true and otherwise keeps
     * playing in the background.
     */
    public boolean idle = true; //默认没有正在播放的音频，走home不能缓存时间

    public boolean isIdle() {
        return idle;
    }

    /**
     * Created while the activity is built on the main thread, so the ticker runs on that thread
     * alongside every MediaPlayer call.
     */
    public final Handler handler = new Handler();

    /**
     * Each run while the player is playing adds one to elapsedSeconds, so five runs during
     * playback count five seconds. Once playback has stopped, the loop removes itself instead of
     * polling.
     */
    public Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // 检查音频是否正在播放
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                refreshProgressBar();  // 更新音频播放进度条
            }

            // 检查音频是否正在播放，决定是否继续循环
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 1000);  // 如果音频正在播放，每秒更新进度
                elapsedSeconds++;  // 更新已播放时间
            } else {
                handler.removeCallbacks(this);  // 如果没有播放，停止更新进度
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void initViews() {
        super.initViews();
        UiUtil.setTransparentStatusBar(this);
        UiUtil.setClickEffect(binding.back);
        UiUtil.setFullScreen(this, false);
        // The saved voice preference is read before any content arrives, so the first
        // chooseVoiceUrl starts from it.
        voiceType = ReadSettingManager.getInstance().getVoiceType();
        registerNetworkListener();
    }

    @Override
    public void bindViews(ActivityBookListenBinding binding) {
        super.bindViews(binding);
    }

    @Override
    public ActivityBookListenBinding inflateBinding(View view) {
        return ActivityBookListenBinding.bind(view);
    }

    /**
     * Routes the buttons and the catalog area to onClick; it needs the binding to exist first.
     */
    public final void bindListeners() {
        binding.back.setOnClickListener(this);
        binding.btnPlay.setOnClickListener(this);
        binding.btnNext.setOnClickListener(this);
        binding.btnLast.setOnClickListener(this);
        binding.flCatalog.setOnClickListener(this);
        binding.btnVoice.setOnClickListener(this);
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                if (mediaPlayer != null) {
                    int duration = mediaPlayer.getDuration();
                    // The bar runs from 0 to 100, so the target is that percentage of the duration
                    // in milliseconds. A 200000 ms track with the thumb at 25 seeks to 50000 ms.
                    // Multiplying before dividing keeps the integer result exact to the
                    // millisecond.
                    mediaPlayer.seekTo(duration * seekBar.getProgress() / 100);
                }
            }
        });
    }

    public final void registerNetworkListener() {
        // The listener is kept in a field so onDestroy can unregister the same instance.
        NetworkUtils.registerNetworkStatusChangedListener(networkListener = new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                // Playback resumes only if it had been stopped by onDisconnected() and the page is in the
                // foreground.
                if (offline && resumed) {
                    startPlayback();
                }
                // Cleared only after the resume check, so that check still sees the earlier
                // offline state.
                offline = false;
                binding.seekBar.setEnabled(true);
            }

            @Override
            public void onDisconnected() {
                // While offline is true, seeking is disabled and play, next, previous and
                // voice clicks are refused with a toast.
                offline = true;
                binding.seekBar.setEnabled(false);
                ToastUtils.show(getString(R.string.network_unavailable));
                // pausePlayback acts only if the player is actually playing, and it clears
                // playing, so a later prepared callback will not restart the audio.
                pausePlayback();
            }
        });
    }

    public NetworkUtils.OnNetworkStatusChangedListener networkListener;

    /**
     * Returns true when an open panel consumed the click. Callers then stop, so the first tap on
     * play, next or voice only resets and re-shows the panel.
     */
    public final boolean dismissPanel() {
        if (panelShown) {
            panelShown = false;
            binding.panelView.setBackgroundColor(ColorResources.getColor(R.color.listen_panel_bg));
            binding.panelView.setVisibility(View.VISIBLE);
            binding.panelView.resetPanel();
            binding.panelView.showPanel();
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    //两次点击间隔小于500毫秒时视为频繁点击
    public boolean isFastClick() {
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    @Override
    public void onClick(View v) {
        // The offline, panel and loading guards run before any action, so an offline tap only
        // shows a toast and changes no state.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_next://下一章
                if (isBlockedOffline()) return;
                if (dismissPanel() || loading) return;
                // loading is set before the call; playNextChapter clears it itself when it refuses
                // or reaches the last chapter.
                loading = true;
                playNextChapter();
                break;
            case R.id.btn_play://一个是播放，一个是暂停
                if (isBlockedOffline()) return;
                if (dismissPanel()) return;
                if (ClickGuard.isFastClick()) return;
                togglePlay(false);
                break;
            case R.id.btn_last://上一章
                if (isBlockedOffline()) return;
                if (loading) return;
                loading = true;
                playPreviousChapter();
                break;
            case R.id.fl_catalog://章节目录
                // Opens the chapter list for a result; onActivityResult handles the returned
                // chapter under REQ_CHAP_LIST.
                ChapterListActivity.start(this, bookId, chapterId, this.chapterIndex, REQ_CHAP_LIST);
                break;
            case R.id.btn_voice://切换声音
                if (isBlockedOffline()) return;
                if (dismissPanel()) return;
                // Asks for the opposite of the current voice. chooseVoiceUrl falls back to the
                // current voice when the other has no URL, and returns true when neither exists,
                // in which case nothing is prepared. Otherwise the new URL is prepared from the
                // start, and audio restarts only if playing is still set.
                if (content == null || chooseVoiceUrl(content, voiceType == VoiceType.MAN ? VoiceType.WOMAN : VoiceType.MAN)) return;
                startPlaying(voiceUrl);
                break;
        }
    }

    /**
     * Shows the network toast and returns true while offline; every playback and navigation click
     * checks it first.
     */
    public final boolean isBlockedOffline() {
        if (offline) {
            ToastUtils.show(getString(R.string.network_unavailable));
            return true;
        }
        return false;
    }

    private static final int REQ_CHAP_LIST = 101;

    //一个是播放，一个是暂停
    public void togglePlay(Boolean init) {
        if (init && isBlockedOffline()) return;
        if (init && !contentReady && !AppConfig.singleVoiceMode)
            ToastUtils.show(getResources().getString(R.string.content_not_ready));
        if (content != null) {
            String chapterName = content.getChapterName();
            if (chapterName != null && !chapterName.isEmpty()) {
                // For a name of the form A章B the text B is shown; with no marker split yields one
                // element and the full name is used; with two markers, as in A章B章C, only B is
                // shown.
                String[] split = chapterName.split("章");
                CharSequence sequence = AppConfig.isChinese ? (split.length > 1 ? split[1] : chapterName) : content.getUyghurChapterName();
                binding.tvChapterName.setText(sequence);
            } else {
                CharSequence sequence = AppConfig.isChinese ? content.getChapterName() : content.getUyghurChapterName();
                binding.tvChapterName.setText(sequence);
            }

        }
        // The player's real state picks the branch, not the playing flag; startPlayback itself
        // refuses when content, URL or preparation is missing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        bookId = intent.getIntExtra("bookId", -1);
        // Starts the load chain; the retry button reruns this whole method.
        presenter.getBookDetailInfo(bookId);
        if (AppConfig.singleVoiceMode) {
            binding.btnVoice.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the voice button's top icon and label to match voiceType.
     */
    public final void updateVoiceIcon() {
        if (voiceType == VoiceType.MAN) {
            binding.btnVoice.setCompoundDrawablesWithIntrinsicBounds(null, DrawableResources.getDrawable(R.drawable.icon_voice_man), null, null);
            binding.btnVoice.setText(ResourceHelper.getString(R.string.voice_man));
        } else {
            binding.btnVoice.setCompoundDrawablesWithIntrinsicBounds(null, DrawableResources.getDrawable(R.drawable.icon_voice_woman), null, null);
            binding.btnVoice.setText(ResourceHelper.getString(R.string.voice_woman));
        }
    }

    /**
     * Returns true after resetting the playback UI when no URL could be chosen, and false once
     * voiceUrl is set. this.voiceType becomes the voice actually found, so asking for WOMAN on a
     * chapter with only a man's recording picks the man's URL and records MAN.
     */
    public final boolean chooseVoiceUrl(BookContentBean contentBean, VoiceType voiceType) {
        // Cleared first so the previous chapter's URL is never reused when the new chapter lacks
        // audio.
        voiceUrl = "";
        if (AppConfig.singleVoiceMode) {
            voiceUrl = contentBean.getZhVoiceUrl();
        } else {
            switch (voiceType) {
                case WOMAN:
                    if (!TextUtils.isEmpty(contentBean.getWomanVoiceUrl())) {
                        this.voiceType = VoiceType.WOMAN;
                        voiceUrl = contentBean.getWomanVoiceUrl();
                    } else if (!TextUtils.isEmpty(contentBean.getManVoiceUrl())) {
                        this.voiceType = VoiceType.MAN;
                        voiceUrl = contentBean.getManVoiceUrl();
                    }
                    break;
                case MAN:
                    if (!TextUtils.isEmpty(contentBean.getManVoiceUrl())) {
                        this.voiceType = VoiceType.MAN;
                        voiceUrl = contentBean.getManVoiceUrl();
                    } else if (!TextUtils.isEmpty(contentBean.getWomanVoiceUrl())) {
                        this.voiceType = VoiceType.WOMAN;
                        voiceUrl = contentBean.getWomanVoiceUrl();
                    }
                    break;
            }
            // The button gets its icon only when both recordings exist; with one or none it is
            // made invisible, since there is nothing to switch to.
            if (!TextUtils.isEmpty(contentBean.getWomanVoiceUrl()) && !TextUtils.isEmpty(contentBean.getManVoiceUrl())) {
                updateVoiceIcon();
            } else {
                binding.btnVoice.setVisibility(View.INVISIBLE);
            }
        }
        if (TextUtils.isEmpty(voiceUrl)) {
            resetPlayback();
            return true;
        }
        idle = false;
        return false;
    }

    @Override
    //请求书的详细信息
    public void onBookInfoLoaded(BookInfoBean bookInfoBean) {
        // A null result, or a callback that arrives while binding is null, changes nothing.
        if (bookInfoBean != null && this.binding != null) {
            binding.layoutError.getRoot().setVisibility(View.GONE);
            UiUtil.setFullScreen(this, false);
            //判断是否外部跳转
            if (TextUtils.isEmpty(AppConfig.startSource)) {
                //内部跳转使用本地记录章节
                if (BookRepository.getInstance().getBookRecord(bookInfoBean.getId()) != null) {
                    this.chapterIndex = BookRepository.getInstance().getBookRecord(bookInfoBean.getId()).getChapter();
                }
            } else {
                //外部跳转使用传来的章节，没有就用默认的
                if (bookInfoBean.getChapterNum() > 0) {
                    this.chapterIndex = Math.max(bookInfoBean.getChapterNum() - 1, 0);
                } else if (BookRepository.getInstance().getBookRecord(bookInfoBean.getId()) != null) {
                    this.chapterIndex = BookRepository.getInstance().getBookRecord(bookInfoBean.getId()).getChapter();
                }
            }

            // bookInfo is null only before the first delivery, so this exposure event is sent once
            // per screen, not again when a retry delivers the book.
            if (bookInfo == null) {
                Analytics.trackAppExposure("听书", bookInfoBean.getNovelName(), "详情页");
            }
            this.bookInfo = bookInfoBean;
            this.coverUrl = bookInfoBean.getCoverImg();
            this.wechatCoverUrl = bookInfoBean.getWechatCoverImg();
            this.uyghurNovelName = bookInfoBean.getUyghurNovelName();
            this.novelName = bookInfoBean.getNovelName();
            //请求书的目录
            presenter.loadChapterList(bookId);
            ImageLoader.load(coverUrl, wechatCoverUrl, binding.ivCover);
            binding.tvBookName.setText(uyghurNovelName);
            if (!TextUtils.isEmpty(bookInfoBean.getId())) {
                // Open and detail reports use the numeric form of the book's string id.
                new ReadReporter().reportOpen(Integer.parseInt(bookInfoBean.getId()));
                new ReadReporter().reportDetail(Integer.parseInt(bookInfoBean.getId()));
            }
        }
    }

    @Override
    //请求书目录返回
    public void onChapterInfoLoaded(BookChapterInfoBean chapterInfoBean) {
        this.chapterInfo = chapterInfoBean;
        //找到未解锁章节
        int findIndex = findLockedChapterIndex(chapterInfoBean.getRecords());
        this.lockedChapterIndex = findIndex;
        //第一次进入，刷新
        if (firstLoad) {
            // On first load the start chapter is capped at the first locked one. A saved index 7
            // with chapter 5 the first locked gives findIndex 4, so chapterIndex becomes 4. A
            // result of -2 means nothing is locked and leaves the saved index.
            if (findIndex >= 0)
                chapterIndex = Math.min(findIndex, chapterIndex);
            if (chapterInfoBean.getRecords() == null || chapterInfoBean.getRecords().size() <= 0) {
                return;
            }
            List<BookChapterInfoBean.Record> records = chapterInfoBean.getRecords();
            // Turns the zero-based chapter number into a list position by finding the record whose
            // chapterNum is one higher; if none matches, chapterIndex and chapterId keep their
            // values.
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getChapterNum() == chapterIndex + 1) {
                    chapterIndex = i;
                    chapterId = records.get(i).getId();
                    break;
                }
            }
        }
        // Runs on every chapter-list delivery, not only the first, so each delivery reloads the
        // current chapterId's content.
        refreshNavigationButtons();
        presenter.loadChapterContent(this.chapterId);
    }

    public int lockedChapterIndex;

    //没有未解锁章节时返回 -2
    public final int findLockedChapterIndex(List<BookChapterInfoBean.Record> records) {
        if (records == null) return -2;
        for (BookChapterInfoBean.Record record : records) {
            if (record.getUnlockStatus() == 0) {
                return record.getChapterNum() - 1;
            }
        }
        return -2;
    }

    @Override
    public void onContentLoaded(BookContentBean bookContentBean) {
        this.content = bookContentBean;
        loading = false;
        if (bookContentBean != null) {
            String chapterName = bookContentBean.getChapterName();
            if (chapterName != null && !chapterName.isEmpty()) {
                String[] split = chapterName.split("章");
                CharSequence sequence = AppConfig.isChinese ? (split.length > 1 ? split[1] : chapterName) : bookContentBean.getUyghurChapterName();
                binding.tvChapterName.setText(sequence);
            } else {
                CharSequence sequence = AppConfig.isChinese ? bookContentBean.getChapterName() : bookContentBean.getUyghurChapterName();
                binding.tvChapterName.setText(sequence);
            }
        }

        // Without content there is no URL either, and the page shows the idle state.
        if (bookContentBean != null) chooseVoiceUrl(bookContentBean, voiceType);
        else {
            // With no content the URL is cleared so no earlier chapter's audio can be started.
            voiceUrl = "";
            resetPlayback();
        }
        //第一次进入详情页走的这个方法
        if (firstLoad) {
            // Runs only on the first delivery: contentReady unlocks playback for good, and playing
            // makes the prepared callback start audio by itself.
            firstLoad = false;
            playing = true;
            contentReady = true;
        }
        // Called even when voiceUrl is empty; startPlaying then only makes sure the player exists.
        startPlaying(this.voiceUrl);

        // The limit check runs for the loaded chapter unless skipLimitCheck was set. The flag is
        // cleared after every content load, so it covers one load only.
        if (!skipLimitCheck) {
            presenter.getLimitsOfBook(chapterId);
        }
        skipLimitCheck = false;
    }

    /**
     * Prepares url asynchronously on the shared player; audio starts later in onMediaPrepared.
     * prepared is cleared first, so a click during preparation is refused by startPlayback.
     */
    public final void startPlaying(String url) {
        if (!contentReady) {
            return;
        }

        prepared = false;

        //创建mediaPlayer对象
        if (mediaPlayer == null) {
            // Created once and reused for every chapter; onDestroy releases it and sets the field
            // back to null.
            mediaPlayer = new MediaPlayer();
            //设置音频的类型
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        idle = false;
        //设置网络地址
        // On the main thread like every other player call, so none overlap; prepareAsync does not block.
        prepareSource(url);
    }

    /**
     * reset() returns the reused player to its idle state, which setDataSource needs when an
     * earlier chapter used it. Any exception from these calls ends in resetPlayback, which leaves
     * the idle UI and no audio.
     */
    private void prepareSource(String url) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);//指定音频播放路径（网络）
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlaybackError(url, mp, what, extra));
            mediaPlayer.setOnPreparedListener(this::onMediaPrepared);
            mediaPlayer.setOnCompletionListener(this::onMediaCompletion);
        } catch (Exception e) {
            e.printStackTrace();
            resetPlayback();
        }
    }

    /**
     * Sends the URL and the what and extra codes as a tracked event. Returning true tells
     * MediaPlayer the error was handled, so the completion listener is not called and an error
     * does not advance the chapter.
     */
    private boolean onPlaybackError(String audioUrl, MediaPlayer mediaPlayer, int what, int extra) {
        prepared = false;
        Map<String, String> map = new HashMap<>();
        map.put("url", audioUrl);
        map.put("code", what + "");
        map.put("extra", extra + "");
        EventTracker.getInstance().trackEvent(100006, map);
        resetPlayback();
        return true;
    }

    /**
     * Refreshes the bar once so the total time shows even before playback starts.
     */
    private void onMediaPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        refreshProgressBar();
        //之前处于播放状态时自动开始播放
        if (playing) {
            startPlayback();
        }

    }

    /**
     * The fast-click window applies here too, so a completion within 500 ms of an accepted click
     * or an earlier completion does not advance twice.
     */
    private void onMediaCompletion(MediaPlayer mediaPlayer) {
        //播放完成后自动播放下一章
        if (this.mediaPlayer == null) return;
        if (isFastClick()) return;
        playNextChapter();
    }

    /**
     * Reads duration and position from the player and passes them on; it does nothing once the
     * player is gone.
     */
    public final void refreshProgressBar() {
        if (mediaPlayer == null) return;
        updateProgressUi(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
    }

    /**
     * The position is clamped to the duration so the current time never runs past the total.
     * Labels update even while seeking, but the thumb does not. 30000 of 120000 ms gives progress
     * 25; with duration 0 the clamp gives 0, and 0/0f is NaN, which casts to 0.
     */
    public final void updateProgressUi(int duration, int currentPosition) {
        if (mediaPlayer == null) return;
        currentPosition = Math.min(duration, currentPosition);
        binding.tvCurrentTime.setText(formatTime(currentPosition));
        binding.tvTotalTime.setText(formatTime(duration));
        if (seeking) return;
        binding.seekBar.setProgress((int) (currentPosition / (float) duration * 100));
    }

    /**
     * Minutes are padded to two digits but not capped: 125000 ms gives 125 s, that is 2 min 5 s,
     * "02:05"; 6000000 ms gives "100:00".
     */
    public final String formatTime(int mil) {
        int secons = mil / 1000;
        int min = secons / 60;
        secons = secons % 60;
        StringBuilder sb = new StringBuilder();
        if (min < 10) {
            sb.append("0").append(min);
        } else {
            sb.append(min);
        }
        sb.append(":");
        if (secons < 10) {
            sb.append("0").append(secons);
        } else {
            sb.append(secons);
        }
        return sb.toString();
    }

    public boolean skipLimitCheck;

    /**
     * Called whenever the chapter changes. It first reports and resets the counted seconds and
     * stops the ticker, so the old chapter's seconds are not added to the new one. Previous is
     * enabled from list position 1 and next up to the second-to-last record; with three records,
     * next is enabled at positions 0 and 1 only.
     */
    public final void refreshNavigationButtons() {
        //清除定时器中的内容
        reportListenTime();
        handler.removeCallbacks(progressTicker);
        //检查是否有上一页
        binding.btnLast.setEnabled(chapterIndex >= 1);
        //检查是否有下一页
        binding.btnNext.setEnabled(chapterInfo != null && chapterInfo.getRecords() != null && chapterIndex < chapterInfo.getRecords().size() - 1);
    }

    public final void reportListenTime() {
        // Nothing is sent for zero seconds, so repeated calls without playback in between send
        // nothing.
        if (elapsedSeconds == 0) return;
        Analytics.trackReadTime(this.novelName, "听书", elapsedSeconds);
        elapsedSeconds = 0;
    }


    /**
     * Refuses silently before the first content load, and with a toast when there is no URL or the
     * source is not prepared yet.
     */
    public final void startPlayback() {

        if (!contentReady) {
            return;
        }

        if (TextUtils.isEmpty(voiceUrl)) {
            ToastUtils.show(ResourceHelper.getString(R.string.no_audio));
            return;
        }
        if (!prepared) {
            ToastUtils.show(ResourceHelper.getString(R.string.audio_not_prepared));
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        //改变播放暂停的图片
        binding.btnPlay.setImageResource(R.drawable.icon_listen_pause);
        //在这里设置NotificationPlayer状态
        if (App.listeningInBackground) {
            PlaybackManager.getInstance().setPlaying(true);
        }
        playing = true;
        // A tick still queued from before a pause is dropped, so only one chain counts seconds.
        handler.removeCallbacks(progressTicker);
        handler.post(progressTicker);
    }

    /**
     * Does nothing unless audio is actually playing, so pausing twice reports the listened time
     * only once.
     */
    public final void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            binding.btnPlay.setImageResource(R.drawable.icon_listen_play);
            //在这里设置NotificationPlayer状态
            if (App.listeningInBackground) {
                PlaybackManager.getInstance().setPlaying(false);
            }
            playing = false;
            reportListenTime();
        }
    }

    /**
     * Shows the idle state without releasing the player: it shows the no-audio toast, zeroes the
     * labels and bar, and pauses any audio. playing is left unchanged, so a later prepared source
     * can still start by itself.
     */
    public final void resetPlayback() {

        idle = true;
        ToastUtils.show(ResourceHelper.getString(R.string.no_audio));
        //改变播放暂停的图片
        binding.btnPlay.setImageResource(R.drawable.icon_listen_play);
        //在这里设置NotificationPlayer状态
        if (App.listeningInBackground) {
            PlaybackManager.getInstance().setPlaying(false);
        }
        //进度条归零
        binding.tvCurrentTime.setText("00:00");
        binding.tvTotalTime.setText("00:00");
        binding.seekBar.setProgress(0);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean panelShown;

    /**
     * Moves to the record after the one matching chapterId; completion of a chapter also advances
     * through here. At the last record it pins chapterIndex there and shows the end state instead
     * of loading.
     */
    public final void playNextChapter() {
        if (!contentReady || ClickGuard.isFastClick()) {
            // Clearing loading here undoes what onClick set before calling.
            loading = false;
            return;
        }
        // The cover animation plays before the empty-list check, so it also runs when nothing is
        // loaded.
        playCoverAnimation();
        if (chapterInfo == null || chapterInfo.getRecords() == null || chapterInfo.getRecords().size() <= 0)
            return;
        for (int i = 0; i < chapterInfo.getRecords().size(); i++) {
            if (chapterId == chapterInfo.getRecords().get(i).getId()) {
                if (i == chapterInfo.getRecords().size() - 1) {
                    chapterIndex = chapterInfo.getRecords().size() - 1;
                    loading = false;
                    onNoChapterAvailable();
                    break;
                }
                loading = true;
                int nextIndex = i + 1;
                chapterIndex = nextIndex;
                binding.btnNext.setEnabled(true);
                int nextChapterId = chapterInfo.getRecords().get(nextIndex).getId();
                this.chapterId = nextChapterId;
                skipLimitCheck = false;
                presenter.loadChapterContent(nextChapterId);
                Analytics.trackReadClick("听书目录", novelName, "听书");
                break;
            }
        }
        // Runs even when the loop found no match, so the buttons always reflect the current
        // chapterIndex.
        refreshNavigationButtons();
    }

    /**
     * At the first record it only pins chapterIndex to 0 and loads nothing. The title is set from
     * the current content before the new chapter arrives, and onContentLoaded replaces it.
     */
    public final void playPreviousChapter() {
        if (chapterInfo == null || chapterInfo.getRecords() == null || chapterInfo.getRecords().size() <= 0)
            return;
        playCoverAnimation();
        for (int i = 0; i < chapterInfo.getRecords().size(); i++) {
            if (chapterId == chapterInfo.getRecords().get(i).getId()) {
                if (content != null)
                    binding.tvChapterName.setText(AppConfig.isChinese ? content.getChapterName() : content.getUyghurChapterName());
                if (i == 0) {
                    chapterIndex = 0;
                } else {
                    loading = true;
                    chapterIndex = i - 1;
                    chapterId = chapterInfo.getRecords().get(i - 1).getId();
                    skipLimitCheck = false;
                    presenter.loadChapterContent(chapterId);
                    Analytics.trackReadClick("听书目录", novelName, "听书");
                }
                break;
            }
        }
        refreshNavigationButtons();
    }

    /**
     * Shows the end state: idle, the play icon, playing cleared and listened time reported. The
     * background notification is cleared only while listening in the background and when no
     * home-key broadcast has been seen since the last resume or exit.
     */
    public final void onNoChapterAvailable() {
        idle = true;
        binding.tvChapterName.setText(ResourceHelper.getString(R.string.no_more_chapters));
        //改变播放暂停的图片
        binding.btnPlay.setImageResource(R.drawable.icon_listen_play);
        //在这里设置NotificationPlayer状态
        if (App.listeningInBackground) {
            PlaybackManager.getInstance().setPlaying(false);
        }
        playing = false;
        if (App.listeningInBackground&&!AppConfig.homeKeyPressed) {

            PlaybackManager.getInstance().clear();
        }
        reportListenTime();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onLoadEmpty() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_listen;
    }

    @Override
    public BookListenPresenter createPresenter() {
        return new BookListenPresenterImpl();
    }

    @Override
    public void onLoadingFinished() {
        // Ends the loading state so the next and previous buttons accept clicks again.
        loading = false;
    }

    @Override
    public void onLoadFailed() {
        loading = false;
        // A failed load also ends loading, then covers the screen with the error overlay.
        showOverlay();
    }

    /**
     * The retry listener is set each time the overlay shows; onBookInfoLoaded hides the overlay
     * again when book details arrive.
     */
    public void showOverlay() {
        UiUtil.setFullScreen(this, true);
        binding.layoutError.getRoot().setVisibility(View.VISIBLE);
        binding.layoutError.ivError.setImageResource(AppConfig.isChinese ? R.drawable.error_zh : R.drawable.error_ug);
        binding.layoutError.btnRetry.setOnClickListener(v -> onRetryClick(v));
    }


    /**
     * Retry reruns the whole load chain from book details, but only while online.
     */
    private void onRetryClick(View v) {
        if (!offline) {
            initData();
        } else {
            ToastUtils.show(getString(R.string.network_unavailable));
        }
    }

    /**
     * Scales the cover from 30% to full size on both axes together over 500 ms.
     */
    public final void playCoverAnimation() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(binding.ivCover, "scaleX",0.3f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(binding.ivCover, "scaleY", 0.3f, 1);
        scaleX.setDuration(500);
        scaleY.setDuration(500);
        scaleX.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleY.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.start();
    }

    /**
     * visitCount is the stored count plus one, so the dialog appears once the stored value is at
     * least 2, the push agent reports notifications disabled and no ad has been exposed. The page
     * exits after the dialog is dismissed. singleVoiceMode skips the prompt entirely.
     */
    @Override
    public void onBackPressed() {
        if (AppConfig.singleVoiceMode) {
            exitPage();
            return;
        }
        int visitCount = PreferenceHelper.getInstance().getInt(AppConfig.KEY_NOTIFY_PROMPT_COUNT, 0);
        visitCount += 1;
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //判断是否弹窗
        if (visitCount >= 3 && !mPushAgent.isNotificationEnabled() && !new AdExposureReporter().isAdExposed()) {
            binding.panelView.onPause();
            NotificationDialogFragment.showDialog(this, new NotificationDialogFragment.DismissListener() {
                @Override
                public void dismiss() {
                    exitPage();
                }
            });
            return;
        }
        exitPage();
    }

    /**
     * Finishes only when nothing is playable, that is idle is set or content never loaded, after
     * saving the reading position. Otherwise it keeps the activity and its player alive, marks
     * background listening and shows the notification with the current play state. It then moves
     * the task to the back and brings every other listed activity forward by class name.
     */
    public final void exitPage() {
        if (idle || !contentReady) {
            saveBookRecord();
            finish();
        } else {
            App.listeningInBackground = true;
            if (mediaPlayer != null) {
                PlaybackManager.getInstance().showNotification(BookListenActivity.this, coverUrl, wechatCoverUrl, mediaPlayer.isPlaying());
            }
            AppConfig.isForeground = false;
            moveTaskToBack(true);
            overridePendingTransition(2130771980, 2130772020);
            //检查任务栈中的活动
            List<Activity> activityList = ActivityUtils.getActivityList();
            if (activityList != null && activityList.size() > 0) {
                for (Activity activity : activityList) {
                    if (activity instanceof BookListenActivity) {
                        continue;
                    }
                    ActivityRestorer activityRestorer = new ActivityRestorer();
                    activityRestorer.bringActivityToFront(activity.getLocalClassName());
                }
            }
        }
        // Reset on both paths, so an old home-key broadcast does not change later end-of-book
        // handling.
        AppConfig.homeKeyPressed = false;
    }

    /**
     * Stores chapterIndex, a list position, locally with page position 0, and sends chapterId,
     * bookId and the user id to the presenter as history.
     */
    public void saveBookRecord() {
        BookRecordBean bookRecord = new BookRecordBean();
        bookRecord.setBookId(bookId + "");
        bookRecord.setChapter(chapterIndex);
        bookRecord.setPagePos(0);
        BookRepository.getInstance().saveBookRecord(bookRecord);
        presenter.saveHistory(new SaveHistoryQuery(chapterId, bookId, UserSession.holder.getInstance().getUserId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both extras fall back to -1 when missing; the chosen chapter then loads through the
        // normal content path, limit check included.
        if (requestCode == REQ_CHAP_LIST && data != null) {
            this.chapterId = data.getIntExtra("currentChapterId", -1);
            this.chapterIndex = data.getIntExtra("currentChapterNum", -1);
            refreshNavigationButtons();
            playCoverAnimation();
            skipLimitCheck = false;
            presenter.loadChapterContent(chapterId);
            Analytics.trackReadClick("听书目录", novelName, "听书");
        }
    }

    @Override
    public void onDestroy() {
        // Releasing the player and nulling the field makes every later guard on mediaPlayer skip.
        // The network listener registered in initViews is removed below.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        reportListenTime();
        handler.removeCallbacks(progressTicker);
        new ReadReporter().reportExit();
        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.isForeground = true;
        resumed = true;
        binding.contentLayout.setVisibility(View.VISIBLE);
        AppConfig.homeKeyPressed = false;
        // Registered on each resume and unregistered in onPause, so the two calls stay paired;
        // unregistering a receiver that is not registered throws.
        homeKeyReceiver = new HomeKeyReceiver();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        App.listeningInBackground = false;
        if (AppConfig.skipPageTrack) return;
        // skipPageStat suppresses one page-start event and is cleared, so only the next resume is
        // skipped.
        if (skipPageStat) {
            skipPageStat = false;
            return;
        }
        MobclickAgent.onPageStart("听书播放页");
        if (bookInfo != null)
            Analytics.trackAppExposure("小说", bookInfo.getNovelName(), "详情页");
        if (AppConfig.showStartTip && !AppConfig.startTipShown) {
            ToastUtils.show(getString(R.string.start_task_tip));
        }
        // Once content has loaded, both start-tip flags are cleared so the tip is not shown again.
        if (contentReady) {
            AppConfig.showStartTip = false;
            AppConfig.startTipShown = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Page-end tracking uses the same skip flags as onResume, so start and end events stay
        // paired.
        if (!AppConfig.skipPageTrack && !this.skipPageStat) {
            MobclickAgent.onPageEnd("听书播放页");
        }
        unregisterReceiver(homeKeyReceiver);
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is sent when the home key is pressed and also when other system
     * dialogs close, so either can set the flag.
     */
    public class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // 处理返回到主屏幕操作
                AppConfig.homeKeyPressed = true;
                Log.d("HomeKeyReceiver", "Home key pressed or system dialog closed.");
            }
        }
    }

    public boolean skipPageStat;

    /**
     * context must be an Activity, since it is cast to apply the transition. If a background
     * instance exists, for another book it saves that book's position and finishes it, and for the
     * same book it resumes through PlaybackManager. Either way a new screen is launched with the
     * book id.
     */
    public static void start(Context context, int bookId) {
        BookListenActivity listenActivity = PlaybackManager.getInstance().getActivity();
        if (App.listeningInBackground && listenActivity != null) {
            if (listenActivity.bookId != bookId) {
                listenActivity.saveBookRecord();
                listenActivity.finish();

            } else {
                PlaybackManager.getInstance().resume();
            }
        }
        Intent intent = new Intent(context, BookListenActivity.class);
        intent.putExtra("bookId", bookId);
        context.startActivity(intent);
        Activity activity = (Activity) context;
        activity.overridePendingTransition(2130772019, 2130772020);
    }

}
