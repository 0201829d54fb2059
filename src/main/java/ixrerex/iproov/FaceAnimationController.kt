/*
 * Steps a MotionLayout through a repeating cycle of animation stages and colors its image views.
 * bindLayout has to run first: it finds the child views, sets their content descriptions and sets
 * isInitialized, and until then startIfReady and reset return at once. While isAnimating is true,
 * each onTransitionCompleted call advances stage one step and passes the next pair of ids to the
 * container's Z. It wraps from SUCCESS back to START, so the cycle repeats until reset clears the
 * flag. The gpaIntro flag given to bindLayout decides whether FLASH is part of the cycle and which
 * intro text the views carry.
 */
package ixrerex.iproov

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.MotionLayout.TransitionListener
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.ixrerex.iproov.R
import javax.security.auth.Destroyable

internal class FaceAnimationController(var context: Context?) : TransitionListener, Destroyable {
    /**
     * Never cleared once bindLayout sets it.
     */
    private var isInitialized = false

    /**
     * When true, the cycle puts FLASH between FOCUS and SUCCESS; otherwise FOCUS goes straight to
     * SUCCESS.
     */
    private var gpaIntro = false
    /**
     * Set by startIfReady or beginAppear and cleared only by reset; onTransitionCompleted advances
     * only while it is true, and isDestroyed reports its negation.
     */
    private var isAnimating = false

    /**
     * Null until bindLayout; every use is null-safe, so calls made before binding leave the views
     * untouched.
     */
    private var animationContainer: MotionLayout? = null

    private var faceView: ImageView? = null
    private var faceOvalMaskView: ImageView? = null

    private var checkmarkView: ImageView? = null
    private var checkmarkCircleView: ImageView? = null

    private var crosshairTopLeftView: ImageView? = null
    private var crosshairTopRightView: ImageView? = null
    private var crosshairBottomLeftView: ImageView? = null
    private var crosshairBottomRightView: ImageView? = null

    private var progressLaneView: ImageView? = null
    private var progressBarView: ImageView? = null

    /**
     * The stage the current transition leads into; onTransitionCompleted reads it to pick the next
     * pair of ids, and reset returns it to START.
     */
    private var stage: Stage = Stage.START

    private enum class Stage {
        START,
        APPEAR,
        ALIGN,
        FOCUS,
        FLASH,
        SUCCESS
    }

    /**
     * Checking isAnimating first means repeated calls start the cycle only once; after reset, a
     * new call starts it again.
     */
    @Synchronized
    fun startIfReady() {
        if (!isInitialized) return
        if (!isAnimating) {
            isAnimating = true
            beginAppear()
        }
    }

    /**
     * Acts only while stage is START, so calling it mid-cycle changes nothing; registering this
     * object as the transition listener is what routes completions into onTransitionCompleted.
     */
    @Synchronized
    fun beginAppear() {
        if (stage == Stage.START) {
            animationContainer?.setTransitionListener(this)
            animationContainer?.Z(R.id.start, R.id.appear)
            stage = Stage.APPEAR
            isAnimating = true
            animationContainer?.d0()
        }
    }

    /**
     * Does nothing unless bound and animating; clearing isAnimating turns any later
     * onTransitionCompleted call into a no-op, and stage START lets beginAppear act again.
     */
    @Synchronized
    fun reset() {
        if (!isInitialized) return
        if (isAnimating) {
            stage = Stage.START
            animationContainer?.let { it.k0(R.id.start, it.O(R.id.start)) }
            animationContainer?.f0()
            isAnimating = false
        }
    }

    /**
     * Delegates to reset, so a destroyed controller can be started again.
     */
    override fun destroy() {
        reset()
    }

    /**
     * True whenever no animation runs, including before the first start.
     */
    override fun isDestroyed(): Boolean {
        return !isAnimating
    }

