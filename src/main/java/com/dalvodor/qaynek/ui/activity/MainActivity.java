/*
 * Hosts the five main tabs by keeping one fragment per tab in a single container: switchTab hides
 * the current fragment and then shows the target or adds it the first time, and updateTabIcons
 * redraws the bottom bar from currentTab. Startup begins in initData, where both onInitReady and
 * the presenter's onUpdateInfo callback call finishInitialization; that either shows home at once
 * or leaves the switch to onStartupDataLoaded. Bus events for login, refresh, sign, share and
 * reload are subscribed in bindClickListeners and handled on the main thread. onResume first sends
 * the user back to a listening or chapter page when AppConfig flags ask for it, then resumes the
 * visible fragment. Tab changes follow the order switchTab, then set currentTab, then
 * updateTabIcons, because the icons are read from currentTab.
 */
package com.dalvodor.qaynek.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.blankj.utilcode.util.ActivityUtils;
import com.dalvodor.qaynek.App;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.ActivityMainNewBinding;
import com.dalvodor.qaynek.model.bean.UpdateInfoBean;
import com.dalvodor.qaynek.ui.base.BaseFragment;
import com.dalvodor.qaynek.ui.base.BaseMVPViewBindingActivity;
import com.dalvodor.qaynek.ui.dialog.NotificationDialogFragment;
import com.dalvodor.qaynek.ui.dialog.SignDialogFragment;
import com.dalvodor.qaynek.ui.dialog.TeenModeDialog;
import com.dalvodor.qaynek.ui.dialog.UpdateVersionDialog;
import com.dalvodor.qaynek.ui.fragment.HomeFragment;
import com.dalvodor.qaynek.ui.fragment.HomeHistoryFragment;
import com.dalvodor.qaynek.ui.fragment.HomeVideoFragment;
import com.dalvodor.qaynek.ui.fragment.PersonlBlackIpFragment;
import com.dalvodor.qaynek.ui.fragment.PersonlFragment;
import com.dalvodor.qaynek.ui.fragment.TaskFragment;
import com.umeng.message.PushAgent;

import app.core.AppConfig;
import app.core.PlayUrlSigner;
import app.core.ToastUtils;

import player.PlaybackManager;

import util.PreferenceHelper;
import util.UiUtil;

import bus.EventBus;

import event.LoginSuccessEvent;
import event.RefreshEvent;
import p6.ReloadEvent;
import p6.ShareEvent;
import p6.SignEvent;

import s6.MainPresenter;

import t6.MainPresenterContract;
import t6.MainViewContract;

/**
 * MVP host: the presenter comes from createPresenter and the views come from the view binding
 * built in inflateBinding.
 */
