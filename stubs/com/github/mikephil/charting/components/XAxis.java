package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart, not served by any registry
 * here): the x axis, labelled along the top of the chart.
 */
public class XAxis extends AxisBase {
}
