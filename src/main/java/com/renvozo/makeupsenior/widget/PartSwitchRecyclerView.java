package com.renvozo.makeupsenior.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.makeupsenior.configuration.PartEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's horizontal bar of parts; one can be selected (id -2 when none).
 */
public class PartSwitchRecyclerView extends RecyclerView {

    public interface PartItemClickListener {
        void onPartClick(PartEntity partEntity, int position);
    }

    public static final int NO_PART = -2;

    private final List<PartEntity> parts = new ArrayList<>();
    private PartItemClickListener clickListener;
    private int selectedIndex = -1;

    public PartSwitchRecyclerView(Context context) {
        this(context, null);
    }

    public PartSwitchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new PartAdapter());
    }

    public void setPartItemClick(PartItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setPartItemData(List<PartEntity> data) {
        parts.clear();
        if (data != null) {
            parts.addAll(data);
        }
        getAdapter().notifyDataSetChanged();
    }

    public int getCurrentPartId() {
        return selectedIndex >= 0 && selectedIndex < parts.size() ? parts.get(selectedIndex).getId() : NO_PART;
    }

    public void clearSelection() {
        selectedIndex = -1;
        getAdapter().notifyDataSetChanged();
    }

    public int indexOfPart(int partId) {
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i).getId() == partId) {
                return i;
            }
        }
        return -1;
    }

    public void setPartId(int partId) {
        selectedIndex = indexOfPart(partId);
        getAdapter().notifyDataSetChanged();
        if (selectedIndex >= 0) {
            scrollToPosition(selectedIndex);
        }
    }

    /** Selects the part and tells the listener, as a tap would. */
    public void scrollToPart(int partId) {
        int index = indexOfPart(partId);
        if (index < 0) {
            return;
        }
        scrollToPosition(index);
        select(index);
    }

    private void select(int index) {
        selectedIndex = index;
        getAdapter().notifyDataSetChanged();
        if (clickListener != null) {
            clickListener.onPartClick(parts.get(index), index);
        }
    }

    private class PartAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    parent.getResources().getDisplayMetrics());
            text.setPadding(padding, padding, padding, padding);
            text.setGravity(Gravity.CENTER);
            return new ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            TextView text = (TextView) holder.itemView;
            text.setText(parts.get(position).getNameRes());
            text.setTextColor(position == selectedIndex ? Color.rgb(255, 64, 129) : Color.DKGRAY);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return parts.size();
        }
    }
}
