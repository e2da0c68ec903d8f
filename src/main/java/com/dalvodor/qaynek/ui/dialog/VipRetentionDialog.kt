/*
 * Offers one product again after a failed payment, in a centered dialog that back presses and
 * outside taps cannot close. The companion show function copies the product's price, name, pay
 * channel and tracking fields into a new instance and then shows it. When the view is created,
 * bindViews fills the buy label and the pay-type badge from those fields. It also sets
 * vipAvailable, which later picks the payment check a buy click runs. show sets
 * AppConfig.dialogShowing, which onDismiss clears.
 */
package com.dalvodor.qaynek.ui.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import app.core.Analytics
import app.core.AppConfig
import app.core.ClickGuard
import app.core.PayEnvChecker
import app.core.PayTypeHelper
import app.core.ToastUtils
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.DialogVipRetentionBinding
import com.dalvodor.qaynek.model.bean.GroupUserBuyInfo
import com.dalvodor.qaynek.ui.base.BaseDialogFragment
import util.DensityUtil
import util.DeviceUtil
import java.text.DecimalFormat

/**
 * Dialog with a buy button and a close icon. Each dismissal clears AppConfig.dialogShowing in
 * onDismiss.
 */
class VipRetentionDialog : BaseDialogFragment<DialogVipRetentionBinding>(), View.OnClickListener {

    private var price = 0f
    var type = VIP_TYPE_MONTH
        private set
    var duration: String = ""
    private var channel = 1
    private var productId: String = ""
    private var source: String = ""
    private var position = 1
    /**
     * Starts as true but bindViews recomputes it before any click can arrive, and onClick reads it
     * to choose a payment check.
     */
    private var vipAvailable = true
    var onBuy: (() -> Unit)? = null

    override fun initWindow() {
        super.initWindow()
        val window = dialog!!.window
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            val params = window.attributes
            params.gravity = Gravity.CENTER
            // On tablets the window spans the full width and wraps its height; on phones it is a
            // fixed 350dp wide and fills the height.
            if (DeviceUtil.isTablet()) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
            } else {
                params.width = DensityUtil.dp(350f)
                params.height = WindowManager.LayoutParams.MATCH_PARENT
            }
            params.windowAnimations = animationStyle
            window.setAttributes(params)
        }
        // With cancel turned off, only the close icon or a buy click that passes its check closes
        // the dialog.
        setCancelable(false)
    }


    override fun createBinding(): DialogVipRetentionBinding {
        return DialogVipRetentionBinding.inflate(layoutInflater)
    }
    /**
     * The pattern keeps at most two decimals and drops trailing zeros, so 30f shows as "30", 12.5f
     * as "12.5" and 9.999f rounds to "10".
     */
    private fun formatPrice(price: Float): String {
        val df = DecimalFormat("#.##")
        return df.format(price)
    }

    private fun bindClickListeners() {
        binding.tvBuy.setOnClickListener(this)
        binding.ivClose.setOnClickListener(this)
    }
    @SuppressLint("SetTextI18n")
    private fun bindViews() {


        // The formatted price fills the first %s and the product's duration name fills the second.
        binding.tvBuy.text = String.format(
            " %s يۈەنگە %s سېتىۋېلىش ",
            formatPrice(price), duration
        )

        // A null context makes the let expression null, and comparing it with true then yields
        // false.
        vipAvailable=  context?.let {
            PayTypeHelper.helper.isVipEnabled(
                it
            )
        } == true
        // Channel 2 is set by show only for an "alipay" pay channel, and it forces the non-VIP
        // badge whatever PayTypeHelper reports.
        if (channel==2){
            vipAvailable=false
        }
        if (vipAvailable) {
            binding.tvPayType.text ="\u0626\u06c8\u0646\u062f\u0649\u062f\u0627\u0631\u062f\u0627 \u062a\u0627\u067e\u0634\u06c7\u0631\u06c7\u0634"
            binding.tvPayType.background = resources.getDrawable(R.drawable.bg_btn_loading)

        }else{
            binding.tvPayType.text ="\u062c\u0649\u06a7\u06c7\u0628\u0627\u06cb\u062f\u0627 \u062a\u0627\u067e\u0634\u06c7\u0631\u06c7\u0634"
            binding.tvPayType.background = resources.getDrawable(R.drawable.bg_btn_loading_grey)

        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> {
                dismissAllowingStateLoss()
            }


            R.id.tv_buy -> {
                // Rapid repeat taps return here, before tracking, so they are not logged twice.
                if (ClickGuard.isFastClick()) return
                Analytics.trackPayFailRetention(
                    "支付失败挽留会员", productId, source, position
                )
                // Each pay type has its own environment check. A failed check shows a toast and
                // leaves the dialog open.
                if (vipAvailable && !PayEnvChecker.isPayAvailable()) {
                    ToastUtils.show(context?.getString(R.string.our_pay_is_not_alive))
                }else  if (!vipAvailable && !PayEnvChecker.isPayAvailable(context)) {
                    ToastUtils.show(context?.getString(R.string.pay_is_not_alive))
                } else {
                    // The dialog is dismissed before onBuy runs, so the callback finds it already
                    // closing.
                    dismissAllowingStateLoss()
                    onBuy?.invoke()
                }
            }

            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        bindClickListeners()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        AppConfig.dialogShowing=false
    }

    companion object {
        private const val VIP_TYPE_MONTH = 1

        /** Offers [product] after a failed payment; buying it calls [onBuy]. */
        fun show(activity: FragmentActivity?, product: GroupUserBuyInfo.ProductInfo, source: String, position: Int, onBuy: () -> Unit): VipRetentionDialog {
            val dialog = VipRetentionDialog()
            // A missing selling price becomes 0 and is shown as "0".
            dialog.price = product.sellingPrice ?: 0f
            dialog.duration = product.uyghurName ?: ""
            dialog.channel = if (product.payChannel == "alipay") 2 else 1
            dialog.productId = product.productKey ?: ""
            dialog.source = source
            dialog.position = position
            dialog.onBuy = onBuy
            // When the activity is null or finishing, the dialog is returned unshown and
            // dialogShowing stays as it was.
            if (activity != null && !activity.isFinishing) {
                dialog.show(activity.supportFragmentManager, "VipRetentionDialog")
                AppConfig.dialogShowing = true
            }
            return dialog
        }
    }
}
