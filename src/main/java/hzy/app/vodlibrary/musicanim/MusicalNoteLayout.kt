/*
 * Rotates a round cover in the bottom-end corner and adds a note each second that floats up and to
 * the left as it fades. start() and cancel() set a shared isStarted flag. Detaching pauses the
 * rotation and stops the notes; attaching restarts them only when the view is started and the
 * rotation is paused. The rotation is paused rather than cancelled, so it goes on from the same
 * angle, and each note removes itself when its fade ends.
 */
package hzy.app.vodlibrary.musicanim

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * 音符动画：圆形封面旋转，并不断飘出音符
 */
class MusicalNoteLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val density = resources.displayMetrics.density
    private val discView = ImageView(context)
    /**
     * The cover makes a full turn every 4 s, repeated without end at constant speed.
     */
    private val discAnimator = ObjectAnimator.ofFloat(discView, "rotation", 0f, 360f).apply {
        duration = 4000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }
    /**
     * The runnable posts itself again after 1000 ms until removeCallbacks stops it, so one note is
     * added per second while the view runs.
     */
    private val noteRunnable = object : Runnable {
        override fun run() {
            addNote()
            postDelayed(this, 1000)
        }
    }
    private var isStarted = false

    init {
        // The cover is 40 dp square; e.g. density 3 gives 120 px.
        val size = (40 * density).toInt()
        addView(discView, LayoutParams(size, size, Gravity.BOTTOM or Gravity.END))
    }

    fun setImageUrl(url: String) {
        Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(discView)
    }

    fun setImageUrl(@DrawableRes res: Int) {
        Glide.with(this).load(res).apply(RequestOptions.circleCropTransform()).into(discView)
    }

    /**
     * 播放中会反复调用，已开始时不重复开始
     */
    fun start() {
        if (isStarted) {
            return
        }
        isStarted = true
        // A paused rotation resumes from its current angle; otherwise it starts from 0.
        if (discAnimator.isPaused) discAnimator.resume() else discAnimator.start()
        // The early return above keeps a second chain of notes from being posted when start() is
        // called again.
        post(noteRunnable)
    }

    fun cancel() {
        isStarted = false
        discAnimator.pause()
        // Notes already on screen finish their animation and remove themselves.
        removeCallbacks(noteRunnable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view started before it was attached is not paused, so this branch runs only after a
        // detach while started, and the note chain is posted exactly once.
        if (isStarted && discAnimator.isPaused) {
            discAnimator.resume()
            post(noteRunnable)
        }
    }

    override fun onDetachedFromWindow() {
        // The rotation is paused even when the view was never started; start() then resumes it
        // rather than starting over.
        discAnimator.pause()
        removeCallbacks(noteRunnable)
        super.onDetachedFromWindow()
    }

    private fun addNote() {
        val note = TextView(context)
        note.text = "♪"
        note.textSize = 16f
        note.setTextColor(Color.WHITE)
        addView(note, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        // Each note moves 40 dp left and 60 dp up, grows to 1.5 times its size and fades over 2 s.
        // With one note added per second, about two notes are visible at a time.
        note.animate().translationX(-40 * density).translationY(-60 * density).scaleX(1.5f).scaleY(1.5f).alpha(0f)
            .setDuration(2000).withEndAction { removeView(note) }.start()
    }
}
