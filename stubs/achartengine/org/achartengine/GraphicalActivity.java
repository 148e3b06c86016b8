/* Stand-in for the achartengine chart library, which no registry here serves: it keeps what a bar chart
 * shows (title, y title, and a label and value per bar) and drops the looks. */
package org.achartengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/** Shows the chart as text: its title, the y title, then a line per bar with its label and value. */
public class GraphicalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(16, 16, 16, 16);
        TextView title = new TextView(this);
        title.setTextSize(22f);
        title.setText(intent.getStringExtra(ChartFactory.TITLE));
        layout.addView(title);
        TextView yTitle = new TextView(this);
        yTitle.setText(intent.getStringExtra(ChartFactory.Y_TITLE));
        layout.addView(yTitle);
        ArrayList<String> labels = intent.getStringArrayListExtra(ChartFactory.LABELS);
        ArrayList<String> values = intent.getStringArrayListExtra(ChartFactory.VALUES);
        for (int i = 0; i < labels.size(); i++) {
            TextView bar = new TextView(this);
            bar.setText(labels.get(i) + ": " + values.get(i));
            layout.addView(bar);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }
}
