/*
 * An image view that passes every touch to a GestureDetector and reports a mostly vertical fling
 * as a swipe up or down.
 */
package com.dalvodor.qaynek.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs

/** The feed's guide image: tells a swipe up (onTopSwipe) from a swipe down (onBottomSwipe). */
class SwipeDetectImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    interface SwipeListener {
        fun onTopSwipe()
        fun onBottomSwipe()
    }

    private var listener: SwipeListener? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on down lets the detector keep the gesture and see the fling.
        override fun onDown(e: MotionEvent) = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val dy = e2.y - (e1 ?: return false).y
            // A fling that is more horizontal than vertical is ignored, and equal distances count
            // as vertical.
            if (abs(dy) < abs(e2.x - e1.x)) return false
            // Screen y grows downward. From y 800 to 300, dy is -500, so onTopSwipe is called.
            if (dy < 0) listener?.onTopSwipe() else listener?.onBottomSwipe()
            return true
        }
    })

    fun setSwipeListener(listener: SwipeListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
