// Stand-in for the support library's drawer arrow drawable: three plain bars, turned as the drawer opens.
package android.support.v7.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class DrawerArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public DrawerArrowDrawable() {
        paint.setColor(Color.WHITE);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float bar = b.height() / 9f;
        canvas.save();
        // Turns the bars as a whole, up to 180°; the library's bars bend into an arrow.
        canvas.rotate(progress * 180f, b.exactCenterX(), b.exactCenterY());
        for (int i = 0; i < 3; i++) {
            float top = b.top + bar * (2 + 2 * i);
            canvas.drawRect(b.left + bar, top, b.right - bar, top + bar, paint);
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        // Fixed at 48 px; the library takes its size from the theme.
        return 48;
    }

    @Override
    public int getIntrinsicHeight() {
        return 48;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
