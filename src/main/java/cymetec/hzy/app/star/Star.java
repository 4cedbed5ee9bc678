/*
 * Draws five stars in a row and lets a touch set the rating. onMeasure sizes each star from an
 * exact height or a 20dp default. onDraw paints each star in the normal colour and then paints
 * over its filled part in the select colour through a clip. onTouchEvent turns the touch x into a
 * whole mark and reports changes to the listener. The shared mark is kept within 0 to 5 by
 * setMark, which also redraws.
 */
package cymetec.hzy.app.star;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cymetec.hzy.app.R;

/**
 * Five-star rating bar. The mark (0 to 5) fills the stars from the left, a fraction partly; a
 * touch sets a whole mark from 1 to 5 while touch is allowed.
 */
public class Star extends View {
    private static final int COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int defaultSize;
    private final int spacing;
    private float mark = 0f;
    private boolean allowTouch = true;
    private OnStarChangeListener listener;

    public Star(Context context) {
        this(context, null);
    }

    public Star(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The 20dp star size and 4dp gap are converted to whole pixels; at density 2 they are 40px
        // and 8px.
        defaultSize = (int) (20 * density);
        spacing = (int) (4 * density);
    }

    public float getMark() {
        return mark;
    }

    public void setMark(float mark) {
        // Values outside the range are clamped, so -1 becomes 0 and 7 becomes 5.
        this.mark = Math.max(0f, Math.min(COUNT, mark));
        invalidate();
    }

    public void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    public void setStarChangeListener(OnStarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = defaultSize;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            size = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        }
        // With 40px stars and 8px gaps the wanted width is 5*40 + 4*8 = 232 plus padding.
        // resolveSize then fits the width and height within the parent's limits.
        int width = getPaddingLeft() + getPaddingRight() + COUNT * size + (COUNT - 1) * spacing;
        int height = getPaddingTop() + getPaddingBottom() + size;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int starSize() {
        // Drawing and touch use the laid-out height rather than the measured size, so the stars
        // follow the view's real height. A negative result clamps to 0.
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = starSize();
        int normal = ContextCompat.getColor(getContext(), R.color.star_normal_color);
        int select = ContextCompat.getColor(getContext(), R.color.star_select_color);
        for (int i = 0; i < COUNT; i++) {
            float left = getPaddingLeft() + i * (size + spacing);
            starPath(left, getPaddingTop(), size);
            paint.setColor(normal);
            canvas.drawPath(path, paint);
            // The fill for star i is the mark minus i, clamped to 0..1. A mark of 3.5 fills the
            // first three stars, half of the fourth and none of the fifth.
            float fill = Math.max(0f, Math.min(1f, mark - i));
            if (fill > 0f) {
                canvas.save();
                // The clip limits the second draw to the left part of the star given by the fill
                // fraction. restore removes the clip before the next star.
                canvas.clipRect(left, getPaddingTop(), left + size * fill, getPaddingTop() + size);
                paint.setColor(select);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Builds a ten-point outline into the shared path. The points alternate between the outer
     * radius and an inner radius of 0.4 times it, 36 degrees apart, starting at the top point.
     */
    private void starPath(float left, float top, float size) {
        path.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowTouch) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int cell = starSize() + spacing;
                float x = event.getX() - getPaddingLeft();
                // Each star claims its own width plus the gap after it. With 40px stars and 8px
                // gaps, x = 100 gives 100/48 = 2, so the mark is 3. A touch left of the first star
                // still clamps to 1.
                int newMark = cell <= 0 ? COUNT : (int) (x / cell) + 1;
                newMark = Math.max(1, Math.min(COUNT, newMark));
                // The listener fires only when the whole mark changes, so dragging within one star
                // sends nothing.
                if (newMark != mark) {
                    setMark(newMark);
                    if (listener != null) {
                        listener.onStarChange(mark);
                    }
                }
                // Every event is consumed while touch is allowed, so the view keeps receiving the
                // move and up events of the gesture.
                return true;
            default:
                return true;
        }
    }

    public interface OnStarChangeListener {
        void onStarChange(Float mark);
    }
}
