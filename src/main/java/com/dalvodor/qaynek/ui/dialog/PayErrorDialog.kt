package com.dalvodor.qaynek.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.DialogPayTipBinding
import com.dalvodor.qaynek.ui.base.BaseDialogFragment

/** The order came back unpaid: says so; closing it tells the pay layer. */
class PayErrorDialog : BaseDialogFragment<DialogPayTipBinding>() {

    interface ErrorDialogListener {
        fun close()
    }

    var listener: ErrorDialogListener? = null

    override fun createBinding() = DialogPayTipBinding.inflate(layoutInflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        binding.tvTitle.setText(R.string.pay_error_title)
        binding.tvMessage.setText(R.string.pay_error_message)
        binding.tvConfirm.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.close()
        }
    }

    companion object {
        fun show(activity: FragmentActivity?, listener: ErrorDialogListener): PayErrorDialog {
            val dialog = PayErrorDialog()
            dialog.listener = listener
            if (activity != null && !activity.isFinishing) dialog.show(activity.supportFragmentManager, "PayErrorDialog")
            return dialog
        }
    }
}
