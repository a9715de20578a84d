package com.renvozo.makeupskininstrument.bean;

import java.io.Serializable;

/**
 * Detect result compared with the previous one.
 */
public class HardWareDetectInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One compared item. vsEffect: 1 improved, 0 unchanged, -1 worse; vsTarget: the sign of the
     * value change.
     */
    public static class DiffReportTypeVO implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private int vsEffect;
        private float vsTarget;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getVsEffect() {
            return vsEffect;
        }

        public void setVsEffect(int vsEffect) {
            this.vsEffect = vsEffect;
        }

        public float getVsTarget() {
            return vsTarget;
        }

        public void setVsTarget(float vsTarget) {
            this.vsTarget = vsTarget;
        }
    }
}
