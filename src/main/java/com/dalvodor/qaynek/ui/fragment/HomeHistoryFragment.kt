/*
 * Holds HistoryFragment as a bottom-bar page. initViews pads the root for the status bar and
 * places a new HistoryFragment into its container through the activity's fragment manager. A
 * page-view event is sent whenever the page is shown, or resumes while it is MainActivity's
 * current fragment. Showing the page also passes the shown state down, so the embedded history
 * pages reload.
 */
package com.dalvodor.qaynek.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.FragmentHistoryHomeBinding
import com.dalvodor.qaynek.ui.activity.MainActivity
import com.dalvodor.qaynek.ui.base.BaseFragment
import app.core.Analytics
import util.UiUtil

class HomeHistoryFragment : BaseFragment<FragmentHistoryHomeBinding>() {

    lateinit var historyFragment : Fragment
    override fun getLayoutId(): Int {
        return R.layout.fragment_history_home
    }
    override fun initViews(savedInstanceState: Bundle?) {

        UiUtil.setStatusBarPadding(binding.rootLayout)
        historyFragment = HistoryFragment()
        activity?.supportFragmentManager?.let { supportFragmentManager ->
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_content_home_history, historyFragment)
            // commitAllowingStateLoss lets the commit run even after state has been saved, in
            // which case the change can be lost on restore.
            transaction.commitAllowingStateLoss()

        }
    }

    private fun reportPageView() {
        val description = "底bar-历史记录"
        Analytics.trackPage("","",description)
    }

    override fun createBinding(view: View): FragmentHistoryHomeBinding {
        return FragmentHistoryHomeBinding.bind(view)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            reportPageView()
            // Passes the shown state to the embedded fragment so its pages reload. historyFragment must
            // already be set by initViews.
            historyFragment.onHiddenChanged(hidden)
        }

    }
    override fun onResume() {
        super.onResume()
        if (activity!=null){
            // The page view is sent only while MainActivity shows this page, so resuming under
            // another tab sends nothing.
            val fgm = (activity as MainActivity?)?.currentFragment
            if (fgm is HomeHistoryFragment){
                reportPageView()
            }
        }

    }
}
