/*
 * Shows a waiting screen while a measurement runs, and opens InstrumentDetectingDialog once an
 * upload parameter is known. The parameter comes either from the intent extra "data" or, when that
 * is absent, from a ConnectorHelper upload callback. Closing the dialog finishes the activity. A
 * back press inside the dialog is forwarded to the activity. onDestroy closes any visible dialog
 * and removes the upload listener.
 */
package com.renvozo.makeupskininstrument;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupskininstrument.util.DetectChecker;
import com.renvozo.makeupskininstrument.util.InstrumentAnalytics;
import com.renvozo.makeupskininstrument.bean.InstrumentUploadParam;
import com.renvozo.makeupskininstrument.connector.ConnectorHelper;
import com.renvozo.makeupskininstrument.widget.InstrumentDetectingDialog;

import java.io.Serializable;

public class InstrumentDetectingActivity extends MTBaseActivity {

    /**
     * Created on the first showDetectingDialog call and reused after that, so a later upload
     * parameter does not replace the one the dialog was built with.
     */
    private InstrumentDetectingDialog detectingDialog;

    /**
     * Registered only when the intent carries no parameter; an upload then opens the dialog, and
     * errors are ignored.
     */
    private ConnectorHelper.UploadListener uploadListener = new ConnectorHelper.UploadListener() {
        @Override
        public void onUploaded(InstrumentUploadParam uploadParam) {
            showDetectingDialog(uploadParam);
        }

        @Override
        public void onError() {

        }
    };

    private void initViews() {
        MDTopBarView topBarView = (MDTopBarView) findViewById(R.id.instrument_help_top_bar);
        topBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adjustStatusBar(topBarView, true, false);
    }

    /**
     * The type is Serializable, but onCreate casts the extra to InstrumentUploadParam, so callers
     * must pass that type or a ClassCastException is thrown.
     */
    public static void start(Context context, Serializable uploadParam) {
        InstrumentAnalytics.trackDetectingEnter();
        Intent intent = new Intent(context, InstrumentDetectingActivity.class);
        intent.putExtra("data", uploadParam);
        context.startActivity(intent);
    }

    private void showDetectingDialog(InstrumentUploadParam uploadParam) {
        if (detectingDialog == null) {
            detectingDialog = new InstrumentDetectingDialog(this, uploadParam);
            detectingDialog.setOnBackPressedListener(new InstrumentDetectingDialog.OnBackPressedListener() {
                @Override
                public void onBack() {
                    // Routes the dialog's back press through the activity's normal back handling.
                    InstrumentDetectingActivity.this.onBackPressed();
                }
            });
            detectingDialog.setDismissListener(new InstrumentDetectingDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The dialog and this screen close together, so the user never sees the bare
                    // waiting layout alone.
                    finish();
                }
            });
        }
        detectingDialog.show();
    }

    private void startListening() {
        ConnectorHelper.getInstance().addUploadListener(uploadListener);
    }

    private void stopListening() {
        ConnectorHelper.getInstance().removeUploadListener(uploadListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beautyskin_instrument_detecting_activity);

        DetectChecker.onDetectStart();

        initViews();

        Intent intent = getIntent();
        // With no intent, neither the dialog nor the listener is set up, and the screen shows only
        // its layout.
        if (intent != null) {
            InstrumentUploadParam uploadParam = (InstrumentUploadParam) intent.getSerializableExtra("data");
            if (uploadParam != null) {
                showDetectingDialog(uploadParam);
            } else {
                // wait for the device to upload its measurement
                startListening();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a dialog that is still showing is dismissed; its dismiss listener may call finish
        // again during destruction.
        if (detectingDialog != null && detectingDialog.isShowing()) {
            detectingDialog.dismiss();
        }
        stopListening();
    }
}
