// Stands in for MPAndroidChart (com.github.mikephil.charting): the chart's description text; it has no text here, so nothing is drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
