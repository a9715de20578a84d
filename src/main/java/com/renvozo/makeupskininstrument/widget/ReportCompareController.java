/*
 * Fills a compare section from a report: three DetectResultPanels fixed at types 1, 0 and -1, plus
 * a tip view toggled by its icon. setReport turns each question's result into a diff item named by
 * its level name, with vsEffect set to its risk type. The same list goes to all three panels, and
 * each panel keeps only the items matching its own type. A click on the root only hides the tip
 * detail, while the tip icon switches it between VISIBLE and GONE.
 */
package com.renvozo.makeupskininstrument.widget;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvozo.makeupcore.util.CollectionUtils;
import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.bean.HardWareDetectInfoVO;
import com.renvozo.makeupskininstrument.bean.InstrumentReportVO2;
import com.renvozo.makeupskininstrument.bean.InstrumentReportVO2.QuestionModel;
import com.renvozo.makeupskininstrument.util.DisplayUtils;
import com.renvozo.makeupskininstrument.util.ViewBackgroundUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportCompareController {
    private TextView compareText;
    private View tipIcon;
    private View tipDetailView;
    private View compareDetailLayout;
    private View compareLayout;
    private View background;
    private InstrumentReportVO2 report;
    private DetectResultPanel goodResultPanel;
    private DetectResultPanel noneResultPanel;
    private DetectResultPanel badResultPanel;

    public ReportCompareController(View rootView) {
        compareText = rootView.findViewById(R.id.tVCompare);
        tipIcon = rootView.findViewById(R.id.iVTip);
        tipDetailView = rootView.findViewById(R.id.iVTipDetail);
        compareLayout = rootView.findViewById(R.id.rLCompare);
        compareDetailLayout = rootView.findViewById(R.id.lLCompareDetail);
        background = rootView.findViewById(R.id.rlBg);

        goodResultPanel = new DetectResultPanel(rootView.findViewById(R.id.ll_cosmetic_detect_result_good));
        noneResultPanel = new DetectResultPanel(rootView.findViewById(R.id.ll_cosmetic_detect_result_none));
        badResultPanel = new DetectResultPanel(rootView.findViewById(R.id.ll_cosmetic_detect_result_bad));
        // These types must be set before any bindTags call, since each panel filters by the type
        // it holds.
        goodResultPanel.setResultType(1);
        noneResultPanel.setResultType(0);
        badResultPanel.setResultType(-1);


        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != tipDetailView && tipDetailView.getVisibility() == View.VISIBLE) {
                    tipDetailView.setVisibility(View.GONE);
                }
            }
        });

        tipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == tipDetailView) return;
                if (tipDetailView.getVisibility() == View.VISIBLE) {
                    tipDetailView.setVisibility(View.GONE);
                } else {
                    tipDetailView.setVisibility(View.VISIBLE);
                }
            }
        });

        // The none panel gets a plain white background here because setResultType(0) sets no
        // background.
        noneResultPanel.getRootView().setBackgroundColor(Color.WHITE);
        ViewBackgroundUtils.setRoundBackground(compareDetailLayout,
                Color.WHITE, DisplayUtils.dpToPx(4));
    }

    private void bindResultLists(List<HardWareDetectInfoVO.DiffReportTypeVO> diffList) {
        goodResultPanel.bindTags(diffList);
        noneResultPanel.bindTags(diffList);
        badResultPanel.bindTags(diffList);
    }

    /**
     * Returns null for null or empty data. Models or results that are null are skipped. Each item
     * gets a name and, from the result's risk type, the panel it belongs to; vsTarget keeps what
     * the constructor gives it.
     */
    private @Nullable List<HardWareDetectInfoVO.DiffReportTypeVO> buildDiffList(@Nullable InstrumentReportVO2 data) {
        if (data == null || CollectionUtils.isEmpty(data.getData())) {
            return null;
        }
        List<HardWareDetectInfoVO.DiffReportTypeVO> vos = new ArrayList<>();
        for (int i = 0; i < data.getData().size(); i++) {
            QuestionModel questionModel = data.getData().get(i);
            if (null != questionModel) {
                QuestionModel.ResultBean resultBean = questionModel.getResult();
                if (null != resultBean) {
                    // Example: results with risk types 1, -1 and 1 become three items. The good
                    // panel then shows two tags, the bad panel one, and the none panel its empty
                    // bar.
                    HardWareDetectInfoVO.DiffReportTypeVO diffItem = new HardWareDetectInfoVO.DiffReportTypeVO();
                    diffItem.setName(resultBean.getLevelName());
                    diffItem.setVsEffect(resultBean.getRiskType());
                    vos.add(diffItem);
                }
            }
        }
        return vos;
    }

    public void setReport(InstrumentReportVO2 report) {
        this.report = report;
        updateView(report);
    }

    public void updateView(InstrumentReportVO2 data) {
        if (data == null) {
            return;
        }
        final List<HardWareDetectInfoVO.DiffReportTypeVO> diffList = buildDiffList(data);
        // A null or empty list skips binding, so the panels keep their earlier tags or their state
        // from construction. A report in which every question or result is null therefore changes
        // nothing.
        if (!CollectionUtils.isEmpty(diffList)) {
            bindResultLists(diffList);
        }
    }
}
