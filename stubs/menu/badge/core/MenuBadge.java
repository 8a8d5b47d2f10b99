// Stand-in for the MenuBadge library: puts a count badge on a menu item's icon.
package menu.badge.core;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import menu.badge.core.provider.BadgeProvider;

public class MenuBadge {
    private final MenuItem item;
    private final BadgeProvider provider;
    private final Drawable originalIcon;

    private MenuBadge(MenuItem item, BadgeProvider provider) {
        this.item = item;
        this.provider = provider;
        Drawable icon = item.getIcon();
        if (icon instanceof BadgeDrawable) {
            icon = ((BadgeDrawable) icon).getIcon();
        }
        this.originalIcon = icon;
    }

    public static MenuBadge attach(MenuItem item, BadgeProvider provider) {
        return new MenuBadge(item, provider);
    }

    public void setCount(int count) {
        float density = provider.getContext().getResources().getDisplayMetrics().density;
        item.setIcon(new BadgeDrawable(originalIcon, count, provider.getStyle(), density));
    }
}
