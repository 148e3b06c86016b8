/*
 * Builds an AChartEngine bar-chart Intent from two lists matched by index. The values become one
 * XYSeries plotted at x equal to each value's index, and the strings become custom x-axis labels
 * at those same indices. One renderer sets the colors, text sizes, margins and a fixed initial
 * axis range, and the caller must start the returned Intent to show the chart.
 */
package m_com.com.fusilacc.Helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChartAcc {


    List<String> xTextList = new ArrayList<String>();
    List<Double> yTextList = new ArrayList<Double>();

    /**
     * yText.get(i) is drawn at x = i and xText.get(i) labels x = i, so a shorter xText leaves some
     * bars unlabeled, while a longer one adds labels where no bar is drawn.
     */
    public Intent getIntent(
            Context context, List<String> xText, List<Double> yText,String ChartTitles,String YSideTitle,String YSideText) {
        // YSideText becomes the series title, which the chart shows in its legend.
        XYSeries XYAmountSeries = new XYSeries(YSideText);
        for (int i = 0; i < yText.size(); i++) {
            XYAmountSeries.add(i, yText.get(i));
        }
        XYMultipleSeriesDataset xySeriesDataset = new XYMultipleSeriesDataset();
        //Adding Amount data
        xySeriesDataset.addSeries(XYAmountSeries);

        XYSeriesRenderer amountRenderer = new XYSeriesRenderer();
        amountRenderer.setColor(Color.rgb(220,80,80));
        amountRenderer.setChartValuesTextSize(18.1f);
        amountRenderer.setFillPoints(true);
        amountRenderer.setChartValuesSpacing(1.0f);
        amountRenderer.setDisplayChartValues(true);

        XYMultipleSeriesRenderer xyMultipleSeriesRenderer = new
                XYMultipleSeriesRenderer();
        // Passing 0 turns off the numeric x labels, so only the text labels added in the loop
        // below appear.
        xyMultipleSeriesRenderer.setXLabels(0);
        xyMultipleSeriesRenderer.setAxesColor(Color.LTGRAY);
        xyMultipleSeriesRenderer.setLabelsColor(Color.GREEN);
        xyMultipleSeriesRenderer.setXLabelsColor(Color.CYAN);
        xyMultipleSeriesRenderer.setYLabelsColor(0,Color.MAGENTA);
        xyMultipleSeriesRenderer.setYAxisMin(0);
        xyMultipleSeriesRenderer.setBarWidth(32f);
        // With the x axis running from -1.5 to 12, bars at indices 0 to 12 fit in the first view,
        // and the -1.5 start keeps the first bar clear of the y axis; with 20 values, bars 13 to
        // 19 start off-screen.
        xyMultipleSeriesRenderer.setXAxisMin(-1.5);
        xyMultipleSeriesRenderer.setXLabelsAngle(90);
        xyMultipleSeriesRenderer.setXLabelsAlign(Paint.Align.LEFT);
        xyMultipleSeriesRenderer.setXAxisMax(12);
         // The margins are given in the order top, left, bottom, right.
         xyMultipleSeriesRenderer.setMargins(new int[]{23, 50, 16, 0});
         xyMultipleSeriesRenderer.setAxisTitleTextSize(19.1f);
         xyMultipleSeriesRenderer.setLabelsTextSize(16.5f);
        xyMultipleSeriesRenderer.setBarSpacing(0.5);
        xyMultipleSeriesRenderer.setChartTitleTextSize(22f);

        for (int i = 0; i < xText.size(); i++) {
            xyMultipleSeriesRenderer.addXTextLabel(i, xText.get(i));
        }

        xyMultipleSeriesRenderer.setYTitle(YSideTitle);
        xyMultipleSeriesRenderer.setChartTitle(ChartTitles);
        xyMultipleSeriesRenderer.addSeriesRenderer(amountRenderer);
        // With a single series, the DEFAULT type draws one bar at each index.
        Intent intent = ChartFactory.getBarChartIntent(
                context, xySeriesDataset, xyMultipleSeriesRenderer, BarChart.Type.DEFAULT);
        return intent;
    }
}
