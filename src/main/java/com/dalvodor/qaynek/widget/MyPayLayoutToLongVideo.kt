/*
 * Shows an overlay when the trial of a paid episode ends. setData writes the coin price and
 * episode number on the buy button, and refreshBalance fills in the user's coins from the user
 * info request. Replay hides the overlay, while back, buy and VIP only forward to the
 * ClickCallback. The balance is fetched again at each ON_RESUME once bindLifecycle has been
 * called.
 */
package com.dalvodor.qaynek.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.core.AppConfig
import app.core.LogUtils
import app.core.RequestMapper
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.LayoutPayLongVideoBinding
import com.dalvodor.qaynek.model.bean.VideoInfoBean
import com.dalvodor.qaynek.model.remote.RemoteRepository
import io.reactivex.disposables.CompositeDisposable

/**
 * 长视频购买布局：试看结束后盖在播放器上，可重播、用金币解锁本集或开通VIP。
 * Shows the coin price of the episode (billingRule.score) and the user's coins, refreshed on each
 * resume (after a recharge page); the actions go to the ClickCallback.
 */
class MyPayLayoutToLongVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleObserver {

    interface ClickCallback {
        fun onReplay()
        fun onPay()
        fun onBack()
        fun onOpenVip()
    }

    private val binding = LayoutPayLongVideoBinding.inflate(LayoutInflater.from(context), this, true)
    private var clickCallback: ClickCallback? = null
    private var lifecycle: Lifecycle? = null
    private val disposables = CompositeDisposable()

    init {
        binding.ivBack.setOnClickListener { clickCallback?.onBack() }
        binding.replayTv.setOnClickListener {
            // the trial plays again without the layer; its end brings the layer back
            visibility = GONE
            clickCallback?.onReplay()
        }
        binding.buyTv.setOnClickListener { clickCallback?.onPay() }
        binding.vipTv.setOnClickListener { clickCallback?.onOpenVip() }
    }

    fun bindLifecycle(lifecycle: Lifecycle) {
        this.lifecycle?.removeObserver(this)
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    fun setData(info: VideoInfoBean, requestCode: Int, currentSubSet: Int, isLongVideo: Boolean) {
        // A missing billing rule shows a price of 0. With score 20 on episode 3, the format gets
        // 20 and 3.
        binding.buyTv.text = context.getString(R.string.lv_buy_episode, info.billingRule?.score ?: 0, currentSubSet)
        // Fetches only if the layer is already visible. Otherwise the balance stays empty until a
        // resume while the layer is shown.
        refreshBalance()
    }

    fun setClickListener(clickCallback: ClickCallback) {
        this.clickCallback = clickCallback
    }

    /** Portrait leaves room for the page below the player, so the content is drawn smaller. */
    fun updateLayout(portrait: Boolean, compact: Boolean) {
        // Landscape that is not compact keeps full size. Every other case shrinks the content to
        // 85% around its center.
        val scale = if (portrait || compact) 0.85f else 1f
        binding.content.scaleX = scale
        binding.content.scaleY = scale
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun refreshBalance() {
        // A hidden layer or a logged-out user clears the balance, so no old figure stays on
        // screen.
        if (visibility != VISIBLE || AppConfig.token.isNullOrEmpty()) {
            binding.balanceTv.text = ""
            return
        }
        disposables.add(RemoteRepository.getInstance().userInfo.compose { RequestMapper.transform(it) }
            .subscribe({ binding.balanceTv.text = context.getString(R.string.lv_coin_balance, it.score ?: 0) },
                { LogUtils.error(it) }))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Cancels pending balance requests, so none writes to the view after destroy.
        disposables.clear()
        lifecycle?.removeObserver(this)
        lifecycle = null
    }
}
