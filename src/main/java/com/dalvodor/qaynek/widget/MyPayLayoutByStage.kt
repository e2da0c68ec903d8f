/*
 * Draws the staged pay wall over a locked episode and sends each unlock route to RemoteRepository.
 * setPayInfo records the video and first episode, picks the unlock type from advNum and
 * PayTypeHelper, then loads the ad config and the buy info. showBuyInfo turns the buy info into
 * the stage and the button texts. watchAds counts reward ads locally and calls requestUnlock once
 * the stage's count is reached; coin and whole-series buys unlock directly, while meal and VIP
 * buys create an order. The companion's pay starters set toWebPay, so the next ON_RESUME runs
 * refreshPayState against AppConfig.orderId.
 */
package com.dalvodor.qaynek.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.core.Analytics
import app.core.AppConfig
import app.core.ImageLoader
import app.core.Navigator
import app.core.PayEnvChecker
import app.core.PayTypeHelper
import app.core.ToastUtils
import app.core.UserSession
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.LayoutPayByStageBinding
import com.dalvodor.qaynek.model.bean.GroupUserBuyInfo
import com.dalvodor.qaynek.model.bean.OrderBean
import com.dalvodor.qaynek.model.bean.UnlockRuleBean
import com.dalvodor.qaynek.model.bean.VideoIndexBean
import com.dalvodor.qaynek.model.bean.queryBean.AdUnlockByStageParam
import com.dalvodor.qaynek.model.bean.queryBean.AdUnlockParam
import com.dalvodor.qaynek.model.bean.queryBean.CreateOrderParam
import com.dalvodor.qaynek.model.remote.RemoteRepository
import com.dalvodor.qaynek.ui.activity.LoginActivity
import com.dalvodor.qaynek.ui.dialog.AdvRetainDialog
import com.dalvodor.qaynek.ui.dialog.PayErrorDialog
import com.dalvodor.qaynek.ui.dialog.PayTipDialog
import com.dalvodor.qaynek.ui.dialog.VipExpireDialog
import com.dalvodor.qaynek.ui.dialog.VipFullbackDialog
import com.dalvodor.qaynek.ui.dialog.VipRetentionDialog
import com.tencent.mm.opensdk.modelbiz.OpenWebview
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import common.RewardAdDialog
import dialog.DialogEventHub
import io.reactivex.disposables.CompositeDisposable

/**
 * 分阶段付费解锁层, over a locked episode. The server's buy info (getGroupUserBuyInfo) gives the
 * user's stage of the series: stage 1 and 2 unlock by watching that stage's number of reward ads,
 * stage 3 through the retain dialog; coins buy the next episodes at the stage discount, or the whole
 * series; VIP products and coin meals are bought by an order that is paid in WeChat when it is
 * installed, else in the order's pay page. The order is checked when the screen comes back.
 */
class MyPayLayoutByStage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleObserver {

    interface PayStageListener {
        fun close()
        fun onAdUnlock()
        fun onBillingUnlock()
        fun onBack()
        fun onRetry()
        fun onUnlockFailed() {}
    }

    enum class UnlockStage { STAGE1, STAGE2, STAGE3 }

    enum class UnlockType { ADV, PAY, ADV_AND_PAY }

    val binding = LayoutPayByStageBinding.inflate(LayoutInflater.from(context), this, true)
    var payClickListener: PayStageListener? = null
    /**
     * Null until the first buy info arrives. watchAds and buyMeal do nothing before then, and the
     * VIP buttons pass a null product, which buyVip ignores.
     */
    var buyInfo: GroupUserBuyInfo? = null

    /** Stage 2: the episode still needs the rest of its ads. */
    var indexNeedSecondAdv = false

    /** The last order is for an auto-renewing product. */
    var renew = false

