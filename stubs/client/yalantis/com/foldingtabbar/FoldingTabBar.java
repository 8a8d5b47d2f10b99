// Stand-in for the FoldingTabBar library: a horizontal bar with one tappable tab per menu item.
package client.yalantis.com.foldingtabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class FoldingTabBar extends LinearLayout {

    public interface OnFoldingItemSelectedListener {
        boolean onFoldingItemSelected(MenuItem item);
    }

    private OnFoldingItemSelectedListener listener;

    public FoldingTabBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FoldingTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int menuRes = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("mainMenu".equals(attrs.getAttributeName(i))) {
                    menuRes = attrs.getAttributeResourceValue(i, 0);
                    break;
                }
            }
        }
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                addTab(menu.getItem(i));
            }
        }
    }

    private void addTab(final MenuItem item) {
        View tab;
        CharSequence title = item.getTitle();
        if (title == null || title.length() == 0) {
            ImageView image = new ImageView(getContext());
            image.setImageDrawable(item.getIcon());
            tab = image;
        } else {
            TextView text = new TextView(getContext());
            text.setText(title);
            text.setGravity(Gravity.CENTER);
            tab = text;
        }
        tab.setClickable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFoldingItemSelected(item);
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setOnFoldingItemClickListener(OnFoldingItemSelectedListener listener) {
        this.listener = listener;
    }
}
