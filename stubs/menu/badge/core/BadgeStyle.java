// Stand-in for the MenuBadge library: badge size (relative to the icon) and position.
package menu.badge.core;

public class BadgeStyle {
    private final float scale;
    private final int gravity;

    private BadgeStyle(float scale, int gravity) {
        this.scale = scale;
        this.gravity = gravity;
    }

    public static BadgeStyle of(float scale, int gravity) {
        return new BadgeStyle(scale, gravity);
    }

    public float getScale() {
        return scale;
    }

    public int getGravity() {
        return gravity;
    }
}
