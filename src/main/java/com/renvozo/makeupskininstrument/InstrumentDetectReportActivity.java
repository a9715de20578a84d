/*
 * Shows a finished skin report in a list, with a back button and a second button that both close
 * the screen. start logs an analytics event and passes the whole report object as a serializable
 * extra. onCreate reads the report back and closes the screen at once if it is missing. Otherwise
 * initViews binds the report to the list through InstrumentReportAdapter.
 */
package com.renvozo.makeupskininstrument;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.loadmore.HeaderFooterRecyclerView;
import com.renvozo.makeupskininstrument.util.InstrumentAnalytics;
import com.renvozo.makeupskininstrument.bean.InstrumentReportVO2;
import com.renvozo.makeupskininstrument.widget.InstrumentReportAdapter;

public class InstrumentDetectReportActivity extends MTBaseActivity {

    private boolean reportShown = false;
    /**
     * Taken from the intent in onCreate; initViews only runs after this is checked as non-null.
     */
    private InstrumentReportVO2 report;

    private void initViews() {
        adjustStatusBar(findViewById(R.id.instrument_root_view), true, false);
        HeaderFooterRecyclerView listView = (HeaderFooterRecyclerView) findViewById(R.id.instrument_report_rv);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The adapter is not kept in a field; it attaches itself to the list and receives the
        // report straight away.
        new InstrumentReportAdapter(this, listView)
                .setReport(report);

        MDTopBarView topBarView = (MDTopBarView) findViewById(R.id.instrument_report_bar);
        topBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This view logs its own click event before closing, unlike the top-bar back button.
        View testView = findViewById(R.id.instrument_report_test_tv);
        testView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstrumentAnalytics.trackReportTestClick();
                finish();
            }
        });
    }

    public static void start(Context context, InstrumentReportVO2 report) {
        // The event is logged before the launch, once for every call to start.
        InstrumentAnalytics.trackReportEnter();
        Intent intent = new Intent(context, InstrumentDetectReportActivity.class);
        // Despite the key, the whole serialized report is stored here, not an id; onCreate must
        // read it under the same key.
        intent.putExtra("reportId", report);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beautyskin_instrument_detect_report_activity);
        report = (InstrumentReportVO2) getIntent().getSerializableExtra("reportId");
        // The layout is already set, so a missing report closes the screen without binding any
        // views.
        if (report == null) {
            finish();
        } else {
            initViews();
        }
    }
}
