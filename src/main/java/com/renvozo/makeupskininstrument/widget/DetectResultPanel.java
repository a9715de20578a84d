/*
 * Renders one result card: an icon, a label and a flex row of tags taken from a list of diff
 * items. setResultType fixes the card's look and its risk level, and bindTags then keeps only the
 * items whose vsEffect equals that level, so setResultType must run first or the level stays 0.
 * Each tag gets an up or down arrow from the sign of vsTarget, and a short rounded bar stands in
 * when no tag is shown.
 */
package com.renvozo.makeupskininstrument.widget;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.google.android.flexbox.FlexboxLayout;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.res.ResourceUtils;
import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.bean.HardWareDetectInfoVO;
import com.renvozo.makeupskininstrument.util.ViewBackgroundUtils;

import java.util.List;

public class DetectResultPanel {

    private View rootView;
    private ImageView iconView;
    private TextView labelView;
    private FlexboxLayout resultList;
    /**
     * Holds the raw value from setResultType, which bindTags compares for equality. 1 and -1
     * select their own look, but any other value, such as 2, shows the no-change look while only
     * items with vsEffect 2 match.
     */
    private int riskLevel;

    public DetectResultPanel(View rootView) {
        this.rootView = rootView;
        iconView = this.rootView.findViewById(R.id.iv_cosmetic_detect_result_icon);
        labelView = this.rootView.findViewById(R.id.tv_cosmetic_detect_result_label);
        resultList = this.rootView.findViewById(R.id.fl_cosmetic_detect_result_list);
    }

    private TextView createTagView(String text, @DrawableRes int arrowRes) {
        TextView tagView = new TextView(rootView.getContext());
        tagView.setText(text);
        tagView.setTextColor(Color.parseColor("#550a22"));
        tagView.setTextSize(13);
        tagView.setGravity(Gravity.CENTER);
        // An arrowRes of 0 means no arrow; otherwise the drawable sits to the right of the text
        // with 5dp padding.
        if (arrowRes != 0) {
            tagView.setCompoundDrawablePadding(DeviceUtils.dpToPx(5));
            tagView.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ResourceUtils.getDrawable(arrowRes), null);
        }
        return tagView;
    }

    private FlexboxLayout.LayoutParams createTagParams() {
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DeviceUtils.dpToPx(15);
        params.bottomMargin = DeviceUtils.dpToPx(5);
        params.setMaxWidth(DeviceUtils.dpToPx(200));
        return params;
    }

    /**
     * Builds the placeholder for an empty card: a 15dp by 1.5dp rounded bar with the same left and
     * bottom margins as a tag, so it lines up where the first tag would be.
     */
    private View createEmptyView() {
        final View view = new View(rootView.getContext());
        final FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                DeviceUtils.dpToPx(15), DeviceUtils.dpToPx(1.5f));
        lp.leftMargin = DeviceUtils.dpToPx(15);
        lp.bottomMargin = DeviceUtils.dpToPx(5);
        view.setLayoutParams(lp);
        ViewBackgroundUtils.setRoundBackground(view, Color.parseColor("#d1c2c6"), DeviceUtils.dpToPx(50));
        return view;
    }

    public View getRootView() {
        return rootView;
    }

    // 1 为好转，-1 为变严重，其余为无变化
    public void setResultType(int type) {
        riskLevel = type;
        if (type == 1) {
            ViewBackgroundUtils.setCornerBackground(rootView,
                    ResourceUtils.getColor(R.color.color_fffafb_100),
                    DeviceUtils.dpToPx(4), DeviceUtils.dpToPx(4), 0, 0);
            iconView.setImageResource(R.drawable.beauty_dresser_good);
            labelView.setText("有好转");
        } else if (type == -1) {
            ViewBackgroundUtils.setCornerBackground(rootView,
                    ResourceUtils.getColor(R.color.color_fffafb_100),
                    0, 0, DeviceUtils.dpToPx(4), DeviceUtils.dpToPx(4));
            iconView.setImageResource(R.drawable.beauty_dresser_bad);
            labelView.setText("变严重");
        } else {
            iconView.setImageResource(R.drawable.beauty_dresser_normal);
            labelView.setText("无变化");
        }
    }

    public void bindTags(List<HardWareDetectInfoVO.DiffReportTypeVO> diffList) {
        // Clearing first makes each call replace the previous tags rather than add to them.
        resultList.removeAllViews();
        if (diffList == null) {
            resultList.addView(createEmptyView());
            return;
        }
        int count = 0;
        for (int i = 0; i < diffList.size(); i++) {
            HardWareDetectInfoVO.DiffReportTypeVO item = diffList.get(i);
            if (item == null) continue;
            // Example on a card with level 1: the items (vsEffect 1, "A"), (vsEffect -1, "B") and
            // (vsEffect 1, "") yield one tag, "A". A vsTarget of 0 leaves it without an arrow.
            if (item.getVsEffect() != riskLevel) {
                continue;
            }
            if (TextUtils.isEmpty(item.getName())) {
                continue;
            }
            @DrawableRes int arrowRes = 0;
            if (item.getVsTarget() > 0) {
                arrowRes = R.drawable.beauty_dresser_button_up;
            } else if (item.getVsTarget() < 0) {
                arrowRes = R.drawable.beauty_dresser_button_down;
            }
            resultList.addView(createTagView(item.getName(), arrowRes), createTagParams());
            ++count;
        }
        // Also reached when the list is non-null but empty, or when every item was filtered out.
        if (count == 0) {
            resultList.addView(createEmptyView());
        }
    }

}
