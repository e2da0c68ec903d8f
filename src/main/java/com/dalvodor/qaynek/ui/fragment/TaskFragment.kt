/*
 * Runs the rewards tab. It loads the user's coins and task configuration through the presenter,
 * turns each task group into one card in a RecyclerView, and lets the user claim rewards for
 * sign-ins, videos, shares, reading and timed windows. Presenter callbacks (onTaskInfoLoaded,
 * onTaskFinished, showRewardError) rebuild taskList from taskInfo and update sign state. Meanwhile
 * taskType and currentTask remember which claim is in flight, so each result is routed to the
 * right branch. Ad-driven tasks show a wait indicator through AdStateTracker, start an 8-second
 * timeout and claim the task when the ad finishes. Work that needs the tab to be visible is
 * deferred through needRefresh, needShowSignDialog and signDialogPending and replayed in
 * refreshOnShow.
 */
package com.dalvodor.qaynek.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import bus.EventBus
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.FragmentTaskBinding
import com.dalvodor.qaynek.model.bean.AdInfoBean
import com.dalvodor.qaynek.model.bean.FinishTaskBean
import com.dalvodor.qaynek.model.bean.ListTaskBean
import com.dalvodor.qaynek.model.bean.TaskBean
import com.dalvodor.qaynek.model.bean.TaskInfoBean
import com.dalvodor.qaynek.model.bean.TaskType
import com.dalvodor.qaynek.model.bean.UserInfoBean
import com.dalvodor.qaynek.ui.activity.DialogAdvActivity
import com.dalvodor.qaynek.ui.activity.MainActivity
import com.dalvodor.qaynek.ui.activity.OneKeyLoginActivity
import com.dalvodor.qaynek.ui.adapter.TaskAdapter
import com.dalvodor.qaynek.ui.adapter.TaskSignAdapter
import com.dalvodor.qaynek.ui.base.BaseMVPFragment
import com.dalvodor.qaynek.ui.dialog.SignDialogFragment
import com.dalvodor.qaynek.utils.adv.TTAdManagerHolder
import contract.TaskPresenter
import contract.TaskView
import event.LoginStateEvent
import event.AdvEvent
import com.dalvodor.qaynek.ui.dialog.ShareDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import presenter.TaskPresenterImpl
import tracking.EventTracker
import app.core.ActivityUtils
import app.core.AdStateTracker
import app.core.Analytics
import app.core.AppConfig
import app.core.ClickGuard
import util.RewardAdHelper
import app.core.ToastUtils
import app.core.UserSession
import util.VideoTimeRecorder
import java.util.Date

