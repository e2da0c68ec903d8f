/*
 * Draws the pay wall over a locked book chapter and sends each way of opening it to
 * RemoteRepository. setPayInfo stores the novel and chapter ids, resets the ad count and fills the
 * button texts. The buttons call watchAds, buy or payBook, and each of these first sends a user
 * without a token to login. Ads are counted locally and sent to the server only once adNum is
 * reached, while the money route sets toPay and is finished in onResume through the bound
 * lifecycle. Each success ends in unlocked, which tells the listener, and all requests share one
 * CompositeDisposable.
 */
package com.dalvodor.qaynek.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.core.AppConfig
import app.core.Navigator
import app.core.ToastUtils
import app.core.UserSession
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.LayoutPayBookBinding
import com.dalvodor.qaynek.model.bean.BookChapterInfoBean
import com.dalvodor.qaynek.model.bean.UnlockRuleBean
import com.dalvodor.qaynek.model.bean.VideoPrice
import com.dalvodor.qaynek.model.bean.queryBean.AdUnlockParam
import com.dalvodor.qaynek.model.bean.queryBean.CreateOrderParam
import com.dalvodor.qaynek.model.remote.RemoteRepository
import com.dalvodor.qaynek.ui.activity.LoginActivity
import com.dalvodor.qaynek.ui.dialog.PayErrorDialog
import common.RewardAdDialog
import io.reactivex.disposables.CompositeDisposable

/**
 * The reader's pay wall over a locked chapter: unlock it by watching the unlock ads, buy it or every
 * locked chapter with coins, or buy the book with money: an order paid in its pay page, checked when
 * the reader comes back. The price page (onRateClick) tells the prices. A tap outside the panel
 * toggles the reader's menu.
 */
class MyPayLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleObserver {

    interface PayLayoutListener {
        fun onBackdropClick()
        fun onUnlocked()
        fun close()
        fun onRateClick()
    }

    private val binding = LayoutPayBookBinding.inflate(LayoutInflater.from(context), this, true)
    private val disposables = CompositeDisposable()
    private var lifecycle: Lifecycle? = null
    private var listener: PayLayoutListener? = null
    private var novelId = 0
    private var chapterId = 0
    /**
     * adNum is how many finished ads one unlock needs, at least 1; adsWatched counts them for the
     * current chapter.
     */
    private var adsWatched = 0
    private var adNum = 1
    /**
     * Set when payBook opens a pay page, so only the next resume checks that order.
     */
    private var toPay = false

    init {
        binding.root.setOnClickListener { listener?.onBackdropClick() }
        // An empty listener makes the panel consume its taps, so they do not reach the root's
        // backdrop listener.
        binding.panel.setOnClickListener { }
        binding.tvAd.setOnClickListener { watchAds() }
        binding.tvBuy.setOnClickListener { buy(false) }
        binding.tvAll.setOnClickListener { buy(true) }
        binding.tvRecharge.setOnClickListener { payBook() }
        binding.tvRate.setOnClickListener { listener?.onRateClick() }
    }

