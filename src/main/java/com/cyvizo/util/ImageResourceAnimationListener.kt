/*
 * Animation listener whose start and repeat callbacks do nothing and whose end callback throws
 * NullPointerException.
 */
package com.cyvizo.util

import android.view.animation.Animation

class ImageResourceAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {
        throw NullPointerException()
    }
    override fun onAnimationRepeat(animation: Animation) {}
}
