/*
 * A plain Android Dialog on the given context that also implements View.OnClickListener; its click
 * handler takes no action.
 */
package com.prirenex.videodownload.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

public class DialogExit extends Dialog implements View.OnClickListener {

    public DialogExit(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {

    }
}
