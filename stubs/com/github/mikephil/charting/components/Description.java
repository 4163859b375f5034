package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart, not served by any registry
 * here): the chart's description. Only setEnabled is called and no text is ever set, so the chart
 * has no description text to draw.
 */
public class Description extends ComponentBase {
}