class TaskFragment : BaseMVPFragment<TaskPresenter, FragmentTaskBinding>(), View.OnClickListener,
    TaskView {

    /**
     * Latest task configuration, which every add*Task method reads. The cards placed in taskList
     * are the same objects as its list entries, so state changes on a card survive the next
     * rebuild.
     */
    private var taskInfo: TaskInfoBean? = null
    /**
     * Copy of the configuration loaded while no token was set; showLoginState reuses it after
     * logout instead of fetching again.
     */
    private var pendingTaskInfo: TaskInfoBean? = null
    private var mAdapterSign: TaskSignAdapter? = null

    /**
     * Type of the claim last started, set by a card click or by startSignInTask; onTaskFinished
     * and showRewardError branch on it.
     */
    private var taskType: TaskType? = null
    /**
     * Card whose reward startCurrentTask claims once an ad finishes; it is also passed to the sign
     * dialog as its current task.
     */
    private var currentTask: TaskBean? = null
    /**
     * Set when a sign dialog must be shown later or was just shown. checkSignDialog skips its
     * plain dialog while it is true, and refreshOnShow clears it after showing the deferred
     * dialog.
     */
    private var needShowSignDialog = false
    /**
     * Boolean passed to showWithTasks when the deferred dialog finally appears: true after a
     * successful sign-in claim, false after a failed one.
     */
    private var signDialogPending = false

    private var mTaskAdapter: TaskAdapter? = null

    /**
     * Full-screen ad handed over by the interstitial onShow callback; every AdvEvent of the task
     * type clears it.
     */
    private var mTTFullScreenVideoAd: TTFullScreenVideoAd? = null
    private var mAdInfo: AdInfoBean? = null

    private var isAdShowing = false

    /**
     * Marks that the task list must be fetched once the tab is shown; refreshOnShow fetches and
     * then clears it.
     */
    private var needRefresh = false

    /**
     * Interstitial ad configuration, which showInterstitialAd checks before it shows any wait
     * indicator.
     */
    override fun onAdInfoLoaded(bean: AdInfoBean?) {
        mAdInfo = bean
    }

    /**
     * Stored in AppConfig because watchVideoAd and RewardAdHelper read the reward ad configuration
     * from there.
     */
    override fun onRewardAdInfoLoaded(bean: AdInfoBean?) {
        AppConfig.taskRewardAdInfo = bean
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Creates the adapter on first use and hands it taskList itself, so adapter positions map to
     * taskList indexes in the click listener.
     */
    fun refreshTaskList() {
        initTaskAdapter()
        mTaskAdapter?.setNewData(taskList)
    }

    /**
     * Passes false, so updateCoinView only fetches the task list when none has been loaded yet.
     */
    fun refreshUserState() {
        if (AppConfig.token.isNotEmpty()) {
            //已登录
            updateCoinView(false)
        }
    }

    /**
     * Device time shifted by AppConfig.timeOffset in milliseconds; with an offset of -3000 the
     * result is three seconds earlier than the device clock.
     */
    fun getServerDate(): Date {
        return TimeUtils.millis2Date(TimeUtils.getNowMills() + AppConfig.timeOffset)
    }

    /**
     * Today's date by server time, used to anchor the HH:mm windows of punctuality tasks to the
     * current day.
     */
    fun getServerDateString(): String {
        return TimeUtils.millis2String(TimeUtils.getNowMills() + AppConfig.timeOffset, "yyyy/MM/dd")
    }

    private val mSignCallback = object : SignDialogFragment.SignCallback {
        // Claims the first sign-in day whose completeState is 1; when no day has that state the
        // callback does nothing.
        override fun onSign() {

            getSignTasks().let {
                for (task in it) {
                    if (task.completeState == 1) {
                        // startSignInTask sets taskType to SIGN_IN_TASK, so the result is routed
                        // to the sign branch of onTaskFinished.
                        startSignInTask(task.taskKey ?: "")
                        currentTask = task
                        break
                    }
                }

            }


        }
    }


    /**
     * 签到弹窗
     */
    fun showSignDialog() {
        SignDialogFragment.showDialog(activity)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_task
    }

    override fun createPresenter(): TaskPresenter {
        return TaskPresenterImpl()
    }

    override fun createBinding(view: View): FragmentTaskBinding {
        return FragmentTaskBinding.bind(view)
    }


    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // Pushes both top views below the status bar so they are not drawn under it.
        BarUtils.addMarginTopEqualStatusBarHeight(binding.taskTopView)
        BarUtils.addMarginTopEqualStatusBarHeight(binding.taskTopLayout)
        initClickListeners()
    }

    fun initClickListeners() {
        binding.taskLoginBtn.setOnClickListener(this)
    }


    override fun showGuestState() {
        showLoginState()
    }

    /**
     * Notifies listeners of the login state and refreshes the coin header; the false flag fetches
     * tasks only when none are loaded yet.
     */
    override fun onUserInfoUpdated(userInfoBean: UserInfoBean) {
        EventBus.getDefault().post(LoginStateEvent())
        updateCoinView(false)
    }

    /**
     * Runs when the tab first loads. It requests user info, then both ad configurations, then
     * subscribes to the ad events that complete ad-driven tasks.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        presenter?.getUserInfo()
        presenter?.getTaskAdInfo()
        presenter?.getRewardAdInfo()

        subscribeAdEvents()
    }


    /**
     * Rebuilds signTasks from the sign-in group, keeping at most the first seven entries; with ten
     * entries only indexes 0 to 6 remain. subList is a view of the configured list, so marking a
     * day done also marks it in taskInfo.
     */
    fun addSignTasks() {
        taskInfo?.let {

            if (it.signInTask != null) {
                val size = taskInfo?.signInTask?.list?.size ?: 0

                if (size >= 7) {
                    signTasks = taskInfo?.signInTask?.list?.subList(
                        0,
                        7
                    ) as MutableList<TaskBean>
                } else {
                    signTasks = (taskInfo?.signInTask?.list ?: ArrayList()) as MutableList<TaskBean>
                }
                // The adapter is created lazily and only fed when there is at least one day to
                // show.
                if (signTasks.size > 0) {
                    if (mAdapterSign == null) {
                        initSignAdapter()
                    }
                    mAdapterSign?.setNewData(signTasks)
                }
            }
        }
    }

    /**
     * Listens on the main thread for ad events of the task type. The subscription is registered
     * with addDisposable so its lifetime follows the base fragment.
     */
    fun subscribeAdEvents() {
        addDisposable(
            EventBus.getDefault().toObservable(AdvEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.type === TTAdManagerHolder.AdvType.ADV_TYPE_TASK) {
                        // An error ends the wait indicator and the showing flag without claiming
                        // anything.
                        if (it.state === TTAdManagerHolder.AdvState.ADV_ERROR) {
                            //播放错误
                            mTTFullScreenVideoAd = null
                            isAdShowing = false
                            ToastUtils.show(context?.getString(R.string.adv_error))
                            AdStateTracker.getInstance().dismiss()
                        } else if (it.state === TTAdManagerHolder.AdvState.ADV_CLOSE) {
                            //播放关闭，完成任务
                            mTTFullScreenVideoAd = null
                            isAdShowing = false
                            // A close counts as a finished view and claims currentTask through the
                            // presenter.
                            startCurrentTask()
                        } else if (it.state === TTAdManagerHolder.AdvState.ADV_SHOW) {
                            //播放成功

                            mTTFullScreenVideoAd = null

                            // On show only the wait indicator is dismissed; the claim waits for
                            // the close event.
                            AdStateTracker.getInstance().dismiss()
                        }
                    }
                }
        )
    }

    fun initSignAdapter() {
        mAdapterSign = TaskSignAdapter()
        binding.taskSignRecycler.setAdapter(mAdapterSign)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvLogin -> {

                // Ignores repeated fast taps so the login screen is not opened twice.
                if (ClickGuard.isFastClick()) {
                    return
                }

                // Only guests are sent to login; a tap from a logged-in user does nothing.
                if (TextUtils.isEmpty(AppConfig.token)) {
                    OneKeyLoginActivity.start(context)
                }
            }

        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the tab replays deferred dialogs and refreshes the cards; hiding it reports the
        // page as hidden.
        if (!hidden) {
            refreshOnShow()

        } else {
            ActivityUtils.onPageHidden(activity)
        }


    }


    /**
     * Cards shown in the RecyclerView. Index 0 is the header bean, and the rest follow the order
     * in which addTaskAdapterItems adds the groups.
     */
    private val taskList: MutableList<TaskBean> = ArrayList()
    private var signTasks: MutableList<TaskBean> = ArrayList()
    /**
     * Guests see the sign dialog automatically only once per fragment instance.
     */
    private var isFirst = true

    fun getSignTasks(): MutableList<TaskBean> {
        return signTasks
    }


    /**
     * Rebuilds every card from taskInfo and pushes the list to the adapter. Call it after any
     * change to task state so the cards reflect it.
     */
    fun addTaskAdapterItems() {
        taskList.clear()

        //头像信息
        val taskBean = TaskBean(0)
        // The TaskBean(0) entry goes in first so the header card keeps position 0.
        taskList.add(taskBean)

        addWatchVideoTask()
        addShareTask()
        addReadTask()
        addWatchMiniVideoTask()

        addPunctualityTask()


        //显示
        refreshTaskList()

    }

    fun addShareTask() {
        taskInfo?.let {
            it.shareTask?.let {
                addListTasks(it, TaskType.SHARE_TASK)
            }
        }
    }

    fun addReadTask() {
        taskInfo?.let {
            it.readTask?.let {
                addListTasks(it, TaskType.READ_TASK)
            }
        }
    }

    fun addWatchMiniVideoTask() {
        taskInfo?.let {
            it.watchMiniVideoTask?.let {
                addListTasks(it, TaskType.WATCH_MINI_VIDEO_TASK)
            }
        }
    }

    /**
     * Builds one card for the daily timed windows. Each window runs from today's date plus
     * extendData to extendDataTwo as HH:mm. A task open now becomes the card with completeState 1;
     * otherwise the earliest future window supplies the tip. Example: windows 08:00-09:00,
     * 12:00-13:00 and 18:00-19:00 at 12:30, with the first done, give finishCount 1, the noon task
     * as the claimable card, 18:00 as the next window and progress "1/3".
     */
    fun addPunctualityTask() {
        taskInfo?.let { info ->
            info.punctualityTask?.let { task ->
                val list = task.list

                list?.let {

                    var itemCard = TaskBean()
                    var nextCard = TaskBean()
                    var finishCount = 0

                    list.forEach {

                        val begin = TimeUtils.string2Date(
                            "${getServerDateString()} ${it.extendData}",
                            "yyyy/MM/dd HH:mm"
                        )
                        val end = TimeUtils.string2Date(
                            "${getServerDateString()} ${it.extendDataTwo}",
                            "yyyy/MM/dd HH:mm"
                        )
                        val current = getServerDate()

                        if (it.completeState == 2) {
                            finishCount++
                        } else {
                            if ((begin != null) && (end != null)) {
                                // Both bounds are strict, so at exactly the start or end time a
                                // window is neither open nor upcoming.
                                if (current.compareTo(begin) > 0 && current.compareTo(end) < 0) {
                                    //显示再任务中
                                    itemCard = it
                                    it.completeState = 1
                                    it.tipsStr = it.extendData + " دە ئېرىشىلەيسىز"
                                } else {
                                    if (begin.compareTo(current) > 0) {
                                        // Only the first future window in list order is kept as
                                        // nextCard.
                                        if (nextCard.taskKey.isNullOrEmpty()) {
                                            //显示下一个任务
                                            nextCard = it
                                            nextCard.tipsStr =
                                                it.extendData + " دە ئېرىشىلەيسىز"
                                        }

                                    }
                                }
                            }

                        }


                    }
                    if (list.isNotEmpty()) {
                        // This branch runs only when the card's taskKey is non-null and empty; a
                        // null key goes to the else branch. With no open or upcoming window it
                        // falls back to the first task of the list.
                        if (itemCard.taskKey?.isEmpty() == true) {
                            if (nextCard.taskKey.isNullOrEmpty()) {
                                //都没有那么就当前的任务完成吧
                                nextCard = list.first()
                            }
                            itemCard = nextCard
                        } else {
                            // A card that is not claimable takes the tip and reward of the next
                            // window, or an empty tip when no window is left today.
                            if (itemCard.completeState != 1) {
                                if (!nextCard.taskKey.isNullOrEmpty()) {
                                    itemCard.tipsStr = nextCard.tipsStr
                                    itemCard.giveScore = nextCard.giveScore
                                } else {
                                    itemCard.tipsStr = ""
                                    itemCard.giveScore = itemCard.giveScore
                                }
                            }
                        }

                        itemCard.itemLable = 1
                        itemCard.taskType = TaskType.PUNCTUALITY_TASK

                        // Progress is shown only for groups with more than one task.
                        if (list.size > 1) {
                            itemCard.unLockProgress = finishCount.toString() + "/" + list.size
                        }

                        taskList.add(itemCard)
                    }


                }

            }
        }
    }

    /**
     * Turns a share, read or mini-video group into one card: the first entry not yet done, with
     * completeState forced to 0 so a tap starts the action rather than claiming. finishCount
     * counts the done entries before it; states [2, 2, 0, 0] give the third entry and progress
     * "2/4".
     */
    fun addListTasks(task: ListTaskBean, taskType: TaskType) {
        task.list?.let {
            var itemCard = TaskBean()
            var finishCount = 0
            for (it1 in it) {
                if (it1.completeState != 2) {
                    it1.completeState = 0
                    itemCard = it1
                    break
                }
                finishCount++
            }

            if (it.isNotEmpty() && it.size > 0) {

                // Same non-null empty key test as for punctuality; when it holds, the first entry
                // is shown.
                if (itemCard.taskKey?.isEmpty() == true) {
                    itemCard = it.first()
                }


                itemCard.itemLable = 1
                itemCard.taskType = taskType
                if (it.size > 1) {
                    itemCard.unLockProgress = finishCount.toString() + "/" + it.size
                }

                taskList.add(itemCard)
            }

        }
    }

    /**
     * Builds the watch-time card by comparing extendData minute thresholds with watched seconds
     * divided by 60. The last unfinished task already reached becomes the claimable card, and the
     * first unfinished task not yet reached supplies the tip. Example: thresholds 10, 30 and 60
     * after 35 minutes, with the first done, make the 30 task claimable (state 1) and the 60 task
     * next with 25 minutes left, with progress "1/3".
     */
    fun addWatchVideoTask() {
        taskInfo?.let { info ->
            info.watchVideoTask?.let { task ->

                val currentVideoTime = VideoTimeRecorder().getWatchSeconds() / 60

                var itemCard = TaskBean()
                var nextCard = TaskBean()


                task.list?.let {
                    if (it.isEmpty()) {
                        // An empty list adds no card at all, unlike the all-done case below.
                        return
                    }
                    var hasNext = false
                    var finishCount = 0

                    it.forEach {


                        if (it.completeState == 2) {
                            finishCount++
                        } else {
                            if ((it.extendData?.toInt() ?: 0) > currentVideoTime) {
                                if (nextCard.taskKey.isNullOrEmpty()) {
                                    nextCard = it
                                }
                            }
                        }

                        // This check runs for every entry, so a later reached threshold replaces
                        // an earlier one as the card.
                        if ((it.extendData?.toInt() ?: 0) <= currentVideoTime) {
                            if (it.completeState != 2) {
                                hasNext = true
                                itemCard = it
                            }
                        }

                    }

                    // With nothing reached and nothing left, a fresh bean is filled in as a
                    // completed summary card. It takes the first non-null reward and name from the
                    // group, and its state 2 makes a tap do nothing.
                    if (itemCard.taskKey.isNullOrEmpty()) {
                        if (nextCard.taskKey.isNullOrEmpty()) {
                            //都没有那么就当前的任务完成吧
                            itemCard.apply {
                                this.completeState = 2
                                this.tipsStr = ""
                                if (it.size > 1) {
                                    this.unLockProgress = it.size.toString() + "/" + it.size
                                }
                                this.giveScore = it.firstNotNullOf { task ->
                                    task.giveScore
                                }

                                taskType = TaskType.WATCH_VIDEO_TASK

                                itemCard.itemLable = 1
                                itemCard.uyghurName = it.firstNotNullOf { task ->
                                    task.uyghurName
                                }
                            }
                            taskList.add(itemCard)
                            return
                        } else {
                            // Nothing has been reached yet, so the next threshold becomes the
                            // card. hasNext stays false, which leaves the card at state 0 and
                            // sends a tap to the home tab.
                            itemCard = nextCard
                        }
                    }

                    if (it.size > 1) {
                        itemCard.unLockProgress = finishCount.toString() + "/" + it.size
                    }

                    if (nextCard.taskKey.isNullOrEmpty()) {
                        itemCard.tipsStr = ""
                        itemCard.giveScore = itemCard.giveScore
                    } else {
                        // The card shows the next task's reward and the minutes still to watch;
                        // when remainTime is 0 or less, the tip and reward are left unchanged.
                        val remainTime = (nextCard.extendData?.toInt() ?: 0) - currentVideoTime
                        if (remainTime > 0) {
                            itemCard.giveScore = nextCard.giveScore
                            itemCard.tipsStr =
                                " يەنە ${remainTime} مىنۇت كۆرۈش "
                        }

                    }

                    if (itemCard.completeState != 2) {
                        // 1 means a reward is ready to claim through finishTask; 0 means the user
                        // still has to watch videos.
                        itemCard.completeState = if (hasNext) 1 else 0
                    }

                    itemCard.taskType = TaskType.WATCH_VIDEO_TASK
                    itemCard.itemLable = 1
                    taskList.add(itemCard)

                }

            }
        }
    }

    /**
     * The click listener is set again on each call, replacing the previous one; positions index
     * taskList directly.
     */
    fun initTaskAdapter() {
        if (mTaskAdapter == null) {
            mTaskAdapter = TaskAdapter(null)
            binding.taskRecycler.setAdapter(mTaskAdapter)
        }
        mTaskAdapter?.setOnItemChildClickListener(
            object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {

                    if (ClickGuard.isFastClick()) {
                        return
                    }

                    // Guests are sent to login before any task state is touched.
                    if (AppConfig.token.isEmpty()) {
                        OneKeyLoginActivity.start(context)
                        return
                    }

                    // taskType and currentTask are recorded before any action, so the later
                    // onTaskFinished or ad callback knows which card to claim.
                    taskType = taskList[position].taskType

                    currentTask = taskList[position]

                    // State 0 starts the task's action and state 1 claims the reward through
                    // finishTask; any other state does nothing.
                    if (taskList[position].completeState == 0) {
                        when (taskList[position].taskType) {
                            // Watch time is earned elsewhere, so the tap switches MainActivity to
                            // its home tab.
                            TaskType.WATCH_VIDEO_TASK -> {
                                (activity as MainActivity?)?.returnHome()
                            }

                            TaskType.SHARE_TASK -> {
                                //显示选择分享的dialog与activity
                                context?.let {
                                    ShareDialog(it).show()
                                }
                            }

                            // Reading is completed by viewing an interstitial ad.
                            TaskType.READ_TASK -> {
                                showInterstitialAd()
                            }

                            // Mini videos are completed by a reward ad whose finish callback
                            // claims currentTask.
                            TaskType.WATCH_MINI_VIDEO_TASK -> {
                                watchVideoAd()
                            }

                            else -> {

                            }

                        }

                    } else if (taskList[position].completeState == 1) {
                        presenter?.finishTask(taskList[position].taskKey)
                    }
                }
            }
        )
    }


    /** 任务红包 */
    override fun onTaskFinished(data: FinishTaskBean?) {
        // Routes a successful claim by taskType, marks the claimed task done and rebuilds the
        // cards; a null result is ignored.
        if (data == null) {
            return
        }
        var showToast = true
        when (taskType) {
            TaskType.WATCH_VIDEO_TASK -> {
                // Marks entries done in list order up to and including the one with the claimed
                // key, then rebuilds; entries after it keep their state.
                taskInfo?.watchVideoTask?.list?.let {
                    for (task in it) {
                        task.completeState = 2
                        if (task.taskKey == data.taskKey) {
                            addTaskAdapterItems()
                            break
                        }
                    }
                }
            }

            TaskType.SHARE_TASK -> {
                // The card in taskList is the same object as the configured task, so the change
                // persists when addTaskAdapterItems rebuilds from taskInfo.
                taskList.firstOrNull {
                    it.taskKey == data.taskKey
                }?.completeState = 2

                addTaskAdapterItems()
            }

            // On the visible tab the day is marked done and the dialog opens at once with the
            // success flag; otherwise both flags defer it to refreshOnShow.
            TaskType.SIGN_IN_TASK -> {
                //刷新签到
                if (isCurrentTab()) {
                    signTasks.firstOrNull {
                        it.taskKey == data.taskKey
                    }?.completeState = 2
                    SignDialogFragment.showWithTasks(
                        activity,
                        signTasks,
                        currentTask,
                        true,
                        mSignCallback
                    )
                } else {
                    needShowSignDialog = true
                    signDialogPending = true
                }

                // Setting the flag before checkSignDialog stops it from opening a second plain
                // dialog. If another day is still in state 1, that day is claimed next.
                needShowSignDialog = true
                showToast = false
                checkSignDialog()
            }

            TaskType.READ_TASK -> {
                taskList.firstOrNull {
                    it.taskKey == data.taskKey
                }?.completeState = 2
                addTaskAdapterItems()
            }

            TaskType.WATCH_MINI_VIDEO_TASK -> {
                taskList.firstOrNull {
                    it.taskKey == data.taskKey
                }?.completeState = 2
                addTaskAdapterItems()
            }

            TaskType.PUNCTUALITY_TASK -> {
                taskList.firstOrNull {
                    it.taskKey == data.taskKey
                }?.completeState = 2
                addTaskAdapterItems()
            }

            else -> {
                // Claims of any other type show no reward toast.
                showToast = false
            }
        }
        if (showToast) {
            ToastUtils.show(" تەڭگە +" + data.giveScore)
        }
    }


    fun setFullScreenAd(ttFullScreenAd: TTFullScreenVideoAd?) {
        mTTFullScreenVideoAd = ttFullScreenAd
    }

    fun setAdShowing(adShowing: Boolean) {
        isAdShowing = adShowing
    }

    /**
     * Opens the ad dialog only while the wait indicator is still up, so an ad that arrives after
     * the timeout or an error is not shown.
     */
    fun showAdvDialog() {
        if (!AdStateTracker.getInstance().isShowing()) {
            return
        }
        isAdShowing = true
        DialogAdvActivity.start(
            activity,
            "adv_type_task",
            false
        )
    }


    /**
     * Shows the coin header for a logged-in user; the estimate uses integer division by 79, so 250
     * coins give 3. Tasks are fetched when isLogin is true or none are loaded, and only if the tab
     * is visible. Otherwise needRefresh is set to isLogin, which also clears a pending refresh
     * when isLogin is false.
     */
    fun updateCoinView(isLogin: Boolean) {
        val userSession = UserSession.getInstance()
        val userInfo = userSession?.getUserInfo()
        binding.taskLoginBtn.visibility = View.GONE
        binding.taskCoinGroup.visibility = View.VISIBLE
        binding.taskCoinText.setText(userInfo?.score.toString())

        val episodes = (userInfo?.score ?: 0) / 79


        binding.taskCoinTip.setText(" تەخمىنەن $episodes قىسىم ئاچالايسىز ")

        if ((isLogin || taskInfo == null) && isCurrentTab()) {
            presenter?.getTaskList()
        } else {
            needRefresh = isLogin
        }
    }


    /**
     * Guest header. If no guest copy exists and the tab is visible, it fetches tasks. If a guest
     * copy exists, it reuses that copy for the sign days. Otherwise it defers the fetch to
     * refreshOnShow.
     */
    fun showLoginState() {
        binding.taskLoginBtn.visibility = View.VISIBLE
        binding.taskCoinGroup.visibility = View.GONE

        //退出登录之后显示
        if (pendingTaskInfo == null && isCurrentTab()) {
            presenter?.getTaskList()
        } else if (pendingTaskInfo != null) {
            taskInfo = pendingTaskInfo
            addSignTasks()
        } else {
            needRefresh = true
        }
    }

    override fun onTaskInfoLoaded(bean: TaskInfoBean) {
        // Keeps a guest copy for showLoginState; loads made while logged in leave any existing
        // copy in place.
        if (AppConfig.token.isEmpty()) {
            pendingTaskInfo = bean
        }

        taskInfo = bean
        // Sign state is handled before the cards are rebuilt, since checkSignDialog may start a
        // claim.
        checkSignDialog()
        addTaskAdapterItems()
    }

    /**
     * Forces a task fetch after signing by passing true to updateCoinView.
     */
    fun refreshAfterSign() {
        EventBus.getDefault().post(LoginStateEvent())
        updateCoinView(true)
    }

    fun refreshOnShow() {
        reportBannerShow()
        // Deferred dialogs are shown only when sign days exist and the tab is current; otherwise
        // the flags stay set for the next show.
        if (needShowSignDialog || AppConfig.token.isNullOrEmpty()) {
            if (signTasks.isNotEmpty() && isCurrentTab()) {
                SignDialogFragment.showWithTasks(
                    activity,
                    signTasks,
                    currentTask,
                    signDialogPending,
                    mSignCallback
                )
                needShowSignDialog = false
                signDialogPending = false
            }
        }

        // A pending refresh fetches from the server and returns; onTaskInfoLoaded rebuilds the
        // cards when the data arrives.
        if (needRefresh) {
            presenter?.getTaskList()

            needRefresh = false
            return
        }
        refreshUserState()
        addTaskAdapterItems()
    }

    fun reportBannerShow() {
        val page = "底bar-福利中心"
        Analytics.trackPage("", "", page)
    }

    /**
     * True only when the hosting MainActivity reports a TaskFragment as its current fragment.
     */
    fun isCurrentTab(): Boolean {
        if (activity != null &&
            (activity as MainActivity?)?.currentFragment is TaskFragment
        ) {
            return true
        }

        return false
    }

    /**
     * Refreshes signTasks. On the visible tab a logged-in user's first day in state 1 is claimed
     * automatically; when nothing is claimable and no dialog is pending, the plain dialog is shown
     * instead. Guests get the dialog once, with the last day as currentTask.
     */
    fun checkSignDialog() {
        //显示签到有可能是没有登录或者是有登录显示进度
        addSignTasks()
        if (!isCurrentTab()) {
            return
        }
        if (!TextUtils.isEmpty(AppConfig.token)) {
            val currentSignTask = signTasks.firstOrNull { it.completeState == 1 }
            if (currentSignTask != null) {
                startSignInTask(currentSignTask.taskKey ?: "")
                currentTask = currentSignTask
            } else {

                if (!needShowSignDialog) {
                    showSignDialog()
                }
                needShowSignDialog = false

            }
        } else if (isFirst && signTasks.isNotEmpty()) {
            isFirst = false
            currentTask = signTasks.last()

            SignDialogFragment.showWithTasks(activity, signTasks, currentTask, false, mSignCallback)
        }
    }

    /**
     * taskType must be set before finishTask so onTaskFinished and showRewardError treat the
     * result as a sign-in.
     */
    fun startSignInTask(taskKey: String?) {
        taskType = TaskType.SIGN_IN_TASK
        presenter?.finishTask(taskKey)
    }



    /**
     * A failed sign-in reopens the dialog without the success flag, or defers it with
     * signDialogPending false; other failures only show a toast.
     */
    override fun showRewardError() {
        if (taskType === TaskType.SIGN_IN_TASK) {
            if (isCurrentTab()) {
                SignDialogFragment.showWithTasks(
                    activity,
                    signTasks,
                    currentTask,
                    false,
                    mSignCallback
                )
                ToastUtils.show(context?.getString(R.string.adv_continue))
            } else {
                needShowSignDialog = true
                signDialogPending = false
            }
        } else {
            ToastUtils.show(context?.getString(R.string.adv_continue))
        }
    }

    /**
     * The wait indicator is shown again if it is already up, or shown when the reward
     * configuration is missing or has an empty platform list; otherwise none is shown. Every path
     * starts the timeout before loading the ad.
     */
    fun watchVideoAd() {
        if (AdStateTracker.getInstance().isShowing()) {
            AdStateTracker.getInstance().show(context, true)
        } else {
            val rewardAdInfo = AppConfig.taskRewardAdInfo
            if (rewardAdInfo == null || rewardAdInfo.platformList?.isEmpty() == true) {
                AdStateTracker.getInstance().show(context, true)
            }
        }
        startCloseAdTask()
        context?.let {
            var mRewardAdHelper = RewardAdHelper(it, AppConfig.taskRewardAdInfo, false)
            mRewardAdHelper.loadAd(object : RewardAdHelper.Callback {
                override fun showAdv() {

                }

                // Only a finished reward claims currentTask; a plain close claims nothing.
                override fun finish() {
                    AppConfig.rewardShowing = false
                    startCurrentTask()
                }

                override fun close() {
                    AppConfig.rewardShowing = false
                }

                override fun error() {
                    AppConfig.rewardShowing = false
                    AdStateTracker.getInstance().dismiss()
                    ToastUtils.show(context?.getString(R.string.mini_video_error))
                }
            })
        }


    }

    /**
     * Returns early when a wait indicator is already up or no interstitial configuration exists,
     * so repeated taps do not stack ads.
     */
    fun showInterstitialAd() {
        if (AdStateTracker.getInstance().isShowing()) {
            return
        }
        if (mAdInfo == null
            || mAdInfo!!.platformList?.isEmpty() == true
        ) {
            return
        }
        AdStateTracker.getInstance().show(
            context,
            true
        )
        startCloseAdTask()
        mAdInfo?.platformList?.let { platforms ->
            for (item: AdInfoBean.Platform in platforms) {
                // Only the first platform entry named "groMore" is requested; all other entries
                // are ignored.
                if ("groMore" == item.platform) {
                    TTAdManagerHolder.getInterstitialFullAd(
                        activity, item.androidAdId, true,
                        TTAdManagerHolder.AdvType.ADV_TYPE_HOME_VIDEO,
                        false,
                        object : TTAdManagerHolder.GromoreAdvCallBack {
                            override fun error() {
                                AdStateTracker.getInstance().dismiss()
                                ToastUtils.show(context?.getString(R.string.adv_error))
                            }

                            // The ad is always kept, but the dialog opens only on the visible tab.
                            override fun onShow(ttFullScreenVideoAd: TTFullScreenVideoAd?) {
                                setFullScreenAd(ttFullScreenVideoAd)
                                if (isCurrentTab()) {
                                    showAdvDialog()
                                }
                            }

                            override fun close() {
                            }
                        })
                    break
                }
            }
        }
    }

    /**
     * Claims currentTask, which the card click must have set before the ad flow started.
     */
    fun startCurrentTask() {
        //开始任务，视频播放完成后调用
        presenter?.finishTask(currentTask?.taskKey)
    }

    /**
     * Each call launches its own timer in GlobalScope, independent of the fragment. After 8000 ms,
     * if the indicator is still up, it is dismissed, a toast is shown and the timeout is tracked.
     */
    fun startCloseAdTask() {
        // 8秒后广告仍未展示则关闭等待框
        GlobalScope.launch {
            delay(8000)
            if (AdStateTracker.getInstance().isShowing()) {
                AdStateTracker.getInstance().dismiss()
                ToastUtils.show(context?.getString(R.string.adv_close))
                val params = HashMap<String, String>()
                params["msg"] = "福利中心广告8秒后未展示，主动关闭"
                EventTracker.getInstance().trackEvent(100005, params)
            }
        }
    }
}
