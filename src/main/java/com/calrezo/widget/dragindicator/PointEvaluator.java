/*
 * Animates a Point by interpolating x and y linearly: start + t × (end − start).
 */
package com.calrezo.widget.dragindicator;

import android.animation.TypeEvaluator;

public class PointEvaluator implements TypeEvaluator<Point> {
    @Override
    public Point evaluate(float t, Point startValue, Point endValue) {
        return new Point(startValue.getX() + t * (endValue.getX() - startValue.getX()), startValue.getY() + t * (endValue.getY() - startValue.getY()));
    }
}
