package com.renvozo.makeupsenior.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The face-lift panel: a row of parts, a slider for the current part and a reset button. The
 * slider runs 0..100 for smoothing and whitening and -100..100 for the shape parts.
 */
public class FaceLiftPartRecyclerView extends LinearLayout {

    public interface ItemClickListener {
        void onPartChanged(BeautyFaceLiftManager.FaceLiftPart part, int status);
    }

    public interface ResetListener {
        void onReset();
    }

    private final LinearLayout partRow;
    private final SeekBar seekBar;
    private final TextView resetButton;
    private final List<BeautyFaceLiftManager.FaceLiftPart> parts = new ArrayList<>();
    private HashMap<BeautyFaceLiftManager.FaceLiftPart, Integer> progressMap = new HashMap<>();
    private BeautyFaceLiftManager.FaceLiftPart currentPart = BeautyFaceLiftManager.FaceLiftPart.SMOOTH;
    private ItemClickListener itemClickListener;
    private ResetListener resetListener;
    private boolean binding;

    public FaceLiftPartRecyclerView(Context context) {
        this(context, null);
    }

    public FaceLiftPartRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        seekBar = new SeekBar(context);
        seekBar.setMax(200);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout bottom = new LinearLayout(context);
        resetButton = new TextView(context);
        resetButton.setText("\u21ba");
        resetButton.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        resetButton.setPadding(padding, padding, padding, padding);
        bottom.addView(resetButton);
        partRow = new LinearLayout(context);
        bottom.addView(partRow);
        addView(bottom);
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetListener != null) {
                    resetListener.onReset();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (binding || !fromUser) {
                    return;
                }
                int value = toValue(progress);
                progressMap.put(currentPart, value);
                BeautyFaceLiftManager.getInstance().setLevel(currentPart, value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (itemClickListener != null) {
                    itemClickListener.onPartChanged(currentPart, toValue(bar.getProgress()));
                }
            }
        });
    }

    private boolean isLevelPart(BeautyFaceLiftManager.FaceLiftPart part) {
        return part == BeautyFaceLiftManager.FaceLiftPart.SMOOTH || part == BeautyFaceLiftManager.FaceLiftPart.WHITEN;
    }

    private int toValue(int progress) {
        return isLevelPart(currentPart) ? progress / 2 : progress - 100;
    }

    private int toProgress(int value) {
        return isLevelPart(currentPart) ? value * 2 : value + 100;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnResetListener(ResetListener listener) {
        this.resetListener = listener;
    }

    public void setPartData(List<BeautyFaceLiftManager.FaceLiftPart> data) {
        parts.clear();
        partRow.removeAllViews();
        if (data == null) {
            return;
        }
        parts.addAll(data);
        for (final BeautyFaceLiftManager.FaceLiftPart part : parts) {
            TextView item = new TextView(getContext());
            item.setText(part.getNameRes());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BeautyFaceLiftManager.getInstance().setCurrentItem(part);
                    setCurrentFaceLift(part);
                }
            });
            partRow.addView(item);
        }
        refresh();
    }

    public void setCurrentFaceLift(BeautyFaceLiftManager.FaceLiftPart part) {
        if (part != null) {
            currentPart = part;
        }
        refresh();
    }

    public void setPartProgressMap(HashMap<BeautyFaceLiftManager.FaceLiftPart, Integer> map) {
        progressMap = map == null ? new HashMap<BeautyFaceLiftManager.FaceLiftPart, Integer>() : new HashMap<>(map);
        refresh();
    }

    public HashMap<BeautyFaceLiftManager.FaceLiftPart, Integer> getPartProgressMap() {
        return new HashMap<>(progressMap);
    }

    public void setResetState(BeautyFaceLiftManager.FaceLiftPart part, boolean resettable) {
        resetButton.setEnabled(resettable);
        resetButton.setAlpha(resettable ? 1f : 0.4f);
    }

    private void refresh() {
        binding = true;
        Integer value = progressMap.get(currentPart);
        seekBar.setProgress(toProgress(value == null ? currentPart.getDefaultValue() : value));
        for (int i = 0; i < partRow.getChildCount() && i < parts.size(); i++) {
            ((TextView) partRow.getChildAt(i)).setTextColor(parts.get(i) == currentPart
                    ? Color.rgb(255, 64, 129) : Color.DKGRAY);
        }
        binding = false;
    }

}
