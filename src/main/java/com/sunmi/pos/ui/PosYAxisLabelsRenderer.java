/*
 * Renders the left y axis with six evenly spaced labels starting at 0, derived in setMaxValue.
 * Until setMaxValue is first called, the library computes the labels itself.
 */
package com.sunmi.pos.ui;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;

/**
 * 图表 Y 轴标签绘制
 */
public class PosYAxisLabelsRenderer extends YAxisRenderer {

    private float[] labels;

    public PosYAxisLabelsRenderer(BarLineChartBase chart) {
        super(chart.getViewPortHandler(), chart.getAxisLeft(), chart.getTransformer(YAxis.AxisDependency.LEFT));
    }

    /**
     * 根据最大值 分割 Y轴
     *
     * @param maxValue 最大值
     * @param isInt 是否是整形 数量
     */
    public float setMaxValue(float maxValue, boolean isInt) {
        if (labels == null) {
            labels = new float[6];
        }

        // The step is a fifth of the maximum, rounded up to a readable size. The return value is
        // the top label plus 0.1, so the top line stays inside the view.
        float step = maxValue / 5;
        //判断是否是整数
        if(isInt && step <= 1){
            // Integer counts with a step of 1 or less use labels 0 to 5; for example, a max of 2.3
            // returns 5.1.
            for (int i = 0; i < 6; i++) {
                labels[i] = i;
            }
            return labels[5] + 0.1f;
        }
        if (step <= 1) {
            // Small non-integer steps round up to one decimal. A max of 2.3 gives a step of 0.46,
            // then 0.5, labels up to 2.5 and a return of 2.6. A max of 0 or less falls back to a
            // step of 1.
            step = (float) Math.ceil(step * 10f) / 10f;
            if (step <= 0)
                step = 1;
            for (int i = 0; i < 6; i++) {
                labels[i] = i * step;
            }
            return labels[5] + 0.1f;
        }

        // Larger steps round up to a multiple of their power of ten. A max of 430 gives a step of
        // 86, pow 10 and a step of 90, so the labels go up to 450 and it returns 450.1.
        int pow = (int) Math.pow(10, (int) Math.log10(step));
        step = (float) (Math.ceil(step / pow) * pow);
        for (int i = 0; i < 6; i++) {
            labels[i] = i * step;
        }
        //保证在视图内
        return labels[5] + 0.1f;
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        if (labels == null) {
            super.computeAxisValues(min, max);
            return;
        }

        mAxis.mEntryCount = labels.length;
        mAxis.mEntries = labels;
        mAxis.setCenterAxisLabels(false);
    }
}
