/*
 * Binds the fragment_model_6 layout and adds nothing beyond BaseFragment, since initViews is empty
 * and onResume only calls the superclass.
 */
package com.dalvodor.qaynek.ui.fragment

import android.os.Bundle
import android.view.View
import com.dalvodor.qaynek.R
import com.dalvodor.qaynek.databinding.FragmentModel6Binding
import com.dalvodor.qaynek.ui.base.BaseFragment

class Model6Fragment : BaseFragment<FragmentModel6Binding>() {


    override fun getLayoutId(): Int {
        return R.layout.fragment_model_6
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun createBinding(view: View): FragmentModel6Binding {
        return FragmentModel6Binding.bind(view)
    }
    override fun onResume() {
        super.onResume()
    }


}