    private var lifecycle: Lifecycle? = null
    private val disposables = CompositeDisposable()
    private var videoName = ""
    private var videoId = 0
    private var episode: VideoIndexBean? = null
    /**
     * Counts episodes in the list whose unlockStatus is other than 1; it caps the coin batch in
     * showBuyInfo.
     */
    private var lockedCount = 0
    /**
     * Set from the server's stage in showBuyInfo. Its ordinal plus 1 is what ad unlocks and
     * analytics send, for example 2 for STAGE2.
     */
    private var stage = UnlockStage.STAGE1
    private var type = UnlockType.ADV_AND_PAY
    /**
     * Ads finished toward this stage's count; reset by setPayInfo and by refreshAfterUnlock.
     */
    private var adsWatched = 0
    /**
     * Set by the pay starters; the next onResume clears it and checks the order.
     */
    private var toWebPay = false
    /**
     * The VIP product of the last order, or null for a meal order; refreshPayState and
     * onPayErrorClosed branch on it.
     */
    private var orderProduct: GroupUserBuyInfo.ProductInfo? = null
    /**
     * Limits the VIP-expired dialog to one showing per layout instance.
     */
    private var expireShown = false
    private val refreshTask = ContextRefreshTask(this)

    init {
        binding.tvAd.setOnClickListener { watchAds() }
        binding.tvCoin.setOnClickListener { buyWithCoin() }
        binding.tvAll.setOnClickListener { buyAll() }
        binding.tvMeal.setOnClickListener { buyMeal() }
        binding.tvVipFirst.setOnClickListener { buyVip(buyInfo?.firstProductInfo, 1) }
        binding.tvVipSecond.setOnClickListener { buyVip(buyInfo?.secondProductInfo, 2) }
        // Each tap builds a new events dialog, with a PayStageCallback on this layout as its
        // listener.
        binding.tvEvent.setOnClickListener { DialogEventHub(context).setListener(PayStageCallback(this)).show() }
        binding.ivBack.setOnClickListener { payClickListener?.onBack() }
        binding.tvRetry.setOnClickListener { payClickListener?.onRetry() }
    }

