package com.renvozo.makeupeditor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The editor's progress dialog: a bar that steps from {@link #PROGRESS_FIRST} to
 * {@link #PROGRESS_SECOND} and on to 100 while the photo is prepared.
 */
public class MakeupProgressDialog extends Dialog {

    public static final int PROGRESS_FIRST = 30;
    public static final int PROGRESS_SECOND = 70;

    private ProgressBar progressBar;
    private TextView percentText;
    private int progress;

    public MakeupProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        percentText = new TextView(getContext());
        percentText.setGravity(Gravity.CENTER);
        percentText.setText(progress + "%");
        root.addView(progressBar, new LinearLayout.LayoutParams(
                (int) (200 * getContext().getResources().getDisplayMetrics().density),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(percentText);
        setContentView(root);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        if (progressBar != null) {
            progressBar.setProgress(this.progress);
            percentText.setText(this.progress + "%");
        }
    }

    public int getProgress() {
        return progress;
    }

    /** Resets the bar, so the dialog can be shown again from 0. */
    public void release() {
        setProgress(0);
    }
}
