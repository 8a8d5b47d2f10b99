// Stand-in for the StyledDialog library: a simple dialog with header, title, message and two buttons.
package com.dialog.builder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StyledDialog {

    public interface OnNegativeClickListener {
        void onClick(View view, Dialog dialog);
    }

    public interface OnPositiveClickListener {
        void onClick(View view, Dialog dialog);
    }

    public static class Builder {
        private final Context context;
        private String headerText = "";
        private String title = "";
        private String message = "";
        private String negativeText = "Cancel";
        private String positiveText = "OK";
        private int negativeColorResId;
        private int positiveColorResId;
        private OnNegativeClickListener negativeListener;
        private OnPositiveClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHeaderText(String headerText) {
            this.headerText = headerText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNegativeButtonColor(int colorResId) {
            this.negativeColorResId = colorResId;
            return this;
        }

        public Builder setOnNegativeClickListener(OnNegativeClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveButtonColor(int colorResId) {
            this.positiveColorResId = colorResId;
            return this;
        }

        public Builder setOnPositiveClickListener(OnPositiveClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Dialog build() {
            final Dialog dialog = new Dialog(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);

            if (headerText != null && headerText.length() > 0) {
                TextView header = new TextView(context);
                header.setText(headerText);
                header.setTextSize(22);
                header.setTypeface(Typeface.DEFAULT_BOLD);
                root.addView(header);
            }
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(titleView);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            root.addView(messageView);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);

            addButton(buttons, negativeText, negativeColorResId, dialog,
                    negativeListener == null ? null : negativeListener::onClick);
            addButton(buttons, positiveText, positiveColorResId, dialog,
                    positiveListener == null ? null : positiveListener::onClick);
            root.addView(buttons);

            dialog.setContentView(root);
            return dialog;
        }

        /** A button that calls its listener, or dismisses the dialog when it has none. */
        private void addButton(LinearLayout row, String text, int colorResId, final Dialog dialog, final Click click) {
            Button button = new Button(context);
            button.setText(text);
            if (colorResId != 0) {
                int color = context.getResources().getColor(colorResId);
                button.setBackgroundColor(color);
                // White text on a dark button, black on a light one: whichever contrasts more.
                button.setTextColor(ColorUtils.calculateLuminance(color) < 0.18 ? Color.WHITE : Color.BLACK);
            }
            button.setOnClickListener(v -> {
                if (click != null) {
                    click.onClick(v, dialog);
                } else {
                    dialog.dismiss();
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }

        private interface Click {
            void onClick(View view, Dialog dialog);
        }
    }
}
