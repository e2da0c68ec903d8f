package r6

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

/** The animation a controller bar disappears with. */
class HideAnimFactory(private val view: View) : () -> Animation {
    override fun invoke(): Animation = AnimationUtils.loadAnimation(view.context, android.R.anim.fade_out)
}
