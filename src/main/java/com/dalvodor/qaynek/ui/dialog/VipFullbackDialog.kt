/*
 * Shows a centered, non-cancelable payment offer whose title depends on type and whose buy button
 * shows the formatted price and productName. The companion show() reuses or creates the instance
 * under the tag "PayTipDialog", shows it while the activity is alive, copies all arguments into
 * fields and reports a show event through Analytics. onViewCreated builds the texts from those
 * fields and wires the buy and close buttons. A buy tap passes a fast-click guard, reports the
 * click, checks payment availability and then calls onConfirm, while close calls
 * FullbackListener.close.
 */
package com.dalvodor.qaynek.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.core.Analytics
import app.core.AppConfig
import app.core.ClickGuard
import app.core.PayEnvChecker
import app.core.ToastUtils
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.DialogVipFullbackBinding
import com.dalvodor.qaynek.ui.base.BaseDialogFragment
import java.text.DecimalFormat

class VipFullbackDialog : BaseDialogFragment<DialogVipFullbackBinding>(), View.OnClickListener {

    var listener: FullbackListener? = null
    var price = 0f

    /**
     * A value of 1 selects the first title, and any other value selects the second.
     */
    var type = 1

    //产品名称
    var productName = ""

    //行为上报阶段
    var reportStage = ""

    //短剧名称
    var videoName = ""
    //第几集
    var episode = 1


    companion object {


        fun newInstance(): VipFullbackDialog {
            val args = Bundle()
            val fragment = VipFullbackDialog()
            fragment.arguments = args
            return fragment
        }


        fun show(
            activity: FragmentActivity?, type: Int, price: Float, productName: String, videoName: String, reportStage: String, episode: Int,
            listener: FullbackListener?
        ): VipFullbackDialog {
            val manager: FragmentManager? = activity?.supportFragmentManager
            var fragment = manager?.findFragmentByTag("PayTipDialog")
            fragment = if (fragment is VipFullbackDialog) {
                fragment
            } else {
                newInstance()
            }
            // For a null, destroyed or finishing activity nothing is shown, but the fields are
            // still set and the show event below is still reported.
            if (activity?.isDestroyed == false &&activity.isFinishing == false) {
                if (!fragment.isAdded) {
                    if (manager != null) {
                        fragment.show(manager, "PayTipDialog")
                    }
                }
            }
            // Assigned after the asynchronous show commit, so a fresh instance has them in place
            // when onViewCreated calls updateTexts. An instance that is already added keeps the
            // texts it built earlier.
            fragment.listener = listener
            fragment.type = type
            fragment.price = price
            fragment.productName = productName
            fragment.reportStage = reportStage
            fragment.videoName = videoName
            fragment.episode = episode

            // Reported on every call to show(), including repeat calls for an instance that is
            // already added.
            Analytics.reportShow("兜底会员",reportStage,videoName,episode)
            return fragment
        }
    }

    override fun initWindow() {
        super.initWindow()
        val window = dialog!!.window
        if (window != null) {
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.windowAnimations = getAnimationStyle()
            window.attributes = lp
        }
        // Neither back presses nor outside taps close it, so iv_close and a successful buy are the
        // only exits.
        isCancelable = false
    }

    override fun createBinding() = DialogVipFullbackBinding.inflate(layoutInflater)

    /**
     * The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 12.5f becomes
     * "12.5" and 30f becomes "30".
     */
    fun formatPrice(price:Float):String{
        val decimalFormat = DecimalFormat("#.##") // 设置两位小数
        return decimalFormat.format(price)
    }

    fun bindClickListeners() {
        getBinding().tvBuy.setOnClickListener(this)
        getBinding().ivClose.setOnClickListener(this)
    }

