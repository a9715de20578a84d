/*
 * Draws a rounded rectangle filled with a six-stop horizontal gradient that slides sideways
 * without end. The init block builds one Paint whose gradient spans three screen widths, then
 * starts a reversing ValueAnimator. On each frame, GradientUpdateListener turns the animated 0..1
 * value into offsetX and posts a redraw, and onDraw shifts the gradient by offsetX while the shape
 * stays in place. Detaching cancels a running animation and sets restartOnAttach, so the next
 * attach starts it again.
 */
package com.elrovio.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.renvozo.library.util.device.DeviceUtils

class LinearGradient @JvmOverloads constructor(context: Context,
                                               attributeSet: AttributeSet? = null,
                                               defStyle: Int = 0) : View(context, attributeSet, defStyle) {

    private val screenWidth: Int
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Creates the map on the first call. A stored null counts as a miss, so a failed lookup is
     * retried with findViewById on every later call.
     */
    fun findViewCached(id: Int): View? {
        return if (viewCache == null) {
            viewCache = hashMapOf()
            val view = findViewById<View>(id)
            viewCache!![id] = view
            view
        } else {
            var view = viewCache!![id]
            if (view == null) {
                view = findViewById(id)
                viewCache!![id] = view
            }
            view
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    private var width = 0
    private var height = 0
    private var rect = RectF()
    private var bottomRect = RectF()
    private var cornerRadius = 0f

    private var animator: ValueAnimator? = null
    private var restartOnAttach = false
    private var paint: Paint? = null
    private var shader: android.graphics.LinearGradient? = null
    /**
     * Horizontal canvas shift in pixels, between 0 and -2 × screenWidth. GradientUpdateListener
     * writes it and onDraw reads it.
     */
    private var offsetX = 0f

    private var bottomNotCornerRadius = false

    private fun initShader(w: Int) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The colours run from x 0 to 3 × w. With w = 1080 they spread over 3240 px, so a view
        // 1080 px wide shows one third at a time, and CLAMP repeats the edge colour past either
        // end.
        shader = android.graphics.LinearGradient(0f, 0f, 3f * w, 0f,
            intArrayOf(
                0xffffc75c.toInt(),
                0xffffab6c.toInt(),
                0xffff87f7.toInt(),
                0xffb397fe.toInt(),
                0xffff88f2.toInt(),
                0xffffc55e.toInt(),
            ),
            floatArrayOf(0f, 0.1907f, 0.4148f, 0.6062f, 0.8278f, 1f),
            Shader.TileMode.CLAMP
        )

        paint!!.shader = shader
    }

    private fun updateSize(w: Int, h: Int) {
        if (w == 0 || h == 0) {
            return
        }
        width = w
        height = h
        rect.set(0f, 0f, w.toFloat(), h.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (paint == null) {
            return
        }
        // Translating moves both shape and shader, and offsetting rect by -offsetX moves the shape
        // back, so only the gradient slides. With value 0.5 and screenWidth 1080, offsetX is -1080
        // and view x 0 shows gradient x 1080.
        canvas?.translate(offsetX, 0f)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        rect.offset(-offsetX, 0f)
        canvas?.drawRoundRect(rect, cornerRadius, cornerRadius, paint!!)
        if (bottomNotCornerRadius) {
            // square off the bottom corners by overdrawing the lower strip
            bottomRect.set(rect)
            // The strip covers the lowest cornerRadius pixels across the full width, where the
            // rounded corners leave gaps.
            bottomRect.top = height - cornerRadius
            canvas?.drawRect(bottomRect, paint!!)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateSize(w, h)
    }

    class GradientAnimatorListener(private val view: LinearGradient) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {

        }

        override fun onAnimationEnd(animator: Animator) {

        }

        override fun onAnimationCancel(animator: Animator) {
            view.paint?.shader = view.shader
            view.postInvalidate()
        }

        override fun onAnimationRepeat(animator: Animator) {

        }

    }

    class GradientUpdateListener(private val view: LinearGradient) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            val value = valueAnimator.animatedValue ?: return
            // Value 1 gives -2 × screenWidth, which brings the last third of the gradient into
            // view, and REVERSE then runs back toward 0.
            view.offsetX = (-2 * view.screenWidth * (value as Float))
            view.postInvalidate()
        }

    }

    fun setBottomNotCornerRadius(bottomNotCornerRadius: Boolean) {
        this.bottomNotCornerRadius = bottomNotCornerRadius
    }

    fun setCorner(corner: Float) {
        if (cornerRadius != corner) {
            cornerRadius = corner
            postInvalidate()
        }
    }

    fun isBottomNotCornerRadius(): Boolean = bottomNotCornerRadius

    /**
     * The animator is built once and reused, so its listeners are added only once. It runs 9000 ms
     * passes that alternate 0→1 and 1→0, with no end.
     */
    fun startGradientAnimation() {
        if (animator?.isRunning == true) {
            return
        }
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(9000)
            animator?.repeatCount = -1
            animator?.repeatMode = ValueAnimator.REVERSE
            animator?.addUpdateListener(GradientUpdateListener(this))
            animator?.addListener(GradientAnimatorListener(this))
        }
        animator?.start()
    }

    fun stopGradientAnimation() {
        if (animator?.isRunning == true) {
            animator?.cancel()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (restartOnAttach) {
            restartOnAttach = false
            startGradientAnimation()
        }
    }

    /**
     * restartOnAttach is set only when an animation was running, so a view stopped through
     * stopGradientAnimation stays stopped after re-attaching.
     */
    override fun onDetachedFromWindow() {
        if (animator?.isRunning == true) {
            restartOnAttach = true
            animator?.cancel()
        }
        super.onDetachedFromWindow()
    }

    /**
     * Kotlin runs initializers in textual order, and this block comes after every property. That
     * keeps the paint built by initShader from being reset to null afterward, and screenWidth is
     * assigned before initShader reads it.
     */
    init {
        cornerRadius = DeviceUtils.dpToPxF(context, 0f)
        screenWidth = DeviceUtils.getScreenWidth(context)
        initShader(screenWidth)
        startGradientAnimation()
    }
}
