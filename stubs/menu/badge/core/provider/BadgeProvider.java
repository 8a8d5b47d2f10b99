// Stand-in for the MenuBadge library: pairs a context with a badge style.
package menu.badge.core.provider;

import android.content.Context;

import menu.badge.core.BadgeStyle;

public class BadgeProvider {
    private final Context context;
    private final BadgeStyle style;

    public BadgeProvider(Context context, BadgeStyle style) {
        this.context = context;
        this.style = style;
    }

    public Context getContext() {
        return context;
    }

    public BadgeStyle getStyle() {
        return style;
    }
}
