/*
 * Shows a pay-to-unlock panel that offers login when no token is stored, or a member button and a
 * coin purchase when one is. It calls the remote repository to buy a chapter, check a pending
 * order and reload the user's balance. A successful buy or a paid order notifies payClickListener,
 * and the balance reload then redraws the score and the buttons. The panel observes the host's
 * lifecycle: resume triggers the refreshes, and destroy disposes every subscription collected in
 * mDisposable.
 */
package com.dalvodor.qaynek.widget

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import com.dalvodor.qaynek.databinding.LayoutPayBlackVersionBinding
import com.dalvodor.qaynek.model.bean.BuyInfoBean
import com.dalvodor.qaynek.model.bean.UnlockRuleBean
import com.dalvodor.qaynek.model.bean.UserInfoBean
import com.dalvodor.qaynek.model.bean.VideoPrice
import com.dalvodor.qaynek.model.remote.RemoteRepository
import com.dalvodor.qaynek.ui.activity.LoginActivity
import app.core.AppConfig
import app.core.LogUtils
import app.core.RequestMapper
import app.core.UserSession

/**
 * 购买布局
 */
class MyPayLayoutToBlackVersion : FrameLayout, LifecycleObserver {
    private lateinit var binding: LayoutPayBlackVersionBinding

    /**
     * While true, every button click sets AppConfig.refreshOnResume before doing anything else.
     */
    private var loginPending = false
    var countdownTimer: CountDownTimer? = null

    var payClickListener: PayClickListener? = null

    var payRule: UnlockRuleBean? = null
    var priceBean: VideoPrice? = null
    var isVideo = false
    var userInfo: UserInfoBean? = null
    /**
     * Last coin balance shown; onCoinBuyClick compares it with payRule.score.
     */
    var score = 0
    var name: String = ""
    var unlockId = 0
    var unLockSonId = 0
    var mDisposable: CompositeDisposable? = null
    var currentIndex = 0
    private var lifecycle: Lifecycle? = null
    private var realVisible = false
    /**
     * Set by the caller; onResume's delayed redraw runs only if this is true when the 100 ms delay
     * ends.
     */
    var isRealVisible: Boolean
        get()  = realVisible
        set(value) {  realVisible = value }
    /**
     * When true at the next resume, user info is reloaded once and the flag is cleared.
     */
    var toWebBuy = false

    var buyInfoBean: BuyInfoBean? = null

    constructor(context: Context) : this(context, null)

    /**
     * The panel registers for lifecycle events only when the context is a LifecycleOwner;
     * otherwise onDestroy must be called by hand to dispose subscriptions.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = LayoutPayBlackVersionBinding.inflate(LayoutInflater.from(context), this, true)
        if (context is LifecycleOwner) {
            lifecycle = context.lifecycle
            lifecycle?.addObserver(this)
        }
    }

    fun setClickListener(clickListener: PayClickListener) {
        payClickListener = clickListener
    }

    private fun onLoginClick(view: View) {
        if (loginPending) {
            AppConfig.refreshOnResume = true
        }
        LoginActivity.start(context)
    }

    private fun onPurchaseClick(view: View) {
        if (loginPending) {
            AppConfig.refreshOnResume = true
        }
    }

    private fun onCoinBuyClick(view: View) {
        if (loginPending) {
            AppConfig.refreshOnResume = true
        }
        // A null rule needs 0 coins, so any balance passes; with score 30 and a rule of 50 the
        // click does nothing.
        if (score >= (payRule?.score ?: 0)) {
            buyVideo()
        }
    }

    /**
     * Sends type 1 for video and 2 otherwise; errors are only logged, and a true result notifies
     * the listener and then reloads the balance.
     */
    fun buyVideo() {
        val request = RemoteRepository.getInstance().buyOneVideoSerise(
            unlockId,
            unLockSonId,
            if (isVideo) 1 else 2
        ).compose { RequestMapper.transform(it) }
        val subscription =
            request.subscribe({ isSuccess ->
                if (isSuccess == true) {
                    payClickListener?.onPaySuccess()
                    getUserInfo()
                }
            }) { throwable -> LogUtils.error(throwable); payClickListener }
        // Created lazily because onDestroy sets it to null, so a call after destroy starts a new
        // container.
        if (mDisposable == null) {
            mDisposable = CompositeDisposable()
        }
        mDisposable?.add(subscription)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (null != lifecycle) {
            lifecycle?.removeObserver(this)
            lifecycle = null
        }
        mDisposable?.dispose()
        mDisposable = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (toWebBuy) {
            getUserInfo()
        }
        // When first is false the price view is redrawn 100 ms later; first is cleared on every
        // resume.
        if (!first) {
            postDelayed({ if (isRealVisible) refreshPriceView() }, 100)
        }
        first = false
        toWebBuy = false
        refreshPayStatus()
    }

    var first = false

    fun refreshPayStatus() {
        // Runs only while an order id is pending, and clears it after subscribing so each order is
        // checked once.
        if (TextUtils.isEmpty(AppConfig.orderId)) {
            return
        }
        getUserInfo()
        val request =
            RemoteRepository.getInstance().findPayInfo(AppConfig.orderId)
                .compose { RequestMapper.transform(it) }
        val subscription = request.subscribe({ bean ->
            if (bean != null && bean.orderStatus == 2) {
                payClickListener?.onPaySuccess()
                visibility = View.GONE
            }
        }) { getUserInfo() }
        if (mDisposable == null) {
            mDisposable = CompositeDisposable()
        }
        mDisposable?.add(subscription)
        AppConfig.orderId = ""
    }

    fun refreshPriceView() {
        priceBean?.allPrice
        priceBean?.currentPrice
        // Without a token there is a single login button; with one, the coin button shows the
        // rule's score, e.g. 50 gives "50币购买一章".
        if (TextUtils.isEmpty(AppConfig.token)) {
            binding.buyOneTv.text = "登录立即解锁一章"
            binding.buyOneTv.setOnClickListener { view -> onLoginClick(view) }
            binding.buyTwoTv.setVisibility(View.GONE)
        } else {
            binding.buyOneTv.text = "购买会员"
            binding.buyOneTv.setOnClickListener { view ->
                onPurchaseClick(
                    view
                )
            }
            binding.buyTwoTv.setVisibility(View.VISIBLE)
            binding.buyTwoTv.setText(payRule?.score.toString() + "币购买一章")
            binding.buyTwoTv.setOnClickListener { view -> onCoinBuyClick(view) }
        }
    }

    fun updateScoreText(score: Int) {
        this.score = score
        binding.scoreTv.setText(score.toString())
    }

    fun getUserInfo() {
        // Does nothing without a token; errors are ignored.
        if (TextUtils.isEmpty(AppConfig.token)) {
            return
        }
        val request = RemoteRepository.getInstance().userInfo.compose {
            RequestMapper.transform(it)
        }
        val subscription = request.subscribe({ remoteUserInfo ->
            if (null != remoteUserInfo && 0 != remoteUserInfo.id) {
                userInfo = remoteUserInfo
                UserSession.getInstance()?.saveUserInfo(remoteUserInfo)
                updateScoreText(remoteUserInfo.score ?: 0)
                refreshPriceView()
            }
        }) { }
        if (mDisposable == null) {
            mDisposable = CompositeDisposable()
        }
        mDisposable?.add(subscription)
    }

    /**
     * Implemented by the host to react when a purchase or a pending order succeeds.
     */
    interface PayClickListener {
        fun onPaySuccess()
    }
}
