/*
 * Draws a circular progress ring for song playback. The constructor reads ring and thumb size and
 * colour from XML attributes, then initPaint builds the two paints from those values. setDuration
 * stores the played and total milliseconds and requests a redraw. onDraw then sweeps an arc
 * clockwise from the top in proportion to progress, with a small dot at the start and a thumb dot
 * at the arc's end.
 */
package com.calrezo.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calrezo.widget.R;

public class MusicProgressBar extends View
{
    /**
     * 进度条圆环的宽度
     */
    private int ringWidth = 1;

    private int ringColor = 0xFF2680EB;

    /**
     * Thumb dot radius in pixels; thumb_radius overrides it.
     */
    private int thumbRadius = 2;

    private int thumbColor = 0xFF2680EB;

    /**
     * 进度条圆环的画笔
     */
    private Paint ringPaint;

    private Paint thumbPaint;

    /**
     * 当前播放多少毫秒
     */
    private int currentDuration = 0;

    /**
     * 一首歌曲多少毫秒
     */
    private int duration = 3 * 60 * 1000;

    public MusicProgressBar(Context context)
    {
        this(context, null);
    }

    public MusicProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MusicProgressBar(Context context,
            AttributeSet attrs,
            int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = null;
        try
        {
            typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.MusicProgressBar);
            // getDimensionPixelSize returns the field's current value when the attribute is
            // absent, so unset attributes keep the defaults above.
            ringWidth = typedArray.getDimensionPixelSize(
                    R.styleable.MusicProgressBar_ring_width, ringWidth);
            ringColor = typedArray.getColor(
                    R.styleable.MusicProgressBar_ring_color, ringColor);

            thumbRadius = typedArray.getDimensionPixelSize(
                    R.styleable.MusicProgressBar_thumb_radius, thumbRadius);
            thumbColor = typedArray.getColor(
                    R.styleable.MusicProgressBar_thumb_color, thumbColor);
        } catch (Exception e)
        {
            // If reading fails, fields already assigned keep their new values, the rest keep
            // defaults, and paints are still built below.
            Log.e(this.getClass().getName(), this.getClass().getSimpleName(), e);
        } finally
        {
            if (typedArray != null)
            {
                typedArray.recycle();
            }
        }

        // Paints copy the colours and widths once here, so changing those fields later would not
        // affect drawing.
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0)
        {
            return;
        }

        float centerX = width / 2f;
        float centerY = height / 2f;

        /**
         * 为了让外部的大圆环显示完整,而且为了让表项小圆点也显示完整,所以需要减小半径,避免大小圆环出界
         */
        float radius = centerX - (thumbRadius * 2 > ringWidth
                ? (thumbRadius * 2 - ringWidth) / 2f : 0);
        // Example: width 100, height 60, thumbRadius 2, ringWidth 1 gives inset (4-1)/2 = 1.5, so
        // radius = 30 - 1.5 = 28.5.
        if (width > height)
        {
            /**
             * 如果宽度>高度,取高度的一半为半径
             */
            radius = centerY - (thumbRadius * 2 > ringWidth
                    ? (thumbRadius * 2 - ringWidth) / 2f : 0);
        }

        /**
         * 通过已播放时长和总时长算出当前播放的比例
         */
        float sweepAngle = duration == 0 ? 0 : currentDuration * 360f / duration;

        /**
         * 进度为0时不绘制圆环
         */
        if (sweepAngle == 0)
        {
            // Returning here also skips both dots, so nothing is drawn at zero progress.
            return;
        }

        // Example: 45000 of 180000 ms gives sweepAngle 90, so the arc covers the top-right
        // quarter.
        RectF rect = new RectF(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);
        /**
         * 圆环通过画一个从270度的位置开始转sweepAngle个度数的弧线来表现
         */
        canvas.drawArc(rect, 270f, sweepAngle, false, ringPaint);

        /**
         * 在圆环起点(270度处)画一个圆点
         */
        canvas.drawCircle(
                (centerX + (float) ((radius - ringWidth / 2f) * Math.cos(
                        1.5f * Math.PI))),
                (centerY + (float) ((radius - ringWidth / 2f) * Math.sin(
                        1.5f * Math.PI))), ringWidth / 2f,
                thumbPaint);

        /**
         * 画小圆点
         * 1、使用三角函数计算出小圆点圆心坐标
         * 2、再在小圆点的圆心处画一个小圆
         */
        canvas.drawCircle(
                (centerX + (float) ((radius - ringWidth / 2f) * Math.cos(
                        (270 + sweepAngle) / 180 * Math.PI))),
                (centerY + (float) ((radius - ringWidth / 2f) * Math.sin(
                        (270 + sweepAngle) / 180 * Math.PI))), thumbRadius,
                thumbPaint);
    }

    private void initPaint()
    {
        ringPaint = new Paint();
        // STROKE draws only the arc's outline, ringWidth pixels thick.
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setAntiAlias(true);
    }

    public void setDuration(int currentDuration, int duration)
    {
        // Negative totals are ignored and the previous progress stays.
        if (duration < 0)
        {
            return;
        }
        if (currentDuration > duration)
        {
            // Example: (200000, 180000) stores 180000 played, a full circle.
            currentDuration = duration;
        }
        this.currentDuration = currentDuration;
        this.duration = duration;

        // invalidate schedules onDraw so the new progress is shown.
        invalidate();
    }

}
