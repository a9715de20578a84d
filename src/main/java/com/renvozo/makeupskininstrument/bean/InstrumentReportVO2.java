package com.renvozo.makeupskininstrument.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A detect report: one {@link QuestionModel} per measured item.
 */
public class InstrumentReportVO2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<QuestionModel> data;

    public List<QuestionModel> getData() {
        return data;
    }

    public void setData(List<QuestionModel> data) {
        this.data = data;
    }

    public static class QuestionModel implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private ResultBean result;
        private List<AllSubTargetsBean> allSubTargets;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public List<AllSubTargetsBean> getAllSubTargets() {
            return allSubTargets;
        }

        public void setAllSubTargets(List<AllSubTargetsBean> allSubTargets) {
            this.allSubTargets = allSubTargets;
        }

        /**
         * The measured value: its level name, the proportion on the level bar and its risk type
         * (-1 at risk).
         */
        public static class ResultBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String levelName;
            private float proportion;
            private int riskType;

            public String getLevelName() {
                return levelName;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }

            public float getProportion() {
                return proportion;
            }

            public void setProportion(float proportion) {
                this.proportion = proportion;
            }

            public int getRiskType() {
                return riskType;
            }

            public void setRiskType(int riskType) {
                this.riskType = riskType;
            }
        }

        /**
         * One level band of the bar: name, colour ("#rrggbb") and width in percent.
         */
        public static class AllSubTargetsBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String name;
            private String color;
            private float ratio;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public float getRatio() {
                return ratio;
            }

            public void setRatio(float ratio) {
                this.ratio = ratio;
            }
        }
    }
}
