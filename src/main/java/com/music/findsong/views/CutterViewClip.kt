/*
 * Draws an audio trimming strip: a waveform bitmap (or a centred loading label until one is set),
 * a rounded background, a playhead bar at waveOffset, a highlighted selection between startPos and
 * endPos, and two handles. Positions are kept in view pixels. setRange, setMin and setMax turn
 * times into pixels, while sendClipProgress turns the pixels back into the duration's units.
 * onTouchEvent moves whichever handle was picked on touch-down, keeps a minimum gap between the
 * two, and reports the range on each move and on release. Reports pass through a lazily created
 * Handler to the ClippingListener's onRangeChanged.
 */
package com.music.findsong.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import cutter.ClipMode
import com.smart.music.tools.songfinder.R

/**
 * Define the audio clip control View
 */
class CutterViewClip(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {
    /**
     * Base for both handles: a white rounded bar of the given pixel size, whose path is built once
     * in init and drawn beside a selection edge; subclasses only choose which side of that edge it
     * sits on.
     */
    abstract inner class CutHandle(width: Float, @JvmField val height: Float) {
        @JvmField
        val handlePaint = Paint()
        @JvmField
        var selected: Boolean = false
        @JvmField
        val handlePath = Path()

        abstract val isFacingRight: Boolean
        fun setSelected(selected: Boolean) {
            // Half alpha (127 of 255) marks a picked handle; the selected flag is what
            // onTouchEvent reads to decide which edge a move changes.
            handlePaint.alpha = if (selected) 127 else 255
            this.selected = selected
        }

        /**
         * The bar is centred vertically and shifted into the selection. At density 2 (touchSlop
         * 9dp = 18px, 2dp = 4px, 4/2 = 2 by integer division), the start bar's left edge is
         * startPos + 20 and the end bar's left edge is endPos - 24.
         */
        fun drawHandle(canvas: Canvas, translationX: Float, viewHeight: Int) {
            var translationX = translationX
            var translationY = (viewHeight - height) / 2
            if (isFacingRight) {
                translationX =
                    translationX + DensityUtil.dpToPx(
                        context,
                        touchSlop.toFloat()
                    ) + DensityUtil.dpToPx(
                        context,
                        2f
                    ) / 2
            } else {
                translationX =
                    (translationX - DensityUtil.dpToPx(context, touchSlop.toFloat()) - DensityUtil.dpToPx(
                        context,
                        2f
                    )
                            - DensityUtil.dpToPx(context, 2f) / 2)
            }
            // save/restore keeps this translation from shifting anything drawn after the handle.
            canvas.save()
            canvas.translate(translationX, translationY.toFloat())
            canvas.drawPath(this.handlePath, this.handlePaint)
            canvas.restore()
        }

        init {
            // The corner radius equals the bar width, which rounds the narrow bar's ends.
            val roundRectRadius = width
            this.handlePath.addRoundRect(
                RectF(
                    0f,
                    0f,
                    width,
                    this.height
                ), floatArrayOf(
                    roundRectRadius,
                    roundRectRadius,
                    roundRectRadius,
                    roundRectRadius,
                    roundRectRadius,
                    roundRectRadius,
                    roundRectRadius,
                    roundRectRadius
                ),
                Path.Direction.CW
            )
            this.handlePaint.color = Color.WHITE
        }
    }

    /**
     * A handle indicating the start position of the cut
     */
    inner class StartHandle(width: Float, height: Float) :
        CutHandle(width, height) {
        /**
         * The start bar is drawn to the right of startPos, inside the selection.
         */
        override val isFacingRight: Boolean
            get() = true

    }

    /**
     * A handle indicating the end position of the cut
     */
    inner class EndHandle(width: Float, height: Float) : CutHandle(width, height) {
        /**
         * The end bar is drawn to the left of endPos, inside the selection.
         */
        override val isFacingRight: Boolean
            get() = false

    }

    /**
     * Fill for the whole strip; setMode swaps its colour with paintWave's.
     */
    var paintBackground = Paint()
    /**
     * Colour of the playhead bar drawn at waveOffset.
     */
    var paintCurrent = Paint()
    /**
     * Measured once in init and used only to centre the loading label.
     */
    var loadingTextWidth = 0
    var loadingTextHeight = 0

    lateinit var startHandle: CutHandle
    lateinit var endHandle: CutHandle
    /**
     * Sizes in dp. They are read in init for the handle paths and again on every move for the
     * minimum gap, so changing them later alters the gap but not the drawn bars.
     */
    var handleWidth = 3
    var handleHeight = 15

    /**
     * In dp; used for the hit windows, the handle offset and the minimum gap.
     */
    var touchSlop = 9

    /**
     * Holds the last x seen, not the first, because each move overwrites it, so each deltaX is
     * only the step since the previous event.
     */
    var touchDownX = 0f
    /**
     * Selection edges in pixels from the view's left edge, kept within 0..width by the touch code.
     */
    var startPos = 0f
    var endPos = 0f


    /**
     * In INTERNAL mode onDraw keeps the playhead left of endPos; otherwise it may run to the full
     * width.
     */
    var cutMode = ClipMode.INTERNAL
    /**
     * Playhead x in pixels, assigned from outside; onDraw reads it without changing it.
     */
    @JvmField
    var waveOffset = 0f
    /**
     * The lazy block captures listener when first read, so setClippingListener must be called
     * before the first range report, or reports keep going to the earlier value.
     */
    private val handlerLazy = lazy { ClipHandler(listener) }
    var paintBorder = Paint()
    var paintWave = Paint()
    /**
     * Drawn only while non-null and not recycled; otherwise the loading label shows.
     */
    var bitmap: Bitmap? = null
    var listener: ClippingListener? = null

    /**
     * The unit used here for times is the unit the listener receives back.
     */
    var duration = 0L

    var loadingText: String
    var paintTextLoading = Paint()

    init {
        // Reads the first attribute of the CutterClippingView styleable as the border colour,
        // falling back to colorAccent.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CutterClippingView, 0, 0)
        paintBorder.color = typedArray.getColor(
            0,
            ContextCompat.getColor(context, R.color.colorAccent)
        )
        paintBorder.isAntiAlias = true
        paintBorder.style = Paint.Style.STROKE
        // This 2dp stroke width is the inset repeated throughout the drawing and layout maths
        // below.
        paintBorder.strokeWidth = DensityUtil.dpToPx(context, 2f).toFloat()
        startHandle = StartHandle(
            DensityUtil.dpToPx(context, handleWidth.toFloat())
                .toFloat(),
            DensityUtil.dpToPx(context, handleHeight.toFloat())
                .toFloat()
        )
        endHandle = EndHandle(
            DensityUtil.dpToPx(context, handleWidth.toFloat())
                .toFloat(),
            DensityUtil.dpToPx(context, handleHeight.toFloat())
                .toFloat()
        )
        paintWave.color = context.resources.getColor(R.color.select_color)
        paintBackground.color = context.resources.getColor(R.color.unselect_color)
        paintCurrent.color = context.resources.getColor(com.soldetec.libads.R.color.white)

        loadingText = resources.getString(R.string.loading)
        paintTextLoading.color =
            context.resources.getColor(com.soldetec.libads.R.color.white)
        paintTextLoading.textSize =
            DensityUtil.dpToPx(context, 13f).toFloat()
        // Text bounds are taken once here, so changing loadingText later leaves the centring based
        // on the old size.
        val rect = Rect()
        paintTextLoading.getTextBounds(loadingText, 0, loadingText.length, rect)
        loadingTextWidth = rect.width()
        loadingTextHeight = rect.height()

    }

    /**
     * Used by setMode to colour the selected area.
     */
    private fun setInnerPaintColor(@ColorInt color: Int) {
        paintWave.color = color
    }


    /**
     * Used by setMode to colour the area outside the selection.
     */
    private fun setOutPaintColor(@ColorInt color: Int) {
        paintBackground.color = color
    }

    fun setClippingListener(listener: ClippingListener?) {
        this.listener = listener
    }

    /**
     * Builds the selection shape from startPos to endPos, inset half the border stroke sideways
     * and a full stroke (2dp) top and bottom, with equal corner radii.
     */
    fun buildRoundRectPath(radius: Float): Path {
        val path = Path()
        path.addRoundRect(
            RectF(
                startPos + DensityUtil.dpToPx(
                    context,
                    2f
                ) / 2, DensityUtil.dpToPx(context, 2f)
                    .toFloat(), endPos
                        - DensityUtil.dpToPx(context, 2f) / 2,
                (height - DensityUtil.dpToPx(context, 2f)).toFloat()
            ),
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius),
            Path.Direction.CW
        )
        return path
    }

    /**
     * Determine if the position of the touch is near the start position of the cut
     */
    fun isTouchingStartHandle(touchX: Float): Boolean {
        // The window runs 70dp outward and 30dp plus touchSlop inward. At density 2 with startPos
        // 100, it is the open interval -40..178.
        return touchX > startPos - DensityUtil.dpToPx(
            context,
            70f
        ) && touchX < startPos + DensityUtil.dpToPx(
            context,
            30f
        ) + DensityUtil.dpToPx(
            context,
            touchSlop.toFloat()
        )
    }

    /**
     * Determine if the position of the touch is near the end position of the cut
     */
    fun isTouchingEndHandle(touchX: Float): Boolean {
        // Mirror of the start window: 30dp plus touchSlop inward (left) and 70dp outward (right)
        // of endPos.
        return touchX > (endPos - DensityUtil.dpToPx(
            context,
            30f
        ) - DensityUtil.dpToPx(context, touchSlop.toFloat()))
                && touchX < endPos + DensityUtil.dpToPx(
            context,
            70f
        )
    }

    /**
     * Maps pixels to time by the fraction of the width. With width 1000, duration 180000, startPos
     * 250 and endPos 750, it sends 45000 and 135000.
     */
    fun sendClipProgress() {
        val message = handlerLazy.value.obtainMessage()
        message.arg1 = ((startPos / width) * duration).toLong().toInt()
        message.arg2 = ((endPos / width) * duration).toLong().toInt()
        handlerLazy.value.sendMessage(message)
    }

    /**
     * Converts times to pixels using the current width, so it is only meaningful after layout; a
     * later onSizeChanged resets these positions to the full width.
     */
    fun setRange(startPos: Float, endPos: Float, duration: Float) {
        this.startPos = startPos / duration * width
        this.endPos = endPos / duration * width
        this.duration = duration.toLong()
        postInvalidate()
    }

    /** Moves the start to the left handle's [time] in ms (its -/+ buttons) and reports the range. */
    fun setMin(time: Long) {
        // Without a duration there is no pixel-to-time scale, so it does nothing.
        if (duration <= 0) return
        // The end is recomputed from pixels so the reported pair matches what is drawn.
        val end = Math.round(endPos / width * duration).toLong()
        // Coerced so the start never passes the end. With width 1000, duration 60000 and endPos
        // 500, setMin(40000) gives 666.7, which is clamped to 500 and reported as (30000, 30000).
        startPos = (time.toFloat() / duration * width).coerceAtMost(endPos)
        invalidate()
        sendRange(minOf(time, end), end)
    }

    /** Moves the end to the right handle's [time] in ms (its -/+ buttons) and reports the range. */
    fun setMax(time: Long) {
        // Same guard as setMin: the conversion needs a positive duration.
        if (duration <= 0) return
        val start = Math.round(startPos / width * duration).toLong()
        // Coerced so the end never falls below the start pixel; the reported end is raised to the
        // start the same way.
        endPos = (time.toFloat() / duration * width).coerceAtLeast(startPos)
        invalidate()
        sendRange(start, maxOf(time, start))
    }

    /**
     * Message arg fields are Int, so the times are truncated with toInt and must fit in Int to
     * arrive intact.
     */
    private fun sendRange(start: Long, end: Long) {
        val message = handlerLazy.value.obtainMessage()
        message.arg1 = start.toInt()
        message.arg2 = end.toInt()
        handlerLazy.value.sendMessage(message)
    }

    /**
     * @param canvas 为了显示图像
     */
    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The waveform is offset by half the stroke horizontally and a full stroke vertically;
        // drawing with paintBorder applies that paint's alpha.
        if (bitmap != null && !bitmap!!.isRecycled) {
            canvas.drawBitmap(
                bitmap!!,
                (DensityUtil.dpToPx(context, 2f) / 2).toFloat(),
                DensityUtil.dpToPx(context, 2f)
                    .toFloat(), paintBorder
            )
        } else {
            if (!TextUtils.isEmpty(loadingText)) {
                // x is the label's left edge; y is the baseline, placed so the text's measured
                // height sits around the vertical middle.
                val x = (width - loadingTextWidth) / 2
                val y = (height + loadingTextHeight) / 2
                canvas.drawText(loadingText, x.toFloat(), y.toFloat(), paintTextLoading)
            }
        }

        val roundRadius = DensityUtil.dpToPx(context, 5f)
            .toFloat()
        var path = Path()
        // The background rectangle uses the same insets as the selection path, so the two outlines
        // line up.
        val boarder = RectF(
            (DensityUtil.dpToPx(
                context,
                2f
            ) / 2).toFloat(),
            DensityUtil.dpToPx(context, 2f)
                .toFloat(),
            (width
                    - DensityUtil.dpToPx(context, 2f) / 2)
                .toFloat(),
            (height
                    - DensityUtil.dpToPx(context, 2f))
                .toFloat()
        )
        path.addRoundRect(
            boarder, floatArrayOf(
                roundRadius,
                roundRadius,
                roundRadius,
                roundRadius,
                roundRadius,
                roundRadius,
                roundRadius,
                roundRadius
            ), Path.Direction.CW
        )
        canvas.drawPath(path, paintBackground)


        // In EXTERNAL mode the selection is not the kept region, so the playhead is only limited
        // by the view's width.
        val endX = if (cutMode == ClipMode.INTERNAL) endPos else this.width.toFloat()
        canvas.save()
        var radius = 0f
        // Clamps the playhead to at most 4dp left of endX. At density 2 with endX 500, a
        // waveOffset of 495 is drawn at 492.
        val left = if (waveOffset > endX - DensityUtil.dpToPx(
                context,
                2f
            ) - DensityUtil.dpToPx(
                context,
                2f
            )
        ) endX - DensityUtil.dpToPx(
            context,
            2f
        ) - DensityUtil.dpToPx(
            context,
            2f
        ) else waveOffset
        // radius is always 0 here, so this translation is horizontal only.
        canvas.translate(left, radius)
        // After translation the bar spans 1dp to 3dp, a 2dp-wide line inset from the top and
        // bottom by the stroke width.
        canvas.drawRect(
            (DensityUtil.dpToPx(
                context,
                2f
            ) / 2).toFloat(),
            DensityUtil.dpToPx(context, 2f).toFloat(),
            (DensityUtil.dpToPx(
                context,
                2f
            ) + DensityUtil.dpToPx(context, 2f) / 2).toFloat(),
            (height
                    - DensityUtil.dpToPx(context, 2f)).toFloat(), paintCurrent
        )
        canvas.restore()

        // 画波纹
        path = buildRoundRectPath(DensityUtil.dpToPx(context, 5f).toFloat())
        // The selection fill is painted after the background and the playhead, so it sits on top
        // of both.
        canvas.drawPath(path, paintWave)

        path = buildRoundRectPath(DensityUtil.dpToPx(context, 5f).toFloat())
        // The same shape is stroked with the border paint to outline the selection.
        canvas.drawPath(path, paintBorder)

        // Handles are drawn last so they stay above the fill and the border.
        startHandle.drawHandle(canvas, startPos, height)
        endHandle.drawHandle(canvas, endPos, height)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Any earlier range is discarded on resize; the selection becomes the whole width.
        startPos = 0f
        endPos = width.toFloat()
        // Reports the area inside the border: at density 2 and 1000 px wide, that is 996 px, with
        // the height reduced by 8 px.
        listener?.onSizeChanged(
            width - DensityUtil.dpToPx(
                context,
                2f
            ),
            height - DensityUtil.dpToPx(context, 2f) * 2
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
                // Both flags can be set when the two windows overlap; the move branch then favours
                // the start handle.
                startHandle.setSelected(isTouchingStartHandle(event.x))
                endHandle.setSelected(isTouchingEndHandle(event.x))
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.x - touchDownX
                touchDownX = event.x
                if (startHandle.selected) {
                    // The move applies only while the finger stays within the handle's window, and
                    // that window moves with the handle.
                    if (isTouchingStartHandle(event.x)) {
                        startPos += deltaX
                        if (startPos < 0) {
                            startPos = 0f
                        }
                        // Minimum gap is 2dp + 2·handleWidth + 2·touchSlop, each rounded
                        // separately. At density 2 that is 4 + 12 + 36 = 52 px, so startPos stops
                        // 52 px left of endPos.
                        if (startPos >= endPos - (DensityUtil.dpToPx(
                                context,
                                2f
                            ) + DensityUtil.dpToPx(context, handleWidth.toFloat()) * 2 + DensityUtil.dpToPx(
                                context,
                                touchSlop.toFloat()
                            ) * 2)
                        ) {
                            startPos =
                                endPos - (DensityUtil.dpToPx(
                                    context,
                                    2f
                                ) + DensityUtil.dpToPx(context, handleWidth.toFloat()) * 2 + DensityUtil.dpToPx(
                                    context,
                                    touchSlop.toFloat()
                                ) * 2)
                        }
                    }
                } else if (endHandle.selected && isTouchingEndHandle(event.x)) {
                    // The end edge is clamped to the width and held at least the same 52 px (at
                    // density 2) right of startPos.
                    endPos += deltaX
                    if (endPos > width) {
                        endPos = width.toFloat()
                    }
                    if (endPos <= startPos + (DensityUtil.dpToPx(
                            context,
                            2f
                        ) + DensityUtil.dpToPx(context, handleWidth.toFloat()) * 2 + DensityUtil.dpToPx(
                            context,
                            touchSlop.toFloat()
                        ) * 2)
                    ) {
                        endPos = startPos + (DensityUtil.dpToPx(
                            context,
                            2f
                        ) + DensityUtil.dpToPx(context, handleWidth.toFloat()) * 2 + DensityUtil.dpToPx(
                            context,
                            touchSlop.toFloat()
                        ) * 2)
                    }
                }
                // Every move, even one that changed nothing, redraws and sends a range report.
                invalidate()
                sendClipProgress()
                return false
            }
            MotionEvent.ACTION_UP -> {
                startHandle.setSelected(false)
                endHandle.setSelected(false)
                // Release sends the final range once more after clearing the highlights.
                sendClipProgress()
            }
            // Cancel only clears the highlights; no range is reported.
            MotionEvent.ACTION_CANCEL -> {
                startHandle.setSelected(false)
                endHandle.setSelected(false)
            }
            else -> return false
        }
        return true
    }

    fun setWaveBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        postInvalidate()
    }

    /**
     * Swaps the fill colours so the highlighted colour marks either the inside or the outside of
     * the selection.
     */
    fun setMode(mode: ClipMode) {
        when (mode) {
            ClipMode.INTERNAL -> {
                setInnerPaintColor(resources.getColor(R.color.select_color))
                setOutPaintColor(resources.getColor(R.color.unselect_color))
            }

            ClipMode.EXTERNAL -> {
                setInnerPaintColor(resources.getColor(R.color.unselect_color))
                setOutPaintColor(resources.getColor(R.color.select_color))
            }
        }
        // The redraw is only posted, so when this runs on the UI thread cutMode is already updated
        // by the time onDraw runs.
        postInvalidate()
        cutMode = mode
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds it, which is the
     * thread that first reads handlerLazy; listener calls arrive on that thread.
     */
    class ClipHandler(@JvmField val clippingListener: ClippingListener?) :
        Handler() {
        public override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (clippingListener != null) {
                // Widens the Int message args back to Long for the listener.
                clippingListener.onRangeChanged(msg.arg1.toLong(), msg.arg2.toLong())
            }
        }
    }

    /**
     * onRangeChanged gets start and end in the same units as duration; onSizeChanged gets the
     * inner area in pixels.
     */
    interface ClippingListener {
        fun onRangeChanged(startPos: Long, endPos: Long)

        fun onSizeChanged(w: Int, h: Int)
    }

    object DensityUtil {
        /**
         * According to the resolution of the mobile phone will dpi units into pixels
         */
        fun dpToPx(context: Context, dpValue: Float): Int {
            // Adding 0.5 before truncation rounds to the nearest pixel. 2dp at density 2.75 gives
            // 5.5 + 0.5 = 6 px.
            return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
        }
    }
}