    fun bindLifecycle(lifecycle: Lifecycle) {
        this.lifecycle?.removeObserver(this)
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    fun setClickListener(listener: PayStageListener) {
        payClickListener = listener
    }

    /** [list] holds the episodes from the locked one on; the first is the one to unlock. */
    fun setPayInfo(
        videoName: String, cover: String, videoId: Int, preferencePayWay: Int, freeCount: Int, advNum: Int,
        list: List<VideoIndexBean>?, showADHint: Boolean, adRule: UnlockRuleBean?, billRule: UnlockRuleBean?,
        isChecked: Boolean, isTry: Boolean, hasTicket: Boolean, contentType: Int
    ) {
        this.videoName = videoName
        this.videoId = videoId
        episode = list?.firstOrNull()
        lockedCount = list?.count { it.unlockStatus != 1 } ?: 0
        adsWatched = 0
        // An advNum of 0 or less leaves only paying. Otherwise PayTypeHelper.checkPaid decides
        // whether pay options show beside the ads. For example, advNum 2 with checkPaid false
        // gives ADV, which hides the meal, both VIP buttons and the checkbox.
        type = when {
            advNum <= 0 -> UnlockType.PAY
            PayTypeHelper.checkPaid(context) -> UnlockType.ADV_AND_PAY
            else -> UnlockType.ADV
        }
        binding.checkBox.isChecked = isChecked
        // isTry picks the other title text; with no episode, the number shown is 0.
        binding.tvTitle.text = context.getString(if (isTry) R.string.pay_stage_try_end else R.string.pay_stage_title, videoName, episode?.serialNumber ?: 0)
        binding.tvHint.text = context.getString(R.string.pay_stage_hint, freeCount)
        binding.tvHint.visibility = if (showADHint) View.VISIBLE else View.GONE
        if (cover.isNotEmpty()) ImageLoader.load(cover, "", binding.ivCover)
        // Both requests start together. The buy info drives stage and prices, and if it fails the
        // retry button shows.
        loadAdInfo {}
        loadBuyInfo()
    }

    /** The unlock ad config, kept in AppConfig.adInfo for the ad dialogs. */
    private fun loadAdInfo(then: () -> Unit) {
        disposables.add(RemoteRepository.getInstance().unlockAdInfo.compose(AdInfoResultMapper::invoke)
            .subscribe({ AdInfoStorer(it); then() }, ErrorLogReporter::invoke))
    }

    fun loadBuyInfo() {
        // Asks for this video's buy info at the first episode's id, or 0 when there is none. A
        // failure only reveals tvRetry, whose tap goes to the listener's onRetry.
        disposables.add(RemoteRepository.getInstance().getGroupUserBuyInfo(videoId, episode?.id ?: 0, 1)
            .compose(GroupBuyInfoResultMapper::invoke)
            .subscribe({ showBuyInfo(it) }, { binding.tvRetry.visibility = View.VISIBLE }))
    }

    private fun showBuyInfo(info: GroupUserBuyInfo) {
        buyInfo = info
        // Server stages 1 to 3 map to STAGE1 to STAGE3, and other values are clamped; for example,
        // 0 gives STAGE1 and 5 gives STAGE3.
        stage = UnlockStage.values()[(info.stage - 1).coerceIn(0, 2)]
        val (ads, unlocks) = adRule(info)
        // A successful load hides the retry button shown by an earlier failure.
        binding.tvRetry.visibility = View.GONE
        binding.tvAd.text = context.getString(R.string.pay_stage_ad, ads, unlocks)
        // coins buy the next preUnlockNum locked episodes (fewer when fewer are left)
        val batch = minOf(info.preUnlockNum, lockedCount.coerceAtLeast(1))
        // lockedCount is raised to at least 1, so a list with nothing locked still prices one
        // episode. For example, preUnlockNum 5, lockedCount 3, singleScore 60 and preDiscount 80
        // give a batch of 3 costing 60 * 3 * 80 / 100 = 144.
        binding.tvCoin.text = context.getString(R.string.pay_stage_coin, info.singleScore * batch * info.preDiscount / 100, batch)
        binding.tvAll.text = context.getString(R.string.pay_stage_all, info.allScore)
        binding.tvScore.text = context.getString(R.string.pay_stage_score, info.score)
        binding.tvMeal.text = context.getString(R.string.pay_stage_meal, info.mealInfo.price, info.mealInfo.score ?: 0)
        binding.tvVipFirst.text = productText(info.firstProductInfo)
        binding.tvVipSecond.text = productText(info.secondProductInfo)
        // Ads are hidden only for PAY and pay options only for ADV; ADV_AND_PAY shows both.
        binding.tvAd.visibility = if (type == UnlockType.PAY) View.GONE else View.VISIBLE
        val pay = if (type == UnlockType.ADV) View.GONE else View.VISIBLE
        for (v in listOf(binding.tvMeal, binding.tvVipFirst, binding.tvVipSecond, binding.checkBox)) v.visibility = pay
        val user = UserSession.getInstance().getUserInfo()
        // A user with a VIP end day but no days left sees the expiry dialog once. Its buy action
        // closes it and buys the first product as index 1.
        if (!expireShown && !user.vipEndDay.isNullOrEmpty() && user.vipRemainingDay <= 0) {
            expireShown = true
            VipExpireDialog.show(context as? FragmentActivity, episode?.serialNumber ?: 1, object : VipExpireDialog.ExpireListener {
                override fun onBuy() {
                    (context as? FragmentActivity)?.let { VipExpireDialog.dismissIfShowing(it) }
                    buyVip(info.firstProductInfo, 1)
                }

                override fun onRemind(remain: Int) {}
            })
        }
    }

    /**
     * A missing product or field shows price 0 and an empty name; the name follows
     * AppConfig.isChinese.
     */
    private fun productText(p: GroupUserBuyInfo.ProductInfo?) =
        context.getString(R.string.pay_stage_vip, p?.sellingPrice ?: 0f, (if (AppConfig.isChinese) p?.name else p?.uyghurName) ?: "")

    /** Ads to watch and episodes they unlock at this stage. */
    private fun adRule(info: GroupUserBuyInfo) = when (stage) {
        // For example, oneAdNum 3 with oneAdUnlockNum 2 in stage 1 means three ads for two
        // episodes; later stages read the resume and next fields.
        UnlockStage.STAGE1 -> info.oneAdNum to info.oneAdUnlockNum
        UnlockStage.STAGE2 -> info.resumeAdNum to info.resumeAdUnlockNum
        UnlockStage.STAGE3 -> info.nextAdNum to info.resumeAdUnlockNum
    }

    private fun needLogin(): Boolean {
        if (!AppConfig.token.isNullOrEmpty()) return false
        ToastUtils.show(context.getString(R.string.must_login_to_use))
        LoginActivity.start(context)
        return true
    }

    private fun watchAds() {
        // Does nothing before buy info arrives, because the stage's counts come from it.
        val info = buyInfo ?: return
        if (needLogin()) return
        if (AppConfig.adInfo == null) return loadAdInfo { watchAds() }
        val (need, unlocks) = adRule(info)
        // Stage 3 leaves the ad run to AdvRetainDialog. Once it reports all ads watched, the count
        // is set to the full need and the unlock is sent as an ad buy.
        if (stage == UnlockStage.STAGE3) {
            AdvRetainDialog.show(context as? FragmentActivity, false, unlocks, need, videoName, 3, object : AdvRetainDialog.Callback {
                override fun onContinue() {}
                override fun onReward() {}
                override fun onCancel() {}
                override fun showAdv() {}
                override fun onAllAdsWatched(interstitial: Boolean) {
                    adsWatched = need
                    requestUnlock(false, false, false, true, false)
                }
            })
            return
        }
        RewardAdDialog(context, AppConfig.adInfo).show(object : RewardAdDialog.Listener {
            override fun showAdv() {}
            override fun close() {}
            override fun error() = ToastUtils.show(context.getString(R.string.err_request_adv))
            override fun finish() {
                // For example, with need 3, the button asks for 2 more after one ad, and the third
                // ad sends the unlock, marked as a second-stage buy when in STAGE2. In stage 2,
                // indexNeedSecondAdv stays true until the last ad.
                adsWatched++
                indexNeedSecondAdv = stage == UnlockStage.STAGE2 && adsWatched < need
                if (adsWatched < need) {
                    binding.tvAd.text = context.getString(R.string.pay_stage_ad_more, need - adsWatched)
                } else {
                    requestUnlock(false, false, stage == UnlockStage.STAGE2, true, false)
                }
            }
        })
    }

    /** Asks the server to unlock with the ads watched (freeSpec: outside the daily ad limit). */
    fun requestUnlock(toShowResumeAdBtn: Boolean, freeSpec: Boolean, isSndBuy: Boolean, isAdBuy: Boolean, needRefreshLocalOrder: Boolean) {
        val chapterId = episode?.id ?: 0
        val repo = RemoteRepository.getInstance()
        // freeSpec takes the unlimited endpoint with the plain param; otherwise the staged param
        // also carries stage.ordinal + 1. Both send adsWatched and the first episode's id, or 0
        // when there is none.
        val request = if (freeSpec) repo.adUnlockNotLimit(AdUnlockParam(adsWatched, 1, videoId, chapterId, ""))
        else repo.adUnlockNew(AdUnlockByStageParam(adsWatched, 1, videoId, chapterId, "", stage.ordinal + 1))
        // Reported before the request, so the click is counted even if the unlock fails.
        Analytics.reportClick(if (isAdBuy) "看广告" else "解锁", "付费蒙层", videoName, stage.ordinal + 1)
        // toShowResumeAdBtn brings the ad button back at once, whatever the result.
        if (toShowResumeAdBtn) binding.tvAd.visibility = View.VISIBLE
        disposables.add(request.compose(BooleanFlagMapper::invoke)
            .subscribe(UnlockResultHandler(isSndBuy, this, needRefreshLocalOrder)::invoke, ErrorReporter::invoke))
    }

    private fun buyWithCoin() {
        if (needLogin()) return
        // A false result shows the pay_stage_no_coin toast and leaves the wall open.
        disposables.add(RemoteRepository.getInstance().buyVideoWithCoin(videoId, true, false, UserSession.getInstance().getUserId())
            .compose(BooleanResultWrapper::invoke)
            .subscribe({ if (it) billingUnlocked() else ToastUtils.show(context.getString(R.string.pay_stage_no_coin)) }, ErrorReporter::invoke))
    }

    private fun buyAll() {
        if (needLogin()) return
        disposables.add(RemoteRepository.getInstance().buyAllVideoSerise(videoId, 1)
            .compose(BooleanSignalMapper::invoke)
            .subscribe({ if (it) billingUnlocked() }, ErrorLogReporter::invoke))
    }

    private fun billingUnlocked() {
        ToastUtils.show(context.getString(R.string.pay_stage_unlocked))
        // Hidden before the listener runs, so isPayShowing is already false inside
        // onBillingUnlock.
        visibility = View.GONE
        payClickListener?.onBillingUnlock()
    }

    private fun buyMeal() {
        // Needs loaded buy info for the meal id. orderProduct is cleared so that a paid meal
        // reloads buy info in refreshPayState instead of closing the wall.
        val meal = buyInfo?.mealInfo ?: return
        if (needLogin()) return
        orderProduct = null
        disposables.add(RemoteRepository.getInstance()
            .createOrder(CreateOrderParam(videoId, 1, UserSession.getInstance().getUserId(), meal.id))
            .compose(OrderPayResultMapper::invoke)
            .subscribe(OrderDataHandler(false, this, false, 0)::invoke, ConsoleErrorLogger::invoke))
    }

    fun buyVip(product: GroupUserBuyInfo.ProductInfo?, index: Int) {
        if (product == null || needLogin()) return
        // A payChannel of exactly "alipay" orders through the Alipay app channel; every other
        // value uses WeChat.
        val alipay = product.payChannel == "alipay"
        if (alipay && !PayEnvChecker.isPayAvailable(context)) {
            // The product sells through Alipay only: offer the WeChat product instead.
            val fallback = buyInfo?.firstProductInfo ?: return
            // With no first product nothing is offered; confirming buys that product at the
            // original index.
            VipFullbackDialog.show(context as? FragmentActivity, 1, fallback.sellingPrice ?: 0f, fallback.uyghurName ?: "", videoName,
                "付费蒙层", episode?.serialNumber ?: 1, object : VipFullbackDialog.FullbackListener {
                    override fun onConfirm() = buyVip(fallback, index)
                    override fun close() {}
                })
            return
        }
        // Remembered before the order exists, so refreshPayState and onPayErrorClosed can tell a
        // VIP order from a meal.
        orderProduct = product
        // The product key and selling price go into the order together with the chosen channel.
        val param = CreateOrderParam(videoId, 1, UserSession.getInstance().getUserId(), 0, if (alipay) "alipayApp" else "wechatPayApp",
            1, 0, product.productKey, product.sellingPrice)
        disposables.add(RemoteRepository.getInstance().createOrder(param)
            .compose(OrderResultMapper::invoke)
            .subscribe(OrderPurchaseHandler(product, this, index)::invoke, ErrorLogReporter::invoke))
    }

    /** After a pay page or the events dialog: a paid order unlocks, an unpaid one says so. */
    fun refreshPayState() {
        val orderId = AppConfig.orderId
        // With no pending order, only the buy info is reloaded.
        if (orderId.isNullOrEmpty()) return loadBuyInfo()
        // A paid order (orderStatus 2) counts as done, as does a contract status of 1 for a
        // renewing product. Anything else shows the failure dialog and keeps AppConfig.orderId.
        disposables.add(RemoteRepository.getInstance().findPayInfo(orderId)
            .compose(PayInfoResultMapper::invoke)
            .subscribe({ info ->
                if (info.orderStatus == 2 || (renew && info.contractStatus == 1)) {
                    // Cleared first so that no later resume checks the same order; the user info
                    // refresh is not waited for.
                    AppConfig.orderId = ""
                    disposables.add(RemoteRepository.getInstance().userInfo.compose(UserInfoResultMapper::invoke)
                        .subscribe({}, ConsoleErrorPrinter::invoke))
                    // A VIP order closes the wall; a meal order only reloads prices.
                    if (orderProduct != null) billingUnlocked() else loadBuyInfo()
                } else {
                    PayErrorDialog.show(context as? FragmentActivity, PayErrorCloseListener(this))
                }
            }, ErrorEventPublisher::invoke))
    }

    fun isPayShowing(): Boolean = visibility == View.VISIBLE

    fun getUnLockStage(): UnlockStage = stage

    fun getUnLockType(): UnlockType = type

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // post queues the task on the view's message queue, so it runs after this resume call
        // returns.
        post(refreshTask)
        // Only the first resume after a pay start checks the order.
        if (toWebPay) {
            toWebPay = false
            refreshPayState()
        }
    }

