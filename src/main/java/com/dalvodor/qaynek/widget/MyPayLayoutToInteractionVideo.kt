/*
 * Covers a locked interactive chapter with a buy panel. setPayInfo stores the chapter and shows
 * the panel, and each ON_RESUME while it is visible fetches the buy info, which sets the button to
 * buy or recharge and shows the coin balance. A tap sends the user to login when there is no
 * token, starts a fetch if no info has arrived yet, opens the recharge page when coins fall short,
 * or else buys the chapter. The resume fetch needs bindLifecycle, and ON_DESTROY cancels requests
 * and unbinds.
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
import app.core.Navigator
import app.core.RequestMapper
import app.core.ToastUtils
import app.core.UserSession
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.LayoutPayInteractionVideoBinding
import com.dalvodor.qaynek.model.bean.InteractionVideoBuyInfo
import com.dalvodor.qaynek.model.bean.UnlockRuleBean
import com.dalvodor.qaynek.model.remote.RemoteRepository
import com.dalvodor.qaynek.ui.activity.OneKeyLoginActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * 互动剧购买布局：盖在锁住的章节上，显示本章价格与金币余额，金币够时解锁本章，不够时去充值。
 * setPayInfo shows it; a successful purchase hides it and calls onBuy. The price is refreshed on each
 * resume while it shows (after login or a recharge page).
 */
class MyPayLayoutToInteractionVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleObserver {

    /**
     * Only onBack, onSeries and onBuy are called from this layer.
     */
    interface ClickListener {
        fun close()
        fun onPlay()
        fun onBack()
        fun onBuy()
        fun onSeries()
    }

    private val binding = LayoutPayInteractionVideoBinding.inflate(LayoutInflater.from(context), this, true)
    private var clickListener: ClickListener? = null
    private var lifecycle: Lifecycle? = null
    private val disposables = CompositeDisposable()
    private var videoName = ""
    private var videoId = 0
    private var chapterId = 0
    private var resourceType = 0
    /**
     * Holds the last fetched price and balance. onBuyClick uses it to choose between buying and
     * recharging, and it stays null until a fetch succeeds.
     */
    private var buyInfo: InteractionVideoBuyInfo? = null

    init {
        binding.ivBack.setOnClickListener { clickListener?.onBack() }
        binding.seriesTv.setOnClickListener { clickListener?.onSeries() }
        binding.buyTv.setOnClickListener { onBuyClick() }
    }

    fun setPayInfo(
        videoName: String, videoId: Int, chapterId: Int, price: Int, cover: String?, isPaid: Boolean,
        adRule: UnlockRuleBean?, billRule: UnlockRuleBean?, resourceType: Int
    ) {
        this.videoName = videoName
        this.videoId = videoId
        this.chapterId = chapterId
        this.resourceType = resourceType
        binding.titleTv.text = videoName
        binding.buyTv.text = context.getString(R.string.lv_buy_chapter, price)
        visibility = VISIBLE
    }

    /** Binding replays the lifecycle's events up to its state: at ON_RESUME the layer fetches its buy info. */
    fun bindLifecycle(lifecycle: Lifecycle) {
        // Drops the previous lifecycle first, so the layer does not hear events from two owners.
        this.lifecycle?.removeObserver(this)
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun refresh() {
        // A hidden layer skips the request. setPayInfo makes the layer visible but does not fetch,
        // so the first fetch comes at the next resume or on the first buy tap.
        if (visibility != VISIBLE) return
        disposables.add(RemoteRepository.getInstance().getInteractionVideoBuyInfo(videoId, chapterId)
            .compose { RequestMapper.transform(it) }
            .subscribe({ info ->
                buyInfo = info
                // With score 30 and chapterScore 50, the button offers a recharge for 50. With
                // score 60, it offers the buy for 50.
                binding.buyTv.text = context.getString(
                    if (info.score >= info.chapterScore) R.string.lv_buy_chapter else R.string.lv_recharge, info.chapterScore)
                binding.balanceTv.text = context.getString(R.string.lv_coin_balance, info.score)
            }, { LogUtils.error(it) }))
    }

    private fun onBuyClick() {
        if (AppConfig.token.isNullOrEmpty()) {
            OneKeyLoginActivity.start(context)
            return
        }
        // With no buy info yet, the tap only starts a fetch, and the user taps again once the info
        // arrives.
        val info = buyInfo ?: return refresh()
        if (info.score < info.chapterScore) {
            Navigator.openRating(context, AppConfig.rechargeUrl, "", "互动剧充值", info.score, videoName, resourceType, videoId, false)
            return
        }
        disposables.add(RemoteRepository.getInstance()
            .buyInteractionVideo(chapterId, false, UserSession.getInstance().getUserId())
            .compose { RequestMapper.transform(it) }
            .subscribe({ ok ->
                if (ok) {
                    // The layer hides before onBuy is called, so refresh returns early at later
                    // resumes for the bought chapter.
                    visibility = GONE
                    clickListener?.onBuy()
                } else {
                    // A refused purchase fetches again, so the button and balance match the
                    // current coins.
                    ToastUtils.show(context.getString(R.string.lv_coin_not_enough))
                    refresh()
                }
            }, { LogUtils.error(it) }))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Cancels pending requests while keeping the composite usable for later adds.
        disposables.clear()
        lifecycle?.removeObserver(this)
        lifecycle = null
    }
}
