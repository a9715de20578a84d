package com.renvozo.makeupskininstrument.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.bean.InstrumentReportVO2;
import com.renvozo.makeupskininstrument.bean.InstrumentReportVO2.QuestionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Report list: the comparison section first, then one level bar per measured item.
 */
public class InstrumentReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_COMPARE = 0;
    private static final int TYPE_ITEM = 1;

    private final Activity activity;
    private InstrumentReportVO2 report;
    private final List<QuestionModel> items = new ArrayList<>();

    public InstrumentReportAdapter(Activity activity, RecyclerView listView) {
        this.activity = activity;
        listView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        listView.setAdapter(this);
    }

    public InstrumentReportAdapter setReport(InstrumentReportVO2 report) {
        this.report = report;
        items.clear();
        if (report != null && report.getData() != null) {
            for (QuestionModel model : report.getData()) {
                if (model != null) {
                    items.add(model);
                }
            }
        }
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_COMPARE : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return report == null ? 0 : items.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_COMPARE) {
            View view = inflater.inflate(R.layout.beautyskin_instrument_report_compare_item, parent, false);
            return new CompareHolder(view);
        }
        View view = inflater.inflate(R.layout.beautyskin_instrument_report_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CompareHolder) {
            ((CompareHolder) holder).controller.setReport(report);
        } else if (holder instanceof ItemHolder) {
            QuestionModel model = items.get(position - 1);
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.titleText.setText(model.getName());
            itemHolder.levelLayout.setData(model, true);
        }
    }

    private static class CompareHolder extends RecyclerView.ViewHolder {
        final ReportCompareController controller;

        CompareHolder(View itemView) {
            super(itemView);
            controller = new ReportCompareController(itemView);
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final InstrumentReportLevelLayout levelLayout;

        ItemHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.instrument_report_item_title_tv);
            levelLayout = (InstrumentReportLevelLayout) itemView.findViewById(R.id.instrument_report_item_level);
        }
    }
}
