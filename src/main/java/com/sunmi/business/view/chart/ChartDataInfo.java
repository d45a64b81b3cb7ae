package com.sunmi.business.view.chart;

/**
 * What Utils.getDataInfo works out about a data set: the x range to show, the x of the last
 * point, the y range, the x of the highest point, the average y and the time of x offset 0.
 */
public class ChartDataInfo {

    private final float xMin;
    private final float xMax;
    private final float xLast;
    private final float minY;
    private final float xOfMaxY;
    private final float maxY;
    private final float avgY;
    private final long startTime;

    public ChartDataInfo(float xMin, float xMax, float xLast, float minY, float xOfMaxY,
                         float maxY, float avgY, long startTime) {
        this.xMin = xMin;
        this.xMax = xMax;
        this.xLast = xLast;
        this.minY = minY;
        this.xOfMaxY = xOfMaxY;
        this.maxY = maxY;
        this.avgY = avgY;
        this.startTime = startTime;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    /**
     * The x of the last point, as the whole slot the charts highlight.
     */
    public int getXLast() {
        return (int) xLast;
    }

    /**
     * The x of the point with the highest y.
     */
    public float getMaxX() {
        return xOfMaxY;
    }

    public float getMinY() {
        return minY;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getAvgY() {
        return avgY;
    }

    public long getStartTime() {
        return startTime;
    }
}
