/*
 * Wraps a title-less, non-cancelable Dialog that holds only a progress spinner. showLoading and
 * hideLoading show and dismiss that same dialog, so one instance can be shown and hidden
 * repeatedly.
 */
package com.velradex.flower.photoframes.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Spinner shown while a picture is being saved.
 */
public class LoadingDialog {

    private final Dialog dialog;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Back presses and outside touches cannot close it; only hideLoading does.
        dialog.setCancelable(false);
    }

    public void showLoading() {
        dialog.show();
    }

    public void hideLoading() {
        dialog.dismiss();
    }
}
