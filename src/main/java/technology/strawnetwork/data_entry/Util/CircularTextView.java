/*
 * Paints two concentric circles behind the inherited text drawing. The full-radius circle uses the
 * stroke colour and the smaller one the solid colour, so the rim is the ring between them.
 */
package technology.strawnetwork.data_entry.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text drawn on a filled circle with a stroked rim.
 */
public class CircularTextView extends AppCompatTextView {

    private float strokeWidth;
    private int strokeColor, solidColor;

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The radius fits the shorter side: a 40x60 px view gets 20, centred at (20, 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(strokeColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(solidColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - strokeWidth, paint);
        // super.draw runs last, so the text lands on top of both circles.
        super.draw(canvas);
    }

    /**
     * The rim's width in dp.
     */
    public void setStrokeWidth(int dp) {
        // dp becomes pixels: 2 dp at density 3.0 is 6 px, which leaves an inner radius of 14 for
        // that view.
        strokeWidth = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setStrokeColor(String color) {
        strokeColor = Color.parseColor(color);
        invalidate();
    }

    public void setSolidColor(String color) {
        solidColor = Color.parseColor(color);
        invalidate();
    }
}
