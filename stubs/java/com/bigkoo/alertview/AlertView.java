// Stand-in for AlertView (com.bigkoo.alertview.AlertView), not served by any registry here: a
// plain dialog listing the destructive and other items; a pick reports the item's position in
// that list, the cancel button -1.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style { ActionSheet, Alert }

    private final AlertDialog.Builder builder;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener listener) {
        List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setItems(items.toArray(new String[0]), (dialog, which) -> listener.onItemClick(this, which));
        if (cancel != null) {
            builder.setNegativeButton(cancel, (dialog, which) -> listener.onItemClick(this, -1));
        }
    }

    public AlertView setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public void show() {
        builder.show();
    }
}
