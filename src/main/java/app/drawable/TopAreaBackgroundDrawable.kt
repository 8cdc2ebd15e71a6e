/*
 * Draws a panel whose top edge sits topOffset pixels below the bounds, with a shadow band, a
 * rounded white body, a grey strip clipped to the top of the body and a grey band at the bottom.
 * The two strips fade with navFraction and bottomFraction, which the visibility setters move with
 * 200 ms animators. Each frame calls redraw, which invalidates both this drawable and helperView.
 */
package app.drawable

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.view.View
import app.ActivityUtils

/**
 * The panel behind the top area: a body with a rounded top edge moved down by [setTopOffset], a
 * nav strip along its top and a bottom area band, both fading in and out. [helperView] is a view
 * in the window that is redrawn with each animation frame.
 */
class TopAreaBackgroundDrawable(context: Context, private val helperView: View) : android.graphics.drawable.Drawable() {
    private val radius = ActivityUtils.dpToPx(12)
    private val navHeight = ActivityUtils.dpToPx(48)
    private val bottomHeight = ActivityUtils.dpToPx(64)
    private val shadowHeight = ActivityUtils.dpToPx(2)

    private val bodyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val navPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFF2F2F2.toInt() }
    private val bottomPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFF2F2F2.toInt() }
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x22000000 }

    /**
     * Pixels from the top of the bounds to the top of the body; each change redraws at once.
     */
    private var topOffset = 0f
    /**
     * The nav strip starts fully shown and the bottom band starts hidden.
     */
    private var navFraction = 1f
    private var bottomFraction = 0f
    private var navAnimator: ValueAnimator? = null
    private var bottomAnimator: ValueAnimator? = null

    fun setTopOffset(offset: Float) {
        topOffset = offset
        invalidateSelf()
    }

    fun setBottomAreaVisible(visible: Boolean) {
        // The running animator is cancelled first, and the new one starts from the current
        // fraction, so hiding at 0.4 animates from 0.4 to 0 over a full 200 ms.
        bottomAnimator?.cancel()
        bottomAnimator = animate(bottomFraction, if (visible) 1f else 0f) { bottomFraction = it }
    }

    fun setNavAreaVisible(visible: Boolean, animate: Boolean) {
        navAnimator?.cancel()
        val target = if (visible) 1f else 0f
        if (animate) {
            navAnimator = animate(navFraction, target) { navFraction = it }
        } else {
            // Without animation the fraction jumps to 0 or 1, and one redraw shows it.
            navFraction = target
            redraw()
        }
    }

    private fun animate(from: Float, to: Float, apply: (Float) -> Unit): ValueAnimator {
        return ValueAnimator.ofFloat(from, to).apply {
            duration = 200
            addUpdateListener {
                apply(it.animatedValue as Float)
                redraw()
            }
            start()
        }
    }

    private fun redraw() {
        invalidateSelf()
        helperView.invalidate()
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val top = bounds.top + topOffset
        // The shadow spans from 2 dp above the top of the body to one radius below it, so it shows
        // beside the rounded corners while the body covers the rest.
        canvas.drawRect(bounds.left.toFloat(), top - shadowHeight, bounds.right.toFloat(), top + radius, shadowPaint)
        val body = Path().apply {
            // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the top corners are rounded.
            addRoundRect(RectF(bounds.left.toFloat(), top, bounds.right.toFloat(), bounds.bottom.toFloat()),
                    floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f), Path.Direction.CW)
        }
        canvas.drawPath(body, bodyPaint)
        if (navFraction > 0f) {
            // Example: a fraction of 0.5 gives alpha 127.
            navPaint.alpha = (255 * navFraction).toInt()
            canvas.save()
            // Clipping to the body keeps the strip's top corners rounded; save and restore limit
            // the clip to this strip.
            canvas.clipPath(body)
            canvas.drawRect(bounds.left.toFloat(), top, bounds.right.toFloat(), top + navHeight, navPaint)
            canvas.restore()
        }
        if (bottomFraction > 0f) {
            bottomPaint.alpha = (255 * bottomFraction).toInt()
            // The bottom band stays at the bottom of the bounds, is not moved by topOffset and is
            // drawn without a clip.
            canvas.drawRect(bounds.left.toFloat(), bounds.bottom - bottomHeight, bounds.right.toFloat(), bounds.bottom.toFloat(), bottomPaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        // Only the body follows this alpha; the strips take theirs from the fractions on each
        // draw, and the shadow keeps its own.
        bodyPaint.alpha = alpha
        redraw()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        bodyPaint.colorFilter = colorFilter
        redraw()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
