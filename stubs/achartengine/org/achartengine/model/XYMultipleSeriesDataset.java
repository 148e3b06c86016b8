/* Stand-in for the achartengine chart library, which no registry here serves: it keeps what a bar chart
 * shows (title, y title, and a label and value per bar) and drops the looks. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries xySeries) {
        series.add(xySeries);
    }

    public List<XYSeries> getSeries() {
        return series;
    }
}