public class MainActivity extends BaseMVPViewBindingActivity<MainPresenterContract, ActivityMainNewBinding> implements MainViewContract,
        View.OnClickListener {

    /**
     * Assigned in bindViews; updateTabIcons sets their images and hides some of them in restricted
     * or simple mode.
     */
    public ImageView firstTabIcon, secondTabIcon, thirdTabIcon, fourthTabIcon, fifthTabIcon;
    public FrameLayout fragmentContainer;
    /**
     * The single fragment on screen, null until the first switch; switchTab hides it and checks
     * its type so that re-selecting the same tab does nothing.
     */
    public BaseFragment currentFragment;
    public HomeFragment homeFragment;
    /**
     * Typed as BaseFragment because it holds one of two classes, picked by restrictedMode when it
     * is first created; a later change of mode does not replace it.
     */
    public BaseFragment personalFragment;
    public HomeHistoryFragment historyFragment;
    public HomeVideoFragment videoFragment;
    public TaskFragment taskFragment;
    public FragmentManager fragmentManager;
    /**
     * Set by the first back press and cleared again 2000 ms later by resetBackPressed.
     */
    public boolean backPressedOnce = false;
    /**
     * Tab numbers match the switchTab indices: 1 personal, 2 history, 3 video, 4 task, 5 home.
     * Before any switch, 4 decides the first icon set drawn in initViews.
     */
    public int currentTab = 4;
    /**
     * Cleared once handleShareLink submits a share; after that onShareEvent drops any further
     * share events from the bus.
     */
    public boolean sharePending = true;
    /**
     * Makes onInitResult show home only on its first call.
     */
    public boolean firstLaunch = true;
    public boolean tabsEnabled = true;
    public boolean updateChecked = false;
    public boolean navVisible = true;
    /**
     * Set by onInitReady; until then showHomeWhenReady returns without doing anything.
     */
    public boolean mainReady = false;
    public boolean loginRequested = false;
    public boolean adLoaded = false;
    /**
     * Set when finishInitialization postpones home on first start; onStartupDataLoaded clears it
     * and shows home.
     */
    public boolean pendingHomeTab = false;
    /**
     * Set when history is tapped without a token; the next onResume opens history if a token
     * exists by then, and clears the flag either way.
     */
    public boolean pendingHistoryOpen;
    public boolean initialized = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_new;
    }

    @Override
    public MainPresenterContract createPresenter() {
        return new MainPresenter();
    }


    @Override
    public void attachBaseContext(Context newBase) {
        // Sets fontScale to 1.0 on the base context's configuration and builds the context from
        // it, so the system font-size setting does not scale this activity's text.
        Configuration config = newBase.getResources().getConfiguration();
        config.fontScale = 1.0f;
        super.attachBaseContext(newBase.createConfigurationContext(config));
    }

    @Override
    public void initViews() {
        super.initViews();

        // Reports app start to the push SDK each time views are initialized.
        PushAgent.getInstance(this).onAppStart();

        UiUtil.setTransparentStatusBar(this);
        UiUtil.setStatusBarLightMode(this, true);
        // currentTab still holds its initial 4 here, so the first drawing uses the case 4 icons
        // before any fragment is shown.
        updateTabIcons(false);
    }



    @Override
    public void bindViews(ActivityMainNewBinding mainBinding) {
        super.bindViews(mainBinding);

        firstTabIcon = mainBinding.ivTabHome;
        secondTabIcon = mainBinding.ivTabPersonal;
        thirdTabIcon = mainBinding.ivTabHistory;
        fourthTabIcon = mainBinding.ivTabVideo;
        fifthTabIcon = mainBinding.ivTabTask;
        fragmentContainer = mainBinding.fragmentContainer;

        // Must run after the icon fields are assigned, because bindClickListeners sets listeners
        // on them.
        bindClickListeners();
    }

    @Override
    public ActivityMainNewBinding inflateBinding(View content) {
        return ActivityMainNewBinding.bind(content);
    }

    @Override
    public void initData() {
        super.initData();

        // Runs before checkUpdate, so mainReady is already true when the update reply calls
        // finishInitialization a second time.
        onInitReady();

        presenter.checkUpdate();

        if (!TextUtils.isEmpty(AppConfig.token)) {
            // Unlock status is only requested when a token is present; onLoginEvent requests it
            // after a login.
            presenter.getShareUnlockStatus();
        }

        if (!TextUtils.isEmpty(AppConfig.pendingSharePath)) {
            // Handles a share path stored before this activity opened; without a token nothing is
            // submitted, and onLoginEvent tries again later.
            handleShareLink(AppConfig.pendingSharePath);
        }

        // 显示青少年模式弹窗
        if (AppConfig.restrictedMode && !PreferenceHelper.getInstance().getBoolean(AppConfig.teenModeKey, false) && !PreferenceHelper.getInstance().getBoolean(AppConfig.KEY_TEEN_DIALOG_SHOWN, false)) {
            // Shown at most once per install: only in restricted mode, only while teen mode is
            // off, and the shown flag is written right after the dialog opens.
            TeenModeDialog.showDialog(getSupportFragmentManager());
            PreferenceHelper.getInstance().putBoolean(AppConfig.KEY_TEEN_DIALOG_SHOWN, true);
        }
    }

    //监听刷新事件
    private void onErrorEvent(RefreshEvent baseEvent) throws Exception {

        // Every RefreshEvent updates the task tab's login display, if that tab exists yet.
        if (taskFragment != null)
            taskFragment.showLoginState();


        // Only the message "401" reaches the presenter as an unauthorized case.
        if ("401".equals(baseEvent.msg)) {
            presenter.handleUnauthorized();
        }
    }

    /**
     * Shows the sign dialog and then forces the home tab.
     */
    private void onSignEvent(SignEvent baseEvent) throws Exception {
        SignDialogFragment.Companion.showDialog(this);
        showHomeFragment(1);
    }

    //处理分享逻辑
    private void onShareEvent(ShareEvent shareEvent) throws Exception {
        // Once a share has been submitted, later share events are ignored.
        if (!sharePending) return;
        handleShareLink(shareEvent.getSharePath());
    }

    //处理刷新逻辑
    private void onRefreshEvent(ReloadEvent restartEvent) throws Exception {

        if (homeFragment != null)
            homeFragment.refreshHomePageData();

        // Selects home after the reload; if home is already current, switchTab returns early but
        // the icons are still redrawn.
        showHomeTab();
    }

    @Override
    public void onInitResult(boolean isSuccess) {

        if (firstLaunch) {
            showHomeFragment(1);
        }
        firstLaunch = false;
    }

    private void resetBackPressed() {
        backPressedOnce = false;
    }

    /* ================== 生命周期 ================== */

    @Override
    public void onResume() {
        super.onResume();

        // 优先处理播放页回退
        if (AppConfig.returnToListen && PlaybackManager.getInstance().getActivity() != null) {
            // When a return to listening is requested and the playback manager holds an activity,
            // the background flag and the manager are cleared and BookListenActivity is opened
            // with the given enter-animation resource and no exit animation.
            App.listeningInBackground = false;
            PlaybackManager.getInstance().clear();
            ActivityUtils.startActivity(BookListenActivity.class,
                    2130772019, 0);
        } else if (AppConfig.returnToChapterList) {
            // The chapter-list return is checked only when the listening return did not apply.
            ActivityUtils.startActivity(ChapterListActivity.class,
                    2130772019, 0);
        } else {
            if (AppConfig.pendingTaskStart) {
                // A pending task start runs only when the task tab is on screen; in every other
                // case the user just sees the hint toast.
                if (currentFragment instanceof TaskFragment) {
                    if (taskFragment != null) taskFragment.startCurrentTask();
                    else ToastUtils.show(getString(R.string.start_task_tip));
                } else {
                    ToastUtils.show(getString(R.string.start_task_tip));
                }
            }
            // The flag is cleared only in this branch, so a pending start survives a resume that
            // was redirected to the listening or chapter page.
            AppConfig.pendingTaskStart = false;
        }

        // The visible fragment is notified even when another activity was just started above.
        if (currentFragment instanceof HomeFragment) {
            ((HomeFragment) currentFragment).reportPageStart();
        } else if (currentFragment instanceof HomeVideoFragment) {
            ((HomeVideoFragment) currentFragment).resumeOrPlayCurrent();
        }

        // Each resume while home is on screen advances the notification-prompt counter.
        showNotificationPromptIfNeeded();
        if (pendingHistoryOpen && !TextUtils.isEmpty(AppConfig.token)) {
            // onResume runs on the main thread, so runOnUiThread runs showHistoryTab at once.
            runOnUiThread(this::showHistoryTab);
        }
        pendingHistoryOpen = false;

        PlayUrlSigner.refresh();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restore after the process was killed is never used: a new splash task is started with
        // CLEAR_TOP and NEW_TASK, and finishAffinity closes this task.
        Intent restartActivity = new Intent(this, SplashActivity.class);
        restartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        restartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(restartActivity);
        finishAffinity();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppConfig.mainResumed = false;
    }

    // 两秒内再次按返回键退出应用
    @Override
    public void onBackPressed() {
        if (!backPressedOnce) {
            // The first press opens a 2000 ms window through a delayed post on the icon's handler;
            // a second press inside that window calls super and then System.exit(0), which ends
            // the process.
            firstTabIcon.postDelayed(this::resetBackPressed, 2000L);
            backPressedOnce = true;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
            System.exit(0);
        }
    }

    /* ================== 初始化 ================== */

    public final void bindClickListeners() {
        firstTabIcon.setOnClickListener(this);
        secondTabIcon.setOnClickListener(this);
        thirdTabIcon.setOnClickListener(this);
        fourthTabIcon.setOnClickListener(this);
        fifthTabIcon.setOnClickListener(this);


        // Every subscription is kept through addDisposable and delivered on the main thread, so
        // the handlers may touch views and fragments; the handlers' throws clauses fit RxJava's
        // Consumer.
        addDisposable(EventBus.getDefault()
                .toObservable(LoginSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent)
        );


        addDisposable(EventBus.getDefault()
                .toObservable(RefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onErrorEvent)
        );

        addDisposable(EventBus.getDefault()
                .toObservable(SignEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSignEvent)
        );

        addDisposable(EventBus.getDefault()
                .toObservable(ShareEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShareEvent)
        );

        addDisposable(EventBus.getDefault()
                .toObservable(ReloadEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRefreshEvent)
        );
    }

    @Override
    public void onClick(View view) {

            // Mapping to the tab numbers: taskTabLayout opens 3 with the light-background icon
            // set, companionTabLayout opens 5, historyTabLayout opens 2, storeTabLayout opens 4
            // and personalTabLayout opens 1; any other id is ignored.
            switch (view.getId()) {
                case R.id.taskTabLayout:
                    switchTab(3);
                    currentTab = 3;
                    updateTabIcons(true);
                    break;
                case R.id.companionTabLayout:
                    switchTab(5);
                    currentTab = 5;
                    updateTabIcons(false);
                    break;
                case R.id.historyTabLayout:
                    if (TextUtils.isEmpty(AppConfig.token)) {
                        // Without a token the user is sent to login, and the pending flag lets
                        // onResume open history once a token exists.
                        LoginActivity.start(this);
                        pendingHistoryOpen = true;
                    } else {
                        showHistoryTab();
                    }
                    break;
                case R.id.storeTabLayout:
                    switchTab(4);
                    currentTab = 4;
                    updateTabIcons(true);
                    break;
                case R.id.personalTabLayout:
                    switchTab(1);
                    currentTab = 1;
                    updateTabIcons(false);
                    break;
            }

    }

    public final void showHomeWhenReady() {
        if (!mainReady) return;
        AppConfig.currentPageName = "首页";
        // Only runs after onInitReady has set mainReady.
        showHomeFragment(1);
    }

    /* ================== 页面流程 ================== */

    public final void finishInitialization() {


        // On first start (firstLaunchKey, true until the splash clears it), switching to home waits for
        // onStartupDataLoaded. This method runs from both onInitReady and onUpdateInfo, so
        // loadStartupData may be requested twice.
        if (!PreferenceHelper.getInstance().getBoolean(AppConfig.firstLaunchKey, true)) {
            runOnUiThread(this::showHomeWhenReady);
        } else
            pendingHomeTab = true;

        // The postponed switch happens in onStartupDataLoaded, which checks pendingHomeTab.
        presenter.loadStartupData();

    }

    /**
     * 显示首页
     */
    public final void showHomeFragment(int type) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Home is tab 5; switchTab commits its own transaction.
        switchTab(5);
        currentTab = 5;
        updateTabIcons(false);
        transaction.commitAllowingStateLoss();
    }


    /**
     * 在首页时按次数提示开启通知
     */
    public final void showNotificationPromptIfNeeded() {
        // Counts only while home is current and restricted mode is off; switchTab's case 5 and
        // onResume both call this.
        if (!(currentFragment instanceof HomeFragment)) return;

        if (AppConfig.restrictedMode) return;

        int count = PreferenceHelper.getInstance().getInt(AppConfig.KEY_NOTIFY_PROMPT_COUNT, 0);
        count++;

        // Trace from a stored 0: the first call saves 1, the second saves 2, and if notifications
        // are off the dialog opens and the counter goes back to 1, so the prompt comes on every
        // second call. If notifications are on at 2, later calls compute 3, which is never saved,
        // so the dialog does not appear again.
        if (count < 3) {
            PreferenceHelper.getInstance().putInt(AppConfig.KEY_NOTIFY_PROMPT_COUNT, count);
        }

        PushAgent pushAgent = PushAgent.getInstance(this);

        if (count == 2 && !pushAgent.isNotificationEnabled()) {
            PreferenceHelper.getInstance().putInt(AppConfig.KEY_NOTIFY_PROMPT_COUNT, 1);
            NotificationDialogFragment.showDialog(this, null);
        }
    }

    /**
     * 处理分享事件
     */
    public final void handleShareLink(String sharePath) {

        // Without a token nothing happens and sharePending stays true; with a token the presenter
        // submits the path and sharePending becomes false.
        if (TextUtils.isEmpty(AppConfig.token)) {
        } else {
            presenter.submitShare(sharePath);
            sharePending = false;

        }
    }

    /* ================== FragmentSwitch ================== */

    public final void switchTab(int index) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        // One transaction hides the current fragment and then shows or adds the target;
        // commitAllowingStateLoss avoids the exception a plain commit throws after state has been
        // saved.
        FragmentTransaction transaction  = fragmentManager.beginTransaction();

        //隐藏当前 Fragment
        hideCurrentFragment(transaction);

        // 重置伴侣视频页的生命周期状态
        if (videoFragment != null && currentFragment != videoFragment) {
            // Runs on every switch but one to the video tab while it is shown, which keeps
            // playing; case 3 resumes it when it comes back from hidden.
            videoFragment.onPause(); // 离开时暂停播放
        }

        // 显示目标 Fragment
        switch (index) {
            case 1:
                //不重复打开相同fragment
                if (currentFragment != null && (currentFragment instanceof PersonlFragment || currentFragment instanceof PersonlBlackIpFragment)) {
                    // Each early return skips the commit, so the hide queued above is never
                    // applied and the current fragment stays on screen.
                    return;
                } else if (personalFragment == null) {
                    if (AppConfig.restrictedMode) {
                        // The restricted-mode choice is fixed when the fragment is first created.
                        personalFragment = new PersonlBlackIpFragment();
                    } else {
                        personalFragment = new PersonlFragment();
                    }
                    // Only the first visit adds the fragment; later visits show the hidden
                    // instance, so each tab keeps its state.
                    transaction.add(R.id.fragmentContainer, personalFragment);
                } else {
                    transaction.show(personalFragment);
                }
                currentFragment = personalFragment;
                break;

            case 2:
                if (currentFragment instanceof HomeHistoryFragment) return;


                if (historyFragment == null) {
                    historyFragment = new HomeHistoryFragment();
                    transaction.add(R.id.fragmentContainer, historyFragment);
                } else {
                    transaction.show(historyFragment);
                }
                currentFragment = historyFragment;

                break;

            case 3:
                if (currentFragment instanceof HomeVideoFragment) return;

                if (videoFragment == null) {
                    videoFragment = new HomeVideoFragment();
                    transaction.add(R.id.fragmentContainer, videoFragment);
                } else {
                    transaction.show(videoFragment);

                    // Hiding and showing does not drive fragment lifecycle here, so onResume and
                    // playback are called by hand, to pair with the onPause above.
                    videoFragment.onResume(); // 回到页面时恢复播放

                    videoFragment.resumeOrPlayCurrent();

                    videoFragment.showHomeAdIfReady();
                }
                currentFragment = videoFragment;

                break;

            case 4:
                if (currentFragment instanceof TaskFragment) return;

                if (taskFragment == null) {
                    taskFragment = new TaskFragment();
                    transaction.add(R.id.fragmentContainer, taskFragment);
                } else {
                    transaction.show(taskFragment);

                    // Same manual resume as for the video tab when the task tab is shown again.
                    taskFragment.onResume();
                }
                currentFragment = taskFragment;

                break;

            case 5:
                if (currentFragment instanceof HomeFragment) return;

                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fragmentContainer, homeFragment);
                } else {
                    transaction.show(homeFragment);
                    homeFragment.loadGromoreAd();
                }

                currentFragment = homeFragment;
                // currentFragment must be home before this call, because the prompt check returns
                // unless home is current.
                showNotificationPromptIfNeeded();
                homeFragment.loadHistoryIfNeeded();

                break;
        }

        transaction.commitAllowingStateLoss();
    }

    public final void showHistoryTab() {
        switchTab(2);
        currentTab = 2;
        updateTabIcons(false);
    }

    public final void showHomeTab() {
        switchTab(5);
        currentTab = 5;
        updateTabIcons(false);
    }

    /**
     * 隐藏当前显示的 Fragment
     */
    public final void hideCurrentFragment(FragmentTransaction transaction) {
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
    }

    public final void updateTabIcons(boolean isLightBackground) {
        // The bar is reset to white on every call; only tab 3 turns it black. isLightBackground
        // only changes the tab 3 icon set in full mode, for example a taskTabLayout click passes
        // true.
        binding.bottomBar.setBackgroundColor(getResources().getColor(R.color.white));
        switch (currentTab) {
            case 1:
                if (AppConfig.simpleTabMode) {
                    firstTabIcon.setImageResource(2131231066);
                    secondTabIcon.setImageResource(2131231073);
                } else {
                    firstTabIcon.setImageResource(2131231064);
                    secondTabIcon.setImageResource(2131231072);
                    thirdTabIcon.setImageResource(2131231061);
                    fourthTabIcon.setImageResource(2131231076);
                    fifthTabIcon.setImageResource(2131231074);
                }
                break;
            case 2:
                if (AppConfig.simpleTabMode) {
                    firstTabIcon.setImageResource(2131231066);
                    secondTabIcon.setImageResource(2131231071);
                } else {
                    firstTabIcon.setImageResource(2131231064);
                    secondTabIcon.setImageResource(2131231069);
                    thirdTabIcon.setImageResource(2131231063);
                    fourthTabIcon.setImageResource(2131231076);
                    fifthTabIcon.setImageResource(2131231074);
                }
                break;
            case 3:
                binding.bottomBar.setBackgroundColor(getResources().getColor(R.color.black));
                if (AppConfig.simpleTabMode) {
                    firstTabIcon.setImageResource(2131231066);
                    secondTabIcon.setImageResource(2131231071);
                } else if (isLightBackground) {
                    firstTabIcon.setImageResource(2131231065);
                    secondTabIcon.setImageResource(2131231070);
                    thirdTabIcon.setImageResource(2131231062);
                    fourthTabIcon.setImageResource(2131231077);
                    fifthTabIcon.setImageResource(2131231074);
                } else {
                    firstTabIcon.setImageResource(2131231064);
                    secondTabIcon.setImageResource(2131231069);
                    thirdTabIcon.setImageResource(2131231061);
                    fourthTabIcon.setImageResource(2131231077);
                    fifthTabIcon.setImageResource(2131231074);
                }
                break;
            case 4:
                if (AppConfig.simpleTabMode) {
                    firstTabIcon.setImageResource(2131231066);
                    secondTabIcon.setImageResource(2131231071);
                } else {
                    firstTabIcon.setImageResource(2131231064);
                    secondTabIcon.setImageResource(2131231069);
                    thirdTabIcon.setImageResource(2131231061);
                    fourthTabIcon.setImageResource(2131231076);
                    fifthTabIcon.setImageResource(2131231075);
                }
                break;
            case 5:
                if (AppConfig.simpleTabMode) {
                    firstTabIcon.setImageResource(2131231068);
                    secondTabIcon.setImageResource(2131231071);
                } else {

                    firstTabIcon.setImageResource(2131231067);
                    secondTabIcon.setImageResource(2131231069);
                    thirdTabIcon.setImageResource(2131231061);
                    fourthTabIcon.setImageResource(2131231076);
                    fifthTabIcon.setImageResource(2131231074);
                }

                break;
        }
        // These calls only ever set GONE, so once an icon is hidden no later call here shows it
        // again.
        if (AppConfig.restrictedMode) {
            thirdTabIcon.setVisibility(View.GONE);
            fifthTabIcon.setVisibility(View.GONE);
        }
        // Simple mode shows only the first two tab icons.
        if (AppConfig.simpleTabMode) {
            fourthTabIcon.setVisibility(View.GONE);
            thirdTabIcon.setVisibility(View.GONE);
            fifthTabIcon.setVisibility(View.GONE);
        }
    }

    /* ================== 其他 ================== */

    public void returnHome() {
        showHomeFragment(1);
    }

    public final void showUpdateDialog(UpdateInfoBean updateInfo) {
        // The callback given to the dialog refreshes whichever of home or video is on screen.
        UpdateVersionDialog.show(this, updateInfo, () ->
                refreshCurrentFragment()
        );
    }

    private void refreshCurrentFragment() {
        if (currentFragment instanceof HomeFragment && homeFragment != null) {
            homeFragment.loadGromoreAd();
        } else if (currentFragment instanceof HomeVideoFragment && videoFragment != null) {
            videoFragment.resumeOrPlayCurrent();
        }
    }

    private void onLoginEvent(LoginSuccessEvent baseEvent) throws Exception {
        // After login the user info and unlock status are reloaded, and a stored share path is
        // tried again now that a token may exist.
        presenter.loadUserInfo();

        presenter.getShareUnlockStatus();

        if (!TextUtils.isEmpty(AppConfig.pendingSharePath)) handleShareLink(AppConfig.pendingSharePath);

        // the task tab may be added and still without its view
        if (taskFragment != null && taskFragment.getView() != null) taskFragment.refreshAfterSign();
    }

    @Override
    public void onUpdateInfo(UpdateInfoBean versionBean) {

        // A null result or status 1 shows no dialog; in every other case the info is stored in
        // AppConfig and the update dialog opens. Both paths go on to finishInitialization.
        if (versionBean == null || versionBean.getVersionStatus() == 1) {
            initialized = true;
            finishInitialization();
            return;
        }

        AppConfig.hasNewVersion = true;
        AppConfig.updateInfo = versionBean;
        showUpdateDialog(versionBean);
        finishInitialization();
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onStartupDataLoaded() {
        // User info is loaded on every call, but the postponed home switch happens once, because
        // the flag is cleared first.
        presenter.loadUserInfo();
        if (pendingHomeTab) {
            pendingHomeTab = false;
            runOnUiThread(this::showHomeWhenReady);
        }
    }

    public void onInitReady() {
        // mainReady is set before finishInitialization, so the showHomeWhenReady it may post is
        // not a no-op.
        mainReady = true;
        presenter.loadConfig();
        initialized = true;
        finishInitialization();
    }
}
