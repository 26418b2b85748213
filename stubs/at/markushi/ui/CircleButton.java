/*
 * Replacement for CircleButton (at.markushi:circlebutton, not served here): an ImageView that
 * draws a filled circle in the colour setColor gives, under its image.
 */
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context, AttributeSet attrs) {
        // No colour is read from layout attributes here, while the library's button reads one.
        super(context, attrs);
        setClickable(true);
        paint.setColor(0xFFBDBDBD);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }
}
