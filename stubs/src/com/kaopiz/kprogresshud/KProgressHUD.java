/*
 * Stand-in for KProgressHUD (the library is not served): a plain progress dialog with the
 * builder calls the app makes.
 */
package com.kaopiz.kprogresshud;

import android.app.ProgressDialog;
import android.content.Context;

public class KProgressHUD {

    public enum Style {SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE}

    private final ProgressDialog dialog;
    private String label = "";
    private String details = "";

    private KProgressHUD(Context context) {
        dialog = new ProgressDialog(context);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        // Every style other than SPIN_INDETERMINATE becomes a plain horizontal bar here, while
        // KProgressHUD draws a pie, a ring or a bar.
        dialog.setIndeterminate(style == Style.SPIN_INDETERMINATE);
        dialog.setProgressStyle(style == Style.SPIN_INDETERMINATE ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label == null ? "" : label;
        dialog.setMessage(text());
        return this;
    }

    public KProgressHUD setDetailsLabel(String details) {
        this.details = details == null ? "" : details;
        dialog.setMessage(text());
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public KProgressHUD setMaxProgress(int max) {
        dialog.setMax(max);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        if (dialog.getWindow() != null)
            dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public void setProgress(int progress) {
        dialog.setProgress(progress);
    }

    public KProgressHUD show() {
        if (!dialog.isShowing())
            dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    private String text() {
        // The label and details are joined into one dialog message with a newline between them;
        // KProgressHUD shows them in two separate text views.
        return details.equals("") ? label : label + "\n" + details;
    }
}
