/*
 * A ValueAnimator drives arcsShown, and each change calls invalidate so onDraw paints that many
 * arcs outward from the bottom centre. When idle, all ARCS arcs are drawn. startAnim calls
 * stopAnim first, so repeated starts never leave two animators running.
 */
package mobi.melvevo.usvpn.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import mobi.melvevo.usvpn.R;

/**
 * The connecting animation: wifi arcs that fill in one by one while it runs.
 */
public class LVWifi extends View {
    private static final int ARCS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private int arcsShown = ARCS;

    public LVWifi(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, R.color.connect));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Arcs rise from the bottom middle, so half the width and the full height bound them. For
        // a 200×80 view: min(100, 80) / 4 = 20.
        float step = Math.min(getWidth() / 2f, getHeight()) / ARCS;
        paint.setStrokeWidth(step / 2);
        float centerX = getWidth() / 2f;
        float bottom = getHeight();
        for (int i = 1; i <= arcsShown; i++) {
            // With step 20, the radii are 15, 35, 55 and 75. With the stroke of 10, the outer arc
            // just reaches 80, the top of the view.
            float radius = step * i - step / 4;
            oval.set(centerX - radius, bottom - radius, centerX + radius, bottom + radius);
            // Android's angles run clockwise from 3 o'clock, so 225° to 315° is the top quarter,
            // centred straight up.
            canvas.drawArc(oval, 225, 90, false, paint);
        }
    }

    public void startAnim() {
        stopAnim();
        animator = ValueAnimator.ofInt(1, ARCS);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt(1, ARCS) yields the values 1 to 4 within each one-second cycle.
                arcsShown = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // After a stop, the full icon is shown again rather than the last animated frame.
        arcsShown = ARCS;
        invalidate();
    }
}
