/*
 * getInstance builds an uncancelable, untitled dialog on a transparent window whose only content
 * is a ProgressBar chosen by spinner type.
 */
package com.thuongnh.zprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Stand-in for the ZProgressHUD library, which no registry here serves: a modal dialog that shows
 * a spinning progress bar. Only the members the app calls.
 */
public class ZProgressHUD extends Dialog {
    private static final int[] SPINNER_STYLES = {android.R.attr.progressBarStyleSmall,
            android.R.attr.progressBarStyle, android.R.attr.progressBarStyleLarge};

    private ZProgressHUD(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    public static ZProgressHUD getInstance(Context context, int spinnerType) {
        ZProgressHUD hud = new ZProgressHUD(context);
        hud.setSpinnerType(spinnerType);
        return hud;
    }

    /** 0 small, 1 medium, 2 large spinner. */
    public void setSpinnerType(int spinnerType) {
        setContentView(new ProgressBar(getContext(), null, SPINNER_STYLES[spinnerType % SPINNER_STYLES.length]));
    }
}
