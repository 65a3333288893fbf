/*
 * Robolectric tests that draw a MusicProgressBar built from code-made attributes and check the
 * recorded ring arc and thumb circle, and that check PointEvaluator a quarter of the way between
 * two points.
 */
package com.calrezo.SmartPension;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.calrezo.widget.dragindicator.Point;
import com.calrezo.widget.dragindicator.PointEvaluator;
import com.calrezo.widget.progressbar.MusicProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

public class WidgetPartsTest extends AppTest {

    /**
     * The bitmap matches the 100 by 60 layout; the shadow canvas records each shape drawn, with
     * its paint.
     */
    private static ShadowCanvas draw(MusicProgressBar bar) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void progressRingIsDrawnFromItsAttributesAndFollowsTheDuration() {
        MusicProgressBar bar = new MusicProgressBar(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ring_width, "6px").addAttribute(R.attr.ring_color, "#ff00ff00")
                .addAttribute(R.attr.thumb_radius, "5px").addAttribute(R.attr.thumb_color, "#ffff0000").build());
        bar.layout(0, 0, 100, 60);
        bar.setDuration(45000, 180000);
        ShadowCanvas canvas = draw(bar);
        // radius: half the height less the thumb's overhang (2 * 5 - 6) / 2
        ShadowCanvas.ArcPaintHistoryEvent ring = canvas.getDrawnArc(0);
        assertEquals(new RectF(22, 2, 78, 58), ring.oval);
        // 270 degrees points up on the canvas; 45000 of 180000 is a quarter, so the sweep is 0.25
        // * 360 = 90.
        assertEquals(270f, ring.startAngle, 0);
        assertEquals(90f, ring.sweepAngle, 0);
        assertEquals(0xff00ff00, ring.paint.getColor());
        assertEquals(6f, ring.paint.getStrokeWidth(), 0);
        // the thumb at the end of a quarter turn, in the middle of the ring's stroke
        ShadowCanvas.CirclePaintHistoryEvent thumb = canvas.getDrawnCircle(1);
        // A 90 degree sweep from the top ends at 0 degrees, level with the centre (y 30) and to
        // its right.
        assertEquals(75f, thumb.centerX, 0.001);
        assertEquals(30f, thumb.centerY, 0.001);
        assertEquals(5f, thumb.radius, 0);
        assertEquals(0xffff0000, thumb.paint.getColor());

        // With a position past the total and then a negative total, the ring is expected to be
        // drawn full.
        bar.setDuration(500, 100);
        bar.setDuration(10, -1);
        assertEquals(360f, draw(bar).getDrawnArc(0).sweepAngle, 0);
    }

    @Test
    public void pointEvaluatorInterpolatesBetweenTwoPoints() {
        // Each coordinate is start + 0.25 * (end - start): x = 0.25 * 8 = 2, y = 0.25 * -4 = -1.
        Point point = new PointEvaluator().evaluate(0.25f, new Point(0, 0), new Point(8, -4));
        assertEquals(2f, point.getX(), 0);
        assertEquals(-1f, point.getY(), 0);
    }
}
