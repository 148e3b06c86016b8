/* Stand-in for the achartengine chart library, which no registry here serves: it keeps what a bar chart
 * shows (title, y title, and a label and value per bar) and drops the looks. */
package org.achartengine.renderer;

public class XYSeriesRenderer {
    public void setColor(int color) {}

    public void setChartValuesTextSize(float size) {}

    public void setFillPoints(boolean fill) {}

    public void setChartValuesSpacing(float spacing) {}

    public void setDisplayChartValues(boolean display) {}
}
