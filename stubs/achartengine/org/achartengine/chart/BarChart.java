/* Stand-in for the achartengine chart library, which no registry here serves: it keeps what a bar chart
 * shows (title, y title, and a label and value per bar) and drops the looks. */
package org.achartengine.chart;

public class BarChart {
    public enum Type {
        DEFAULT
    }
}
