// Stand-in for the MaterialIntroScreen library: one intro slide (colours, image, title, description).
package agency.tango.materialintroscreen;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlideFragment {
    final int backgroundColorResId;
    final int buttonsColorResId;
    final int imageResId;
    final String title;
    final String description;

    SlideFragment(int backgroundColorResId, int buttonsColorResId, int imageResId, String title, String description) {
        this.backgroundColorResId = backgroundColorResId;
        this.buttonsColorResId = buttonsColorResId;
        this.imageResId = imageResId;
        this.title = title;
        this.description = description;
    }

    View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (backgroundColorResId != 0) {
            layout.setBackgroundColor(context.getResources().getColor(backgroundColorResId));
        }
        if (imageResId != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(imageResId);
            layout.addView(image);
        }
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(24);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);
        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        descriptionView.setGravity(Gravity.CENTER);
        layout.addView(descriptionView);
        return layout;
    }
}