    fun onPause() {
        // Removes refreshTask if it is still queued. It is not bound to ON_PAUSE, so it runs only
        // when called.
        removeCallbacks(refreshTask)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Cleared requests never call back, and unhooking lets the destroyed lifecycle drop this
        // view.
        disposables.clear()
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    companion object {
        /** Pays in WeChat when it is installed, else in the order's pay page. */
        @JvmStatic
        fun startPay(stage: MyPayLayoutByStage, order: OrderBean, index: Int) {
            val vo = order.wechatPayOrderVO
            // Without WeChat pay params, or when PayEnvChecker.isPayAvailable() is false, the
            // order's pay page is used instead.
            if (vo == null || !PayEnvChecker.isPayAvailable()) return startDirectPay(stage, order)
            Analytics.reportClick("支付", "付费蒙层", stage.videoName, index)
            // Set before sending, so coming back from WeChat makes onResume check the order.
            stage.toWebPay = true
            // Each PayReq field is copied unchanged from the order's pay object.
            WXAPIFactory.createWXAPI(stage.context, vo.appId).sendReq(PayReq().apply {
                appId = vo.appId
                partnerId = vo.mchId
                prepayId = vo.prepayId
                packageValue = vo.packageStr
                nonceStr = vo.nonceStr
                timeStamp = vo.timeStamp
                sign = vo.sign
                signType = vo.signType
            })
        }

        /** The auto-renewal contract is signed on the order's page, in WeChat when it is installed. */
        @JvmStatic
        fun startSignPay(stage: MyPayLayoutByStage, order: OrderBean) {
            val vo = order.wechatPayOrderVO
            if (vo == null || !PayEnvChecker.isPayAvailable()) return startDirectPay(stage, order)
            stage.toWebPay = true
            // Opens the order's URL in WeChat's web view instead of sending a pay request.
            WXAPIFactory.createWXAPI(stage.context, vo.appId).sendReq(OpenWebview.Req().apply { url = vo.url.toString() })
        }

        /** Opens the order's pay page. */
        @JvmStatic
        fun startDirectPay(stage: MyPayLayoutByStage, order: OrderBean) {
            val url = order.wechatPayOrderVO?.url?.toString()
            // With no URL there is only a toast, and toWebPay is not set.
            if (url.isNullOrEmpty()) return ToastUtils.show(stage.context.getString(R.string.pay_is_not_alive))
            stage.toWebPay = true
            Navigator.openWebPage(stage.context, url, stage.context.getString(R.string.pay_stage_pay_title), "付费蒙层")
        }

        @JvmStatic
        fun showPayTip(stage: MyPayLayoutByStage, type: Int) {
            // The dismiss listener gets type != 2 as its flag, for example true for type 1 and
            // false for type 2.
            PayTipDialog.show(stage.context as? FragmentActivity, type, PayTipDismissListener(stage, type != 2, null))
        }

        @JvmStatic
        fun onUnlockSuccess(stage: MyPayLayoutByStage, isSndBuy: Boolean) {
            ToastUtils.show(stage.context.getString(R.string.pay_stage_unlocked))
            Analytics.reportShow(if (isSndBuy) "第二阶段" else "解锁成功", "付费蒙层", stage.videoName, stage.stage.ordinal + 1)
            stage.visibility = View.GONE
            stage.payClickListener?.close()
        }

        @JvmStatic
        fun refreshAfterUnlock(stage: MyPayLayoutByStage, needRefreshLocalOrder: Boolean, isSndBuy: Boolean) {
            // Clears the ad progress for the next locked episode before the listener's onAdUnlock;
            // needRefreshLocalOrder also drops the stored order.
            if (needRefreshLocalOrder) AppConfig.orderId = ""
            stage.adsWatched = 0
            stage.indexNeedSecondAdv = false
            stage.payClickListener?.onAdUnlock()
        }

        /** An unpaid VIP order: the pay-failure retention offer. */
        @JvmStatic
        fun onPayErrorClosed(stage: MyPayLayoutByStage) {
            val retention = stage.buyInfo?.retentionProductInfo ?: return
            // No offer is shown for a meal order, or when the failed order was already the
            // retention product, so the product is not offered for itself.
            if (stage.orderProduct == null || stage.orderProduct == retention) return
            // Accepting buys the retention product as index 3.
            VipRetentionDialog.show(stage.context as? FragmentActivity, retention, "付费蒙层", 3) { stage.buyVip(retention, 3) }
        }

        @JvmStatic
        fun onPayTipClosed(stage: MyPayLayoutByStage, needRefreshLocalOrder: Boolean, toShowResumeAdBtn: Boolean?, refresh: Boolean) {
            // Each flag acts on its own; only an explicit true shows the ad button again, and null
            // counts as false.
            if (needRefreshLocalOrder) AppConfig.orderId = ""
            if (toShowResumeAdBtn == true) stage.binding.tvAd.visibility = View.VISIBLE
            if (refresh) stage.loadBuyInfo()
        }
    }
}
