// Stand-in for the MenuBadge library: an icon with a red count circle drawn over it.
package menu.badge.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public class BadgeDrawable extends Drawable {
    private final Drawable icon;
    private final int count;
    private final BadgeStyle style;
    private final int defaultSize;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BadgeDrawable(Drawable icon, int count, BadgeStyle style, float density) {
        this.icon = icon;
        this.count = count;
        this.style = style;
        this.defaultSize = (int) (24 * density);
        circlePaint.setColor(Color.RED);
        circlePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public int getCount() {
        return count;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (icon != null) {
            icon.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (icon != null) {
            icon.draw(canvas);
        }
        if (count <= 0) {
            return;
        }
        int size = (int) (Math.min(bounds.width(), bounds.height()) * style.getScale());
        if (size <= 0) {
            return;
        }
        Rect badge = new Rect();
        Gravity.apply(style.getGravity(), size, size, bounds, badge, View.LAYOUT_DIRECTION_LTR);
        float radius = size / 2f;
        canvas.drawCircle(badge.exactCenterX(), badge.exactCenterY(), radius, circlePaint);
        String label = count > 99 ? "99+" : String.valueOf(count);
        textPaint.setTextSize(radius * (label.length() > 2 ? 0.8f : 1.1f));
        float textY = badge.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(label, badge.exactCenterX(), textY, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return icon != null ? icon.getIntrinsicWidth() : defaultSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return icon != null ? icon.getIntrinsicHeight() : defaultSize;
    }

    @Override
    public void setAlpha(int alpha) {
        if (icon != null) {
            icon.setAlpha(alpha);
        }
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (icon != null) {
            icon.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
