// Stand-in for the PassCodeView library: 4 passcode dots above a digit keypad.
package in.arjsna.passcodeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PassCodeView extends LinearLayout {

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    private static final int MAX_DIGITS = 4;

    private final ImageView[] dots = new ImageView[MAX_DIGITS];
    private final List<Button> keys = new ArrayList<Button>();
    private String text = "";
    private boolean error;
    private TextChangeListener listener;
    private int emptyRes;
    private int filledRes;

    public PassCodeView(Context context) {
        super(context);
        init();
    }

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LinearLayout dotRow = new LinearLayout(getContext());
        dotRow.setOrientation(HORIZONTAL);
        dotRow.setGravity(Gravity.CENTER);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < MAX_DIGITS; i++) {
            dots[i] = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, size / 2, size / 2, size / 2);
            dotRow.addView(dots[i], lp);
        }
        addView(dotRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "Del"}};
        for (String[] row : rows) {
            LinearLayout keyRow = new LinearLayout(getContext());
            keyRow.setOrientation(HORIZONTAL);
            for (String label : row) {
                LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                if (label.length() == 0) {
                    keyRow.addView(new View(getContext()), lp);
                    continue;
                }
                keyRow.addView(makeKey(label), lp);
            }
            addView(keyRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        updateDots();
    }

    private Button makeKey(final String label) {
        Button key = new Button(getContext());
        key.setText(label);
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(label);
            }
        });
        keys.add(key);
        return key;
    }

    private Drawable dotDrawable(boolean filled) {
        int res = filled ? filledRes : emptyRes;
        if (res != 0) {
            return ContextCompat.getDrawable(getContext(), res);
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setSize(24, 24);
        dot.setStroke(2, Color.DKGRAY);
        dot.setColor(filled ? Color.DKGRAY : Color.TRANSPARENT);
        return dot;
    }

    private void onKey(String label) {
        error = false;
        if ("Del".equals(label)) {
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
        } else if (text.length() < MAX_DIGITS) {
            text = text + label;
        }
        updateDots();
        String current = text;
        if (listener != null) {
            listener.onTextChanged(current);
        }
    }

    private void updateDots() {
        for (int i = 0; i < MAX_DIGITS; i++) {
            dots[i].setImageDrawable(dotDrawable(i < text.length()));
            if (error) {
                dots[i].setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
            } else {
                dots[i].clearColorFilter();
            }
        }
    }

    public void reset() {
        text = "";
        updateDots();
    }

    public void setError(boolean error) {
        this.error = error;
        updateDots();
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    public void setTypeFace(Typeface typeface) {
        for (Button key : keys) {
            key.setTypeface(typeface);
        }
    }

    public void setKeyTextColor(int colorResId) {
        int color = ContextCompat.getColor(getContext(), colorResId);
        for (Button key : keys) {
            key.setTextColor(color);
        }
    }

    public void setEmptyDrawable(int drawableResId) {
        emptyRes = drawableResId;
        updateDots();
    }

    public void setFilledDrawable(int drawableResId) {
        filledRes = drawableResId;
        updateDots();
    }
}
