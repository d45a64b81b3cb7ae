// Stands in for MPAndroidChart (com.github.mikephil.charting): the chart's legend; the app switches it off, so it is never drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
