package com.sellerex.id.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.sellerex.id.R
import com.sellerex.id.SupercellId

/**
 * Closing animation: the content slides down while the dimmer and the top background fade out; at
 * the end the window is dismissed.
 */
class PageExitAnimationFactory(private val activity: MainActivity) : () -> AnimatorSet {
    override fun invoke(): AnimatorSet {
        val content = activity.findViewById<View>(R.id.content)
        val dimmer = activity.findViewById<View>(R.id.dimmer)
        val topBackground = activity.findViewById<View>(R.id.top_area_background)
        return AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(content, View.TRANSLATION_Y, 0f, content.height.toFloat()),
                    ObjectAnimator.ofFloat(dimmer, View.ALPHA, dimmer.alpha, 0f),
                    ObjectAnimator.ofFloat(topBackground, View.ALPHA, topBackground.alpha, 0f))
            duration = 250
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    SupercellId.dismiss(activity)
                }
            })
        }
    }
}
