/* Stand-in for the achartengine chart library, which no registry here serves: it keeps what a bar chart
 * shows (title, y title, and a label and value per bar) and drops the looks. */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    public static final String TITLE = "title";
    public static final String Y_TITLE = "ytitle";
    public static final String LABELS = "labels";
    public static final String VALUES = "values";

    /** An Intent for GraphicalActivity carrying the titles and each bar's text label and value. */
    public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        for (XYSeries series : dataset.getSeries()) {
            for (int i = 0; i < series.getItemCount(); i++) {
                labels.add(renderer.getXTextLabel(series.getX(i)));
                values.add(String.valueOf(series.getY(i)));
            }
        }
        Intent intent = new Intent(context, GraphicalActivity.class);
        intent.putExtra(TITLE, renderer.getChartTitle());
        intent.putExtra(Y_TITLE, renderer.getYTitle());
        intent.putStringArrayListExtra(LABELS, labels);
        intent.putStringArrayListExtra(VALUES, values);
        return intent;
    }
}
