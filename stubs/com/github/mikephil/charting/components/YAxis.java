package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart, not served by any registry
 * here): a y axis, labelled on the left or right side of the chart.
 */
public class YAxis extends AxisBase {
}
