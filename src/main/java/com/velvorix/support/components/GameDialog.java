/*
 * Builds a small dialog entirely in code, with no layout resource. The Builder collects a title, a
 * message, up to two buttons and the cancel flags. create() stacks an optional title, an optional
 * message and a row of buttons in a vertical LinearLayout and installs it as the dialog's content.
 * Each button calls its listener with the dialog and a DialogInterface button constant, or
 * dismisses the dialog when it has no listener. create() does not show anything; the caller must
 * call show() on the returned dialog.
 */
package com.velvorix.support.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SDK通用提示框：标题、内容，以及确认/取消按钮
 */
public class GameDialog extends Dialog {

    public GameDialog(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        /**
         * Both cancel flags default to true, so an unconfigured dialog closes on back press and on
         * a touch outside it.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public GameDialog create() {
            final GameDialog dialog = new GameDialog(activity);
            // Converts 16 dp to pixels for the outer padding. On a density of 2.0 this is 32 px,
            // and the message gets half of that (16 px) above and below.
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            // A null title adds no view, so the message then sits directly under the top padding.
            if (title != null) {
                TextView tvTitle = new TextView(activity);
                tvTitle.setText(title);
                tvTitle.setTextSize(18);
                root.addView(tvTitle);
            }
            if (message != null) {
                TextView tvMessage = new TextView(activity);
                tvMessage.setText(message);
                tvMessage.setPadding(0, padding / 2, 0, padding / 2);
                root.addView(tvMessage);
            }
            LinearLayout buttons = new LinearLayout(activity);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Negative is added before positive, so in a left-to-right row it appears on the left.
            // With both buttons present, each takes half the width.
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);
            // The window feature has to be requested before setContentView, or Android throws.
            // Removing the platform title bar leaves only the custom title view.
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            // Touch-outside cancelling is on only when the dialog is cancelable at all. For
            // example, setCancelable(false) with setCanceledOnTouchOutside(true) gives false here.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            return dialog;
        }

        private void addButton(final GameDialog dialog, LinearLayout buttons, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A null label means this button was never set, so no view is added and the row can
            // end up empty.
            if (text == null) {
                return;
            }
            Button button = new Button(activity);
            // Positive gets the platform id button1 and negative gets button2, so findViewById on
            // the dialog can find them by those ids.
            button.setId(which == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the dialog stays open unless the listener dismisses it
                    // itself.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly among however many buttons were
            // added.
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