    fun bindLifecycle(lifecycle: Lifecycle) {
        // The previous lifecycle is unhooked first, so rebinding does not leave two lifecycles
        // calling onResume.
        this.lifecycle?.removeObserver(this)
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    fun setClickListener(listener: PayLayoutListener) {
        this.listener = listener
    }

    /** [chapterNum] is 1-based; [records] are the book's chapters. */
    fun setPayInfo(
        name: String?, zhName: String?, novelId: Int, chapterId: Int, price: VideoPrice?, adRule: UnlockRuleBean?,
        billingRule: UnlockRuleBean?, chapterNum: Int, isListen: Boolean, isAuto: Boolean, nightMode: Boolean,
        extra: Any?, records: List<BookChapterInfoBean.Record>?, tipHidden: Boolean
    ) {
        this.novelId = novelId
        this.chapterId = chapterId
        adsWatched = 0
        // A missing rule, or an adNum of 0 or less, gives 1. For example, adNum 3 needs three
        // finished ads.
        adNum = adRule?.adNum?.takeIf { it > 0 } ?: 1
        binding.panel.setBackgroundColor(if (nightMode) Color.DKGRAY else Color.WHITE)
        binding.tvTitle.text = context.getString(R.string.pay_book_title, name ?: "", chapterNum)
        binding.tvBuy.text = context.getString(R.string.pay_book_buy, price?.currentPrice ?: billingRule?.score ?: 0)
        // The all-chapters text counts records with unlockStatus 0; without records it shows 0.
        binding.tvAll.text = context.getString(R.string.pay_book_all, price?.allPrice ?: 0,
            records?.count { it.unlockStatus == 0 } ?: 0)
        binding.tvAd.text = context.getString(R.string.pay_book_ad, adNum)
        // Prefetches the ad config with no follow-up; watchAds loads it again itself while
        // AppConfig.adInfo is still null.
        loadAdInfo {}
    }

    private fun loadAdInfo(then: () -> Unit) {
        disposables.add(RemoteRepository.getInstance().unlockAdInfo.compose(AdInfoResultMapper::invoke)
            .subscribe({ AdInfoStorer(it); then() }, ErrorLogReporter::invoke))
    }

    private fun needLogin(): Boolean {
        // A non-empty AppConfig.token counts as logged in. Otherwise the user is sent to login,
        // and true tells the caller to stop.
        if (!AppConfig.token.isNullOrEmpty()) return false
        ToastUtils.show(context.getString(R.string.must_login_to_use))
        LoginActivity.start(context)
        return true
    }

    private fun watchAds() {
        if (needLogin()) return
        // With no ad config yet, loads it and re-enters watchAds once it is stored.
        if (AppConfig.adInfo == null) return loadAdInfo { watchAds() }
        RewardAdDialog(context, AppConfig.adInfo).show(object : RewardAdDialog.Listener {
            override fun showAdv() {}
            override fun close() {}
            override fun error() = ToastUtils.show(context.getString(R.string.err_request_adv))
            override fun finish() {
                // Each finished ad counts. Until adNum is reached the button shows what remains;
                // for example, adNum 3 shows 2 after the first ad.
                if (++adsWatched < adNum) {
                    binding.tvAd.text = context.getString(R.string.pay_book_ad, adNum - adsWatched)
                    return
                }
                // Only the full count goes to the server. A refused unlock resets adsWatched to 0,
                // so all adNum ads must be watched again; an error keeps the count.
                disposables.add(RemoteRepository.getInstance().adUnlock(AdUnlockParam(adsWatched, 2, novelId, chapterId, ""))
                    .compose(BooleanQueryMapper::invoke)
                    .subscribe({ if (it) unlocked() else adsWatched = 0 }, ErrorReporter::invoke))
            }
        })
    }

    private fun buy(all: Boolean) {
        if (needLogin()) return
        val repo = RemoteRepository.getInstance()
        // all buys every locked chapter, otherwise only chapterId is bought; a false result does
        // nothing visible.
        val request = if (all) repo.buyAllVideoSerise(novelId, 2) else repo.buyOneVideoSerise(novelId, chapterId, 2)
        disposables.add(request.compose(BooleanRequestMapper::invoke).subscribe({ if (it) unlocked() }, ErrorLogReporter::invoke))
    }

    private fun payBook() {
        if (needLogin()) return
        disposables.add(RemoteRepository.getInstance().createOrder(CreateOrderParam(novelId, 2, UserSession.getInstance().getUserId()))
            .compose(OrderResultMapper::invoke)
            .subscribe({ order ->
                val url = order.wechatPayOrderVO?.url?.toString()
                // An order without a pay URL only shows a toast, and toPay is not set.
                if (url.isNullOrEmpty()) return@subscribe ToastUtils.show(context.getString(R.string.pay_is_not_alive))
                // onResume reads this order id back when the reader returns.
                AppConfig.orderId = order.orderId
                toPay = true
                Navigator.openWebPage(context, url, context.getString(R.string.pay_stage_pay_title), "小说付费")
            }, ErrorLogReporter::invoke))
    }

    private fun unlocked() {
        ToastUtils.show(context.getString(R.string.pay_stage_unlocked))
        listener?.onUnlocked()
    }

    /** Back from the pay page: a paid order buys the book's locked chapters, an unpaid one says so. */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Runs only after payBook opened a page and while the wall is visible. toPay is cleared
        // first so that one return checks only once.
        if (!toPay || visibility != View.VISIBLE) return
        toPay = false
        val repo = RemoteRepository.getInstance()
        // Only orderStatus 2 counts as paid; any other status shows the failure dialog and keeps
        // the order id.
        disposables.add(repo.findPayInfo(AppConfig.orderId).compose(PayInfoResultMapper::invoke)
            .subscribe({ info ->
                if (info.orderStatus != 2) {
                    PayErrorDialog.show(context as? FragmentActivity, object : PayErrorDialog.ErrorDialogListener {
                        override fun close() {}
                    })
                    return@subscribe
                }
                // The order id is cleared before the locked chapters are bought with the paid
                // money; a true result unlocks.
                AppConfig.orderId = ""
                disposables.add(repo.buyAllSubsetPayMoney(novelId, 2).compose(BooleanResponseMapper::invoke)
                    .subscribe({ if (it) unlocked() }, ErrorLogReporter::invoke))
            }, ErrorLogReporter::invoke))
    }

    /** The listening page's wall as it first shows: no ads counted yet. */
    fun resetPanel() {
        adsWatched = 0
    }

    fun showPanel() {
        visibility = View.VISIBLE
    }

    /** The reader covers the wall (catalog, exit prompt): pending requests are dropped. */
    fun onPause() {
        // Not bound to a lifecycle event, so it runs only when called. clear, unlike dispose,
        // leaves the container usable for later requests.
        disposables.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.clear()
        lifecycle?.removeObserver(this)
        lifecycle = null
    }
}
