/*
 * Gives view-binding delegates. The activity one inflates lazily and can set the content view. The
 * fragment one holds a binding that the fragment assigns and that is cleared after its view is
 * destroyed. The fragment delegate follows viewLifecycleOwnerLiveData, so ON_DESTROY is always
 * observed for the fragment's current view.
 */
package com.dalvodor.qaynek.utils

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun <VB : ViewBinding> Fragment.viewBindingFragment():
        ReadWriteProperty<Fragment, VB> = ViewBindingProperty<Fragment, VB>(this)

inline fun <VB : ViewBinding> ComponentActivity.viewBindingActivity(
    crossinline inflate: (LayoutInflater) -> VB,
    attachToRoot: Boolean = true
) = lazy(LazyThreadSafetyMode.NONE) {
    inflate(layoutInflater)
        .apply {
            if (attachToRoot) setContentView(this.root)
        }
}

class ViewBindingProperty<in F : Fragment, VB : ViewBinding> internal constructor(
    fragment: F
) : ReadWriteProperty<F, VB>, LifecycleObserver {

    private var owner: LifecycleOwner? = null
    private var binding: VB? = null

    init {
        // The observer is moved from the previous view lifecycle to each new one, so one delegate
        // watches only the latest view.
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
            owner?.lifecycle?.removeObserver(this)
            viewLifecycleOwner.lifecycle.addObserver(this)
            this.owner = viewLifecycleOwner
        }
    }

    override fun getValue(thisRef: F, property: KProperty<*>): VB {
        // Reading before a value is assigned, or after onDestroy has cleared it, throws
        // IllegalStateException.
        return binding ?: error("Fragment doesn't have initialized view binding".toString())
    }

    override fun setValue(thisRef: F, property: KProperty<*>, value: VB) {
        this.binding = value
    }

    /**
     * Clearing is posted to the main looper rather than done at once, so the binding stays
     * readable for the rest of the current destroy dispatch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() = binding.let { destroyed ->
        Handler(Looper.getMainLooper()).post {
            // A binding assigned for a new view before this runs is kept.
            if (this.binding === destroyed) this.binding = null
        }
    }
}
