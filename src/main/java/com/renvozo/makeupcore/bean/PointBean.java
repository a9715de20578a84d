package com.renvozo.makeupcore.bean;

/**
 * A named point on the picture.
 */
public class PointBean {

    private float x;
    private float y;
    private String pointName;

    public PointBean() {
    }

    public PointBean(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

}
