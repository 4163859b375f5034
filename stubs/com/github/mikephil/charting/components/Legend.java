package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart, not served by any registry
 * here): the legend under the chart, one line form and label per data set.
 */
public class Legend extends ComponentBase {
}
