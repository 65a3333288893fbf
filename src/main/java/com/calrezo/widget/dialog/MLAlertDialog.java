/*
 * Builds a plain alert in code behind a DialogInterface-style API. Each button passes the dialog
 * and its BUTTON_NEGATIVE or BUTTON_POSITIVE id to its listener. create() stores the dialog it
 * makes in the builder, and show() reuses that dialog. Settings changed after create() therefore
 * do not reach a dialog already made.
 */
package com.calrezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert dialog with a title, a message and up to two buttons, built in code. A button calls its
 * listener (if any) and then dismisses the dialog. An empty title or button text hides that view.
 */
public class MLAlertDialog extends Dialog {

    public MLAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * The last dialog made by create(); button listeners read this field when clicked, and
         * show() reuses it.
         */
        private MLAlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog and replaces the stored one.
         */
        public MLAlertDialog create() {
            dialog = new MLAlertDialog(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            // A null or empty title adds no view; the message below follows the same rule.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setPadding(0, 0, 0, pad / 2);
                root.addView(titleView);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextSize(15);
                root.addView(messageView);
            }
            // The button row is added even when both button texts are empty, in which case it
            // stays empty.
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            // Negative is added first, so with END gravity the positive button sits at the far
            // right.
            addButton(buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        /** Shows the dialog made by create() (made here if create() was not called) and returns it. */
        public MLAlertDialog show() {
            // A dialog from an earlier create() is shown as it was built.
            if (dialog == null) {
                create();
            }
            dialog.show();
            return dialog;
        }

        private void addButton(LinearLayout buttons, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
            // Empty or null text means no button, even when a listener was given.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which is BUTTON_NEGATIVE or BUTTON_POSITIVE, so one listener can serve
                        // both buttons.
                        listener.onClick(dialog, which);
                    }
                    // Closes after the listener in every case.
                    dialog.dismiss();
                }
            });
            buttons.addView(button);
        }
    }
}