    fun updateTexts() {
        // The subtitle string is the same in both branches; only the title changes with type.
        when(type){
            1->{
                getBinding().tvTitle.text = "\u0628\u06c7 \u0626\u06d5\u0632\u0627\u0644\u0649\u0642 \u062a\u06c8\u0631\u0649 \u067e\u06d5\u0642\u06d5\u062a \u062c\u0649\u0641\u06c7\u0628\u0627\u06cb\u062f\u0649\u0644\u0627 \u067e\u06c7\u0644 \u062a\u06c6\u0644\u06d5\u0634\u0646\u0649 \u0642\u0648\u0644\u0644\u0627\u064a\u062f\u06c7\u060c \u062c\u0649\u0641\u06c7\u0628\u0627\u06cb\u0646\u0649 \u0642\u0627\u0686\u0649\u0644\u0627\u06ad"
                getBinding().tvSubtitle.text = "\u064a\u0627\u0643\u0649 \u0626\u06c8\u0646\u062f\u0649\u062f\u0627\u0631\u0646\u0649 \u0626\u0649\u0634\u0644\u0649\u062a\u0649\u067e \u0628\u0627\u0634\u0642\u0627 \u0626\u06d5\u0632\u0627\u0644\u0649\u0642 \u062a\u06c8\u0631\u0649\u0646\u0649 \u0633\u06d0\u062a\u0649\u06cb\u06d0\u0644\u0649\u06ad"
            }
            else->{
                getBinding().tvTitle.text = "\u06be\u0627\u0632\u0649\u0631\u0686\u06d5 \u0633\u06d0\u062a\u0649\u06cb\u06d0\u0644\u0649\u0634\u0646\u0649 \u0642\u0648\u0644\u0644\u0649\u0645\u0627\u064a\u062f\u06c7"
                getBinding().tvSubtitle.text = "\u064a\u0627\u0643\u0649 \u0626\u06c8\u0646\u062f\u0649\u062f\u0627\u0631\u0646\u0649 \u0626\u0649\u0634\u0644\u0649\u062a\u0649\u067e \u0628\u0627\u0634\u0642\u0627 \u0626\u06d5\u0632\u0627\u0644\u0649\u0642 \u062a\u06c8\u0631\u0649\u0646\u0649 \u0633\u06d0\u062a\u0649\u06cb\u06d0\u0644\u0649\u06ad"
            }
        }
        // Price and productName are read only here, once, so they must be assigned before the view
        // is created.
        getBinding().tvBuy.text = " ${formatPrice(price)} \u064a\u06c8\u06d5\u0646\u06af\u06d5 $productName \u0633\u06d0\u062a\u0649\u06cb\u06d0\u0644\u0649\u0634 "
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> {
                // close() runs before dismissal is requested.
                listener?.close()
                dismissAllowingStateLoss()
            }

            // When ClickGuard.isFastClick() returns true, the tap is dropped with no report and no
            // other effect.
            R.id.tv_buy -> if(!ClickGuard.isFastClick()) {
                // The click is reported before the payment check, so it also counts taps that end
                // at the toast below.
                Analytics.reportClick("兜底会员",reportStage,videoName,episode)

                if (!PayEnvChecker.isPayAvailable()){
                    ToastUtils.show("\u0626\u06c8\u0646\u062f\u0649\u062f\u0627\u0631\u0646\u0649 \u0642\u0627\u0686\u0649\u0644\u0649\u063a\u0627\u0646\u062f\u0649\u0646 \u0643\u06d0\u064a\u0649\u0646 \u067e\u06c7\u0644 \u062a\u06c6\u0644\u06d5\u06ad")
                    // Returns without dismissing, so the dialog stays open for another attempt.
                    return
                }

                listener?.onConfirm()
                dismissAllowingStateLoss()
            }

        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the shared AppConfig.dialogShowing flag on each dismissal, whether it came from
        // close or from buy.
        AppConfig.dialogShowing = false
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateTexts()
        bindClickListeners()
    }

    interface FullbackListener {
        fun onConfirm()
        fun close()
    }

}