    /**
     * Example with gpaIntro false: completing while stage is FOCUS sets stage to SUCCESS and
     * passes the focus and success ids. The next completions go SUCCESS to START and then START to
     * APPEAR, so one cycle is five steps, or six with FLASH.
     */
    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
        if (isAnimating) {
            // run the animation in an endless loop as long as the
            // animation doesn't get stopped

            if (gpaIntro) {
                when (stage) {
                    Stage.START -> {
                        stage = Stage.APPEAR
                        animationContainer?.Z(R.id.start, R.id.appear)
                    }

                    Stage.APPEAR -> {
                        stage = Stage.ALIGN
                        animationContainer?.Z(R.id.appear, R.id.align)
                    }

                    Stage.ALIGN -> {
                        stage = Stage.FOCUS
                        animationContainer?.Z(R.id.align, R.id.focus)
                    }

                    Stage.FOCUS -> {
                        stage = Stage.FLASH
                        animationContainer?.Z(R.id.focus, R.id.flash)
                    }

                    Stage.FLASH -> {
                        stage = Stage.SUCCESS
                        animationContainer?.Z(R.id.flash, R.id.success)
                    }

                    Stage.SUCCESS -> {
                        stage = Stage.START
                        animationContainer?.Z(R.id.success, R.id.start)
                    }
                }
            } else {
                // Here FOCUS leads straight to SUCCESS; a FLASH stage falls into the empty else
                // branch and is left unchanged.
                when (stage) {
                    Stage.START -> {
                        stage = Stage.APPEAR
                        animationContainer?.Z(R.id.start, R.id.appear)
                    }

                    Stage.APPEAR -> {
                        stage = Stage.ALIGN
                        animationContainer?.Z(R.id.appear, R.id.align)
                    }

                    Stage.ALIGN -> {
                        stage = Stage.FOCUS
                        animationContainer?.Z(R.id.align, R.id.focus)
                    }

                    Stage.FOCUS -> {
                        stage = Stage.SUCCESS
                        animationContainer?.Z(R.id.focus, R.id.success)
                    }

                    Stage.SUCCESS -> {
                        stage = Stage.START
                        animationContainer?.Z(R.id.success, R.id.start)
                    }

                    else -> {}
                }
            }

            // Called on every completion while animating, even when the stage did not change.
            animationContainer?.d0()
        }
    }

    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
        // Nothing to do here
    }

    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
        // Nothing to do here
    }

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
        TODO("Not yet implemented")
    }

    /**
     * Resets before reassigning animationContainer, so the old container is the one returned to
     * START. isInitialized is set last, after the views and descriptions are in place, and the
     * shared monitor keeps startIfReady and reset from seeing a half-bound controller. It does not
     * start the animation; call startIfReady afterwards.
     */
    @Synchronized
    fun bindLayout(animationContainer: MotionLayout, gpaIntro: Boolean) {
        // reset the old layout
        if (isAnimating) {
            reset()
        }

        this.animationContainer = animationContainer
        // bind all related children to the new container
        faceView = animationContainer.findViewById(R.id.iv_face)
        faceOvalMaskView = animationContainer.findViewById(R.id.iv_face_oval_mask)
        crosshairBottomLeftView = animationContainer.findViewById(R.id.iv_crosshair_bl)
        crosshairBottomRightView = animationContainer.findViewById(R.id.iv_crosshair_br)
        crosshairTopLeftView = animationContainer.findViewById(R.id.iv_crosshair_tl)
        crosshairTopRightView = animationContainer.findViewById(R.id.iv_crosshair_tr)
        checkmarkView = animationContainer.findViewById(R.id.iv_checkmark)
        checkmarkCircleView = animationContainer.findViewById(R.id.iv_checkmark_circle)
        progressLaneView = animationContainer.findViewById(R.id.iv_progress_lane)
        progressBarView = animationContainer.findViewById(R.id.iv_progress_bar)
        // apply content description
        this.gpaIntro = gpaIntro
        // All four views get the same text, chosen by gpaIntro; with a null context each
        // description becomes null.
        val introTextRes = if (gpaIntro) R.string.iproov_intro_gpa else R.string.iproov_intro_la
        faceOvalMaskView?.contentDescription = context?.resources?.getString(introTextRes)
        faceView?.contentDescription = context?.resources?.getString(introTextRes)
        checkmarkView?.contentDescription = context?.resources?.getString(introTextRes)
        checkmarkCircleView?.contentDescription = context?.resources?.getString(introTextRes)
        // Mark as initialized
        isInitialized = true
    }

    /**
     * Before bindLayout every view is null, so only the theme lookup has any effect.
     */
    fun applyTheme(resources: Resources, @ColorInt tintColor: Int, @ColorInt backgroundColor: Int) {
        // update the animation container background
        animationContainer?.setBackgroundColor(backgroundColor)

        // get the custom theme attrs
        val theme = context?.theme
        val attrs = TypedValue()
        val attrBase: Int = R.style.Iproov_Customization
        // Uses the resolved data of the iproov_customization attribute when the context theme
        // defines it, and Iproov_Customization otherwise.
        val attrId = if (theme != null && theme.resolveAttribute(R.attr.iproov_customization, attrs, true)) {
            attrs.data
        } else {
            attrBase
        }
        // apply custom theme
        val customThemedContext: Context = ContextThemeWrapper(context, attrId)

        // update the ImageViews
        val ovalMaskDrawable: Drawable? = ResourcesCompat.f(
            resources,
            R.drawable.ic_face_oval_mask,
            customThemedContext.theme
        )
        faceOvalMaskView?.setImageDrawable(ovalMaskDrawable)
        crosshairTopLeftView?.drawable?.let { DrawableCompat.n(it, tintColor) }
        // The other three corners get the top-left crosshair's own drawable object after it has
        // gone through DrawableCompat.n, so all four show the same drawable.
        crosshairBottomLeftView?.setImageDrawable(crosshairTopLeftView?.drawable)
        crosshairBottomRightView?.setImageDrawable(crosshairTopLeftView?.drawable)
        crosshairTopRightView?.setImageDrawable(crosshairTopLeftView?.drawable)
        faceView?.drawable?.let { DrawableCompat.n(it, tintColor) }
        checkmarkView?.drawable?.let { DrawableCompat.n(it, tintColor) }
        checkmarkCircleView?.drawable?.let { DrawableCompat.n(it, tintColor) }
        progressLaneView?.drawable?.let { DrawableCompat.n(it, tintColor) }
        progressBarView?.drawable?.let { DrawableCompat.n(it, tintColor) }
    }
}
