/*
 * Draws a report level: a level bar plus up to three labelled segments sized from a question
 * model's sub-targets, with current and previous markers that fade in afterwards. setData waits
 * until the view has a width, then after a 250ms delay sets the bar from the result's proportion
 * and risk type and lays out the segments. When the bar reports the end of its animation, the
 * current value and current baseline fade in together. Once the current value's fade ends, the
 * previous value and previous baseline fade in. The pending fields carry one deferred setData call
 * from before the first size change to onSizeChanged.
 */
package com.renvozo.makeupskininstrument.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.util.DelayedExecutor;
import com.renvozo.makeupskininstrument.util.DisplayUtils;
import com.renvozo.makeupskininstrument.bean.InstrumentReportVO2.QuestionModel;

import java.util.List;

/**
 * 报告级别 view
 */

public class InstrumentReportLevelLayout extends RelativeLayout {

    private static final int COLOR_ORANGE = Color.parseColor("#ffc45c");
    private static final int COLOR_TEAL = Color.parseColor("#36d5b0");

    private DashLineView previousBaseLine;
    private DashLineView currentBaseLine;
    private TextView level3Text, level2Text, level1Text, previousValueText, currentValueText;
    private DashLineView levelDash2, levelDash3;
    private InstrumentReportLevelBar levelBar;
    private int topOffset;
    private View anchorView;
    private int layoutWidth;

    /**
     * Only the last setData call made before a width is known is kept here; earlier calls are
     * overwritten.
     */
    private
    @Nullable
    QuestionModel pendingModel;
    private boolean pendingShowAnim;
    private boolean hasPendingData;

    /**
     * Starts the fade-in chain once the bar's own animation finishes; it is registered on the bar
     * in initViews.
     */
    InstrumentReportLevelBar.OnAnimationEndListener barCallback = new InstrumentReportLevelBar.OnAnimationEndListener() {
        @Override
        public void onAnimationEnd() {
            InstrumentReportLevelLayout.this.showCurrentValue();
            InstrumentReportLevelLayout.this.showCurrentBaseLine();
        }
    };

    public InstrumentReportLevelLayout(Context context) {
        this(context, null);
    }

    public InstrumentReportLevelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstrumentReportLevelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * -1 maps to orange; every other risk type, including 0 and 1, maps to teal.
     */
    public static int colorForRiskType(int riskType) {
        if (riskType == -1) {
            return COLOR_ORANGE;
        }
        return COLOR_TEAL;
    }

