/*
 * Builds a vertical LinearLayout in code holding an optional bold title, a content layout inflated
 * from a resource id and, when requested, a right-aligned button row. A ContentViewOperator can
 * fill the inflated content before the dialog is shown. Each button hands the same content view to
 * its listener so values can be read back from it. The window width is taken from the screen width
 * and an optional dp cap.
 */
package com.calrezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog around a content layout: a title, the inflated content and, if shown, cancel/ok buttons.
 * A button calls its OnMultiClickListener with itself and the content view, then dismisses.
 */
public class MDDialog extends Dialog {

    public MDDialog(Context context) {
        super(context);
        // A window feature must be requested before content is set; create() sets the content
        // later, so the constructor is early enough.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public interface ContentViewOperator {
        /**
         * Called once, right after inflation, before the buttons exist and before the dialog is
         * shown.
         */
        void operate(View contentView);
    }

    public interface OnMultiClickListener {
        /**
         * clickedView is the pressed button; contentView lets the listener read inputs from the
         * inflated layout.
         */
        void onClick(View clickedView, View contentView);
    }

    public static class Builder {
        private final Context context;
        private int contentViewLayoutId;
        private ContentViewOperator contentViewOperator;
        private CharSequence title;
        private OnMultiClickListener positiveListener;
        private OnMultiClickListener negativeListener;
        /**
         * Zero or less means no cap beyond 90% of the screen.
         */
        private int widthMaxDp;
        /**
         * False by default, so a dialog shows no buttons unless asked.
         */
        private boolean showButtons;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            contentViewLayoutId = layoutId;
            return this;
        }

        public Builder setContentViewOperator(ContentViewOperator operator) {
            contentViewOperator = operator;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButtonMultiListener(OnMultiClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButtonMultiListener(OnMultiClickListener listener) {
            negativeListener = listener;
            return this;
        }

        public Builder setWidthMaxDp(int widthMaxDp) {
            this.widthMaxDp = widthMaxDp;
            return this;
        }

        public Builder setShowButtons(boolean showButtons) {
            this.showButtons = showButtons;
            return this;
        }

        /**
         * Each call builds a new dialog from the builder's current settings.
         */
        public MDDialog create() {
            final MDDialog dialog = new MDDialog(context);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // 16dp of padding in pixels, for example 48 at density 3; the bottom gets half of it,
            // 24.
            int pad = (int) (16 * metrics.density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            // A null or empty title adds no title view.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setPadding(0, 0, 0, pad / 2);
                root.addView(titleView);
            }
            // Passing root as parent gives the layout's root LinearLayout params; attachToRoot
            // false lets the next line add it after the title.
            final View contentView = LayoutInflater.from(context).inflate(contentViewLayoutId, root, false);
            root.addView(contentView);
            if (contentViewOperator != null) {
                // Runs before the buttons are added, so it can prepare views that the button
                // listeners read later.
                contentViewOperator.operate(contentView);
            }
            if (showButtons) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setGravity(Gravity.END);
                // Cancel is added before OK; with END gravity both sit at the right, OK last. Both
                // buttons are added even when a listener is null.
                addButton(dialog, buttons, context.getText(android.R.string.cancel), negativeListener, contentView);
                addButton(dialog, buttons, context.getText(android.R.string.ok), positiveListener, contentView);
                root.addView(buttons);
            }
            dialog.setContentView(root);
            // 90% of the screen width, at most widthMaxDp when set
            int width = (int) (metrics.widthPixels * 0.9f);
            // Example: a 1080px screen at density 3 with widthMaxDp 300 gives min(972, 900), so
            // 900px.
            if (widthMaxDp > 0) {
                width = Math.min(width, (int) (widthMaxDp * metrics.density));
            }
            // The height follows the content.
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        private void addButton(final MDDialog dialog, LinearLayout buttons, CharSequence text, final OnMultiClickListener listener, final View contentView) {
            // Borderless style is given as the default style attribute, with no attribute set.
            Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, the button still closes the dialog.
                    if (listener != null) {
                        listener.onClick(v, contentView);
                    }
                    // Dismissing after the listener lets it read the content view's state; the
                    // listener cannot keep the dialog open.
                    dialog.dismiss();
                }
            });
            buttons.addView(button);
        }
    }
}
