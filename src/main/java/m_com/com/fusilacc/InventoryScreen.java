/*
 * Lists the stock balance of each product per branch as at a chosen day, and can pass the same
 * figures to a bar chart. The date field starts at today in dd-MM-yyyy form and opens a picker
 * when tapped. The view button runs an Inventory task, which sends the date as yyyy-MM-dd inside
 * an XML element to the report service and parses the returned Data elements. On the UI thread the
 * task fills the list rows and two parallel lists of product names and quantities, which the chart
 * button hands to BarChartAcc. Every click first needs an active network, otherwise the
 * NoInternetConnection screen opens.
 */
package m_com.com.fusilacc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import m_com.com.fusilacc.Constants.SpName;
import m_com.com.fusilacc.Constants.TransType;
import m_com.com.fusilacc.Helpers.BarChartAcc;
import m_com.com.fusilacc.Model.FusilAccData;

import myapplication.com.m_fusilsolutions.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class InventoryScreen extends Activity implements View.OnClickListener {
    public EditText fromDateEtxt = null;
    public Button btnview = null;
    public Button btnChart = null;
    public ListView list = null;
    ProgressDialog pd = null;
    ////////////Date...//////////////
    public SimpleDateFormat dateFormatter;
    public DatePickerDialog fromDatePickerDialog;
    public XmlPullParserFactory xmlFactoryObject;
    /**
     * Scratch record used by the parser. A new instance is made for each Data element, so entries
     * already in the result list stay intact.
     */
    public FusilAccData _data = new FusilAccData();
    /**
     * Row maps backing the list adapter, one per record, emptied before each load.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
    /**
     * Chart text passed as is to BarChartAcc.getIntent, together with ytitle and yUnit below.
     */
    String title = "Product Wise Inventory Report";
    /**
     * Chart labels and values kept in parallel: the product at index i of xList belongs to the
     * quantity at index i of yList. Both are cleared with the rows before each load.
     */
    List<String> xList = new ArrayList<String>();
    List<Double> yList = new ArrayList<Double>();
    String ytitle = "Available Qty";
    String yUnit = "Product";
    boolean access = false;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventoryscreen);
        // The formatter must exist before findViewsById runs, because that method uses it to write
        // today's date into the field.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        findViewsById();
        setDateTimeField();
    }

    private void findViewsById() {
        fromDateEtxt = (EditText) findViewById(R.id.etxt_fromdate);
        fromDateEtxt.requestFocus();
        btnview = (Button) findViewById(R.id.btnview);
        btnview.setOnClickListener(this);
        btnChart = (Button)findViewById(R.id.btnchart);
        btnChart.setOnClickListener(this);
        list = (ListView) findViewById(R.id.listView1);

        String currentDate = dateFormatter.format(new Date());
        fromDateEtxt.setText(currentDate);
    }

    //DateTime Picker Oeration...
    private void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);


        // The picker opens on the date at the moment this dialog is built, not on the text
        // currently in the field.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picker's zero-based month matches what Calendar.set expects, so it is passed
                // on unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


    }

    //DateTimePickersEnd..

    //Button Click Event///////////

    public void onClick(View view) {

        // The network check comes before the view is identified, so without a connection even a
        // date tap or chart tap leads to the no-connection screen.
        access = IsNetworkAvailable();
        if(access) {

            // Views are matched by identity against the stored fields, so findViewsById must have
            // set those fields before any click arrives.
            if (view == fromDateEtxt) {

                fromDatePickerDialog.show();

            } else if (view == btnview) {
                // Only an empty field is rejected here. Text in another format gets through, and
                // the task's parse step turns it into a null result.
                if (fromDateEtxt.getText().length() != 0) {
                    oslist.clear();
                    list.setAdapter(null);
                    xList.clear();
                    yList.clear();
                    // An AsyncTask runs only once, so each load creates a new one.
                    Inventory inv = new Inventory();
                    inv.execute();
                } else {
                    Toast.makeText(this, "Please Select Valid Date", Toast.LENGTH_LONG).show();
                }
            } else if (view == btnChart) {
                // Uses whatever xList and yList hold now. That is the last finished load, or empty
                // lists if no load has finished or a new load has just cleared them.
                BarChartAcc bar = new BarChartAcc();
                Intent barIntent = bar.getIntent(this, xList, yList, title, ytitle, yUnit);
                startActivity(barIntent);
            }
        }
        else
        {
            Intent int_nointernet = new Intent(InventoryScreen.this,NoInternetConnection.class);
            // Passes an islogin flag set to true to the no-connection screen.
            int_nointernet.putExtra("islogin",true);
            startActivity(int_nointernet);
        }
    }
    //WorkIn Background
    class Inventory extends AsyncTask<String, String, List<FusilAccData>> {

        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pd = new ProgressDialog(InventoryScreen.this);
            pd.setMessage("Loading....");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected List<FusilAccData> doInBackground(String... params) {


            String oldformat = "dd-MM-yyyy"; // what u entered
            String newfromat = "yyyy-MM-dd"; // want to convert

            String from = fromDateEtxt.getText().toString();


            SimpleDateFormat sdf = new SimpleDateFormat(oldformat, Locale.US);


            Date d = null;
            try {
                d = sdf.parse(from);
            } catch (ParseException e) {
                e.printStackTrace();
                // A null return reaches onPostExecute, which shows the "No data found" toast.
                return null;
            }

            // The same formatter switches to the server's pattern, so day 07 and month 11 typed as
            // 07-11-yyyy are sent as yyyy-11-07.
            sdf.applyPattern(newfromat);
            String fromdate = sdf.format(d);

            // The date travels as the AsAt attribute of a single self-closing ReportData element.
            String inputxele = "<ReportData " + "AsAt='" + fromdate + "' />";
            String spname = SpName.USP_MA_Helper.toString();
            String transtype = TransType.GetInventoryDetailedReport.toString();

            String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;
            String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
            // Each value goes through the one-argument URLEncoder.encode, which uses the platform
            // default charset. The XML's < becomes %3C, spaces become + and single quotes become
            // %27.
            String parameters = "spName=" + URLEncoder.encode(spname) + "&inputxele=" + URLEncoder.encode(inputxele) + "&transType=" + URLEncoder.encode(transtype);
            String ur = url + parameters;

            List<FusilAccData> resultdata = null;


            try {
                URL urlObj = new URL(ur);
                HttpURLConnection urlConnection = (HttpURLConnection) urlObj
                        .openConnection();
                urlConnection.setRequestMethod("GET");
                int responseCode = urlConnection.getResponseCode();
                // A status other than 200 leaves resultdata null, which the user sees as "No data
                // found".
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream in1 = null;
                    in1 = urlConnection.getInputStream();

                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(in1, null);
                    resultdata = parseXMLAndStoreIt(myparser);


                }
                urlConnection.disconnect();
            } catch (Exception e) {
                // Failures in building the URL, connecting or creating the parser are logged and
                // reported as a null result.
                e.printStackTrace();
                resultdata = null;
            }

            return resultdata;

        }

        @Override
        protected void onPostExecute(List<FusilAccData> result) {
            super.onPostExecute(result);
            //Dismiss a dialog
            if (pd != null) {
            // The dialog is dismissed before the result is checked, so it closes on success and on
            // failure.
            pd.dismiss();
                // A null result shows a toast. An empty list, from a 200 response with no Data
                // elements, shows nothing.
                if (result != null) {
                    for (FusilAccData colldata : result) {

                        // The chart lists are filled in the same loop as the rows, so the chart
                        // order matches the list order.
                        xList.add(colldata.Product);
                        yList.add(colldata.BalanceQty);
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put("Branch", "Branch:" + colldata.Branch);
                        map.put("Product", "Product:" + colldata.Product);
                        // String.valueOf on a double uses Double.toString, so 12 shows as 12.0 and
                        // 2.5 as 2.5, with no fixed number of decimals.
                        map.put("BalanceQty", "Avl Qty:" + String.valueOf(colldata.BalanceQty));


                        // adding HashList to ArrayList
                        oslist.add(map);
                        // Getting adapter by passing xml data ArrayList
                        list = (ListView) findViewById(R.id.listView1);
                        // The adapter is rebuilt over the whole of oslist after each record, so
                        // after the final pass every row shows in server order. Keys map
                        // one-to-one onto the view ids.
                        ListAdapter adapter = new SimpleAdapter(InventoryScreen.this, oslist,
                                R.layout.listviewinventory,
                                new String[]{"Branch", "Product", "BalanceQty"}, new int[]{
                                R.id.branch, R.id.product, R.id.balqty});

                        list.setAdapter(adapter);

                    }
                } else {
                    Toast.makeText(InventoryScreen.this, "No data found", Toast.LENGTH_LONG).show();
                }
        }
    }
    }
    /**
     * Activity-level method that the task calls from its background thread. It builds one record
     * at each closing Data tag from the Branch, Product and BalanceQty attributes.
     */
    public List<FusilAccData> parseXMLAndStoreIt(XmlPullParser myParser) {

        int event;
        List<FusilAccData> parselist = new ArrayList<FusilAccData>();
        try {

            event = myParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null on text events, but it is only dereferenced in the END_TAG
                // branch.
                String name = myParser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:
                        break;

                    case XmlPullParser.TEXT:
                        myParser.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        if (name.equals("Data")) {
                            _data = new FusilAccData();
                            _data.Branch = myParser.getAttributeValue(null, "Branch");
                            _data.Product = myParser.getAttributeValue(null, "Product");
                            // A missing or non-numeric BalanceQty throws here. The catch then ends
                            // the loop, and the records parsed so far are returned rather than
                            // null.
                            _data.BalanceQty = Double.parseDouble(myParser.getAttributeValue(null, "BalanceQty"));

                            parselist.add(_data);

                        }

                        break;
                }
                event = myParser.next();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return parselist;
    }
    private boolean IsNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so both the null
        // test and isConnected must pass.
        return networkInfo != null && networkInfo.isConnected();
    }
}