    private void initViews() {
        topOffset = DisplayUtils.dpToPx(getContext(), 44);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.beautyskin_instrument_report_level_layout, this);
        previousBaseLine = layout.findViewById(R.id.previousBaseLine);
        currentBaseLine = layout.findViewById(R.id.currentBaseLine);
        level3Text = layout.findViewById(R.id.tVLevel3);
        level2Text = layout.findViewById(R.id.tVLevel2);
        level1Text = layout.findViewById(R.id.tVLevel1);
        levelDash2 = layout.findViewById(R.id.levelDash2);
        levelDash3 = layout.findViewById(R.id.levelDash3);
        levelBar = layout.findViewById(R.id.levelBar);
        previousValueText = layout.findViewById(R.id.tVPrevious);
        currentValueText = layout.findViewById(R.id.tVCurrent);
        // setData hides this view once data is applied.
        anchorView = findViewById(R.id.rlAnchor);
        levelBar.setCallback(barCallback);
    }

    private void showCurrentValue() {
        // Each fade takes the view's alpha from 0 to 1 over 800ms and makes the view VISIBLE only
        // in onAnimationStart, so the view keeps its inflated visibility until its fade begins.
        ObjectAnimator animator = ObjectAnimator.ofFloat(currentValueText, "alpha", 0f, 1f);
        animator.setDuration(800);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The previous value and previous baseline start only after the current value's
                // fade ends, about 800ms after the bar finishes; this null check gates both of
                // them.
                if (null != previousValueText) {
                    InstrumentReportLevelLayout.this.showPreviousValue();
                    InstrumentReportLevelLayout.this.showPreviousBaseLine();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (null != currentValueText) currentValueText.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    private void showPreviousValue() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(previousValueText, "alpha", 0f, 1f);
        animator.setDuration(800);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (null != previousValueText) previousValueText.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    private void showCurrentBaseLine() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(currentBaseLine, "alpha", 0f, 1f);
        animator.setDuration(800);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (null != currentBaseLine) currentBaseLine.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    private void showPreviousBaseLine() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(previousBaseLine, "alpha", 0f, 1f);
        animator.setDuration(800);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (null != previousBaseLine) previousBaseLine.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    // 根据 allSubTargets 排列比例
    private void setDecsArea(QuestionModel questionModel) {
        List<QuestionModel.AllSubTargetsBean> allSubTargets = questionModel.getAllSubTargets();
        if (allSubTargets == null) {
            return;
        }
        // A null sub-target list leaves every segment untouched. With fewer than three entries the
        // loop stops at the end of the list, and the remaining labels and their dashes stay as
        // they were.
        for (int i = 0; i < 3; i++) {
            if (i > allSubTargets.size() - 1) {
                break;
            }
            QuestionModel.AllSubTargetsBean allSubTargetsBean = allSubTargets.get(i);
            if (allSubTargetsBean == null) {
                continue;
            }
            // -1 marks "no colour": a colour string that fails to parse leaves -1, and the label
            // keeps its current background.
            int color = -1;
            try {
                color = Color.parseColor(allSubTargetsBean.getColor());
            } catch (Exception e) {
                e.printStackTrace();
            }
            LinearLayout.LayoutParams layoutParams;
            // Entry 0 fills level1Text, entry 1 fills level2Text and hides levelDash2, and entry 2
            // fills level3Text and hides levelDash3. A null entry skips its label and its dash.
            if (i == 0) {
                layoutParams = (LinearLayout.LayoutParams) level1Text.getLayoutParams();
                level1Text.setGravity(Gravity.CENTER);
                if (color != -1) {
                    level1Text.setBackgroundColor(color);
                }
                // Width is the ratio as a percent of the layout width, with integer division at
                // the end: a 1000px layout and a ratio of 30 give (int)(30000) / 100 = 300px.
                layoutParams.width = (int) (layoutWidth * allSubTargetsBean.getRatio()) / 100;
                level1Text.setLayoutParams(layoutParams);
                level1Text.setText(allSubTargetsBean.getName());
            } else if (i == 1) {
                layoutParams = (LinearLayout.LayoutParams) level2Text.getLayoutParams();
                level2Text.setGravity(Gravity.CENTER);
                if (color != -1) {
                    level2Text.setBackgroundColor(color);
                }
                levelDash2.setVisibility(View.GONE);
                layoutParams.width = (int) (layoutWidth * allSubTargetsBean.getRatio()) / 100;
                level2Text.setLayoutParams(layoutParams);
                level2Text.setText(allSubTargetsBean.getName());
            } else {
                layoutParams = (LinearLayout.LayoutParams) level3Text.getLayoutParams();
                level3Text.setGravity(Gravity.CENTER);
                if (color != -1) {
                    level3Text.setBackgroundColor(color);
                }
                layoutParams.width = (int) (layoutWidth * allSubTargetsBean.getRatio()) / 100;
                level3Text.setLayoutParams(layoutParams);
                level3Text.setText(allSubTargetsBean.getName());
                levelDash3.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 没有获得到宽度的时候，数据没有绑定
     *
     * @param needAnimation 是否有动画
     */
    public void setData(@Nullable final QuestionModel questionModel, final boolean needAnimation) {
        // A null model is dropped without touching the pending state.
        if (questionModel == null) {
            return;
        }
        // Before the first size change layoutWidth is 0, so the call is stored and replayed by
        // onSizeChanged.
        if (layoutWidth == 0) {
            pendingShowAnim = needAnimation;
            pendingModel = questionModel;
            hasPendingData = true;
            return;
        }

        // The model is applied after 250ms. A model without a result is ignored here, so the bar
        // and segments stay as they were.
        DelayedExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != questionModel && null != questionModel.getResult()) {
                    int color = colorForRiskType(questionModel.getResult().getRiskType());
                    levelBar.setLevel(questionModel.getResult().getProportion(), color, questionModel.getResult().getRiskType());
                    anchorView.setVisibility(GONE);
                    setDecsArea(questionModel);
                }
            }
        }, 250);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutWidth = w;
        // The flag is cleared before replaying so the replay does not repeat. layoutWidth is
        // already set, so a non-zero width lets the replay go through, while a width of 0 stores
        // the call again.
        if (hasPendingData) {
            hasPendingData = false;
            setData(pendingModel, pendingShowAnim);
        }
    }
}
