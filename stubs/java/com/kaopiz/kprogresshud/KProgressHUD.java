// Stand-in for the KProgressHUD library (not served by any registry here): a Dialog with a spinner
// and an optional label, shown after a grace time, cancellable with or without a listener. Callers
// may use it from any thread; the Dialog itself lives on the main thread.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style { SPIN_INDETERMINATE }

    private final Context context;
    private Dialog dialog;
    private TextView label;
    private String labelText;
    private float dimAmount;
    private int graceTime;
    private boolean cancellable;
    private DialogInterface.OnCancelListener cancelListener;
    private final Handler ui = new Handler(Looper.getMainLooper());
    private final Runnable showAfterGrace = this::showDialog;
    private volatile boolean pending;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * Ignores the style, unlike the library, which builds the indicator view for it; this stub
     * always shows a plain ProgressBar.
     */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    /**
     * Ignores the speed, unlike the library, which scales the spinner's animation by it.
     */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setDimAmount(float amount) {
        dimAmount = amount;
        ui.post(this::apply);
        return this;
    }

    public KProgressHUD setGraceTime(int millis) {
        graceTime = millis;
        return this;
    }

    public KProgressHUD setLabel(String text) {
        labelText = text;
        ui.post(this::apply);
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        cancellable = isCancellable;
        cancelListener = null;
        ui.post(this::apply);
        return this;
    }

    public KProgressHUD setCancellable(DialogInterface.OnCancelListener listener) {
        cancellable = listener != null;
        cancelListener = listener;
        ui.post(this::apply);
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public KProgressHUD show() {
        if (isShowing() || pending) {
            return this;
        }
        pending = true;
        ui.postDelayed(showAfterGrace, Math.max(graceTime, 0));
        return this;
    }

    public void dismiss() {
        ui.removeCallbacks(showAfterGrace);
        pending = false;
        ui.post(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    private void showDialog() {
        pending = false;
        if (dialog == null) {
            dialog = new Dialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            content.setPadding(40, 40, 40, 40);
            content.setBackgroundColor(Color.DKGRAY);
            content.addView(new ProgressBar(context));
            label = new TextView(context);
            label.setTextColor(Color.WHITE);
            content.addView(label);
            dialog.setContentView(content);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        apply();
        dialog.show();
    }

    private void apply() {
        if (dialog != null) {
            label.setText(labelText);
            label.setVisibility(labelText == null ? TextView.GONE : TextView.VISIBLE);
            dialog.getWindow().setDimAmount(dimAmount);
            dialog.setCancelable(cancellable);
            dialog.setOnCancelListener(cancelListener);
        }
    }
}
