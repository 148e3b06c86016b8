/* Stand-in for the achartengine chart library, which no registry here serves: it keeps what a bar chart
 * shows (title, y title, and a label and value per bar) and drops the looks. */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {
    private final Map<Double, String> xTextLabels = new HashMap<Double, String>();
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private String chartTitle = "";
    private String yTitle = "";

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    /** The text label at x, or the number itself where none was added. */
    public String getXTextLabel(double x) {
        String label = xTextLabels.get(x);
        return label != null ? label : String.valueOf(x);
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public String getYTitle() {
        return yTitle;
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public void setXLabels(int xLabels) {}

    public void setAxesColor(int color) {}

    public void setLabelsColor(int color) {}

    public void setXLabelsColor(int color) {}

    public void setYLabelsColor(int scale, int color) {}

    public void setYAxisMin(double min) {}

    public void setBarWidth(float width) {}

    public void setXAxisMin(double min) {}

    public void setXLabelsAngle(float angle) {}

    public void setXLabelsAlign(Paint.Align align) {}

    public void setXAxisMax(double max) {}

    public void setMargins(int[] margins) {}

    public void setAxisTitleTextSize(float size) {}

    public void setLabelsTextSize(float size) {}

    public void setBarSpacing(double spacing) {}

    public void setChartTitleTextSize(float size) {}
}
