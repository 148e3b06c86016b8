/*
 * Shows each product's available quantity as at a chosen date, both as a list and as a bar chart.
 * The date field is filled from a date picker. The view button clears earlier results and starts
 * the Inventory task. That task rewrites the date as year-month-day, sends it to the report
 * service with an HTTP GET and parses the XML reply into FusilAccData items. onPostExecute copies
 * each item into oslist for the list and into xList and yList, which the chart button later hands
 * to BarChartAcc, so the chart reflects the last completed load. Every click first checks
 * connectivity and opens NoInternetConnection when offline.
 */
package m_com.com.fusilacc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class InventorySummary extends Activity implements  View.OnClickListener {
    public EditText fromDateEtxt = null;
    public Button btnview = null, btnChart=null;
    public ListView list = null;
    ProgressDialog pd = null;
    public SimpleDateFormat dateFormatter;

    public DatePickerDialog fromDatePickerDialog;
    public XmlPullParserFactory xmlFactoryObject;
    /**
     * Reassigned to a new object for every parsed Data element, so after a load it refers to the
     * last item parsed.
     */
    public FusilAccData _data = new FusilAccData();

    /**
     * One map per product, keyed by Product and BalanceQty. These are the keys the SimpleAdapter
     * binds to the row views.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
    String title="Product Wise Inventory Summary";
    /**
     * xList and yList are parallel chart series: the product name and its quantity sit at the same
     * index. They are filled together in onPostExecute and cleared together before each load.
     */
    List<String> xList = new ArrayList<String>();
    List<Double> yList = new ArrayList<Double>();
    String ytitle="Available Qty";
    String yUnit="Product";

    /**
     * Result of the most recent connectivity check, refreshed on every click.
     */
    boolean access=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventorysummary);
        // Display pattern day-month-year. doInBackground parses the field with this same pattern,
        // so text written here round-trips. It must be set before findViewsById, which formats
        // today's date with it.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        findViewsById();
        setDateTimeField();
    }

    private void findViewsById() {
        fromDateEtxt = (EditText) findViewById(R.id.etxt_fromdate);
        fromDateEtxt.requestFocus();
        btnview= (Button) findViewById(R.id.btnview);
        btnview.setOnClickListener(this);
        btnChart= (Button) findViewById(R.id.btnchart);
        btnChart.setOnClickListener(this);
        list=(ListView) findViewById(R.id.listView1);
        // Prefills today's date so the view button works without opening the picker.
        fromDateEtxt.setText(dateFormatter.format(new java.util.Date()));
    }


    private void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();

        // The picker always opens on the current date, not on the date last chosen, because the
        // Calendar is read once here.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, like Calendar.MONTH, so it is passed on unchanged.
                // For example, index 2 formats as month 03.
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
    }



    @Override
    public void onClick(View v) {
        // Even opening the date picker requires a connection, because the check runs before the
        // view is matched.
        access=IsNetworkAvailable();
        if(access) {
            if (v == fromDateEtxt) {
                fromDatePickerDialog.show();
            } else if (v == btnview) {
                // Only an empty field is rejected here. Text that does not parse makes
                // doInBackground return null, which ends in the "No data found" toast.
                if (fromDateEtxt.getText().length() != 0) {
                    oslist.clear();
                    // Results are cleared before the new task starts, so rows and chart points
                    // from an earlier date are not mixed with the new ones. The list is blanked
                    // while loading.
                    list.setAdapter(null);
                    xList.clear();
                    yList.clear();
                    Inventory inv = new Inventory();
                    inv.execute();
                } else {
                    Toast.makeText(this, "Please Select Valid Date", Toast.LENGTH_LONG).show();
                }
            }
            else if(v==btnChart){
                // The chart uses whatever xList and yList hold now. Before any load, or after one
                // that returned nothing, both are empty.
                BarChartAcc bar = new BarChartAcc();

                Intent barIntent= bar.getIntent(this,xList, yList, title, ytitle,yUnit);
                startActivity(barIntent);
            }
        }
        else {
            Intent internet = new Intent(this,NoInternetConnection.class);
            // With islogin true, the refresh button on NoInternetConnection returns to MainScreen
            // instead of LoginScreen.
            internet.putExtra("islogin",true);
            startActivity(internet);
        }
    }

    class Inventory extends AsyncTask<String,String,List<FusilAccData>>
    {
        @Override
        public void onPreExecute() {
            // The dialog is kept in a field so onPostExecute can dismiss it. Because it cannot be
            // cancelled, the screen stays blocked until the task ends.
            pd = new ProgressDialog(InventorySummary.this);
            pd.setMessage("Loading....");
            pd.setCancelable(false);
            pd.show();
        }


        @Override
        protected List<FusilAccData> doInBackground(String... params) {

            String oldformat="dd-MM-yyyy";
            String newfromat= "yyyy-MM-dd";

            String from= fromDateEtxt.getText().toString();
            // The text is parsed with the display pattern, then applyPattern switches the same
            // formatter to year-month-day for the request. Day 05 of month 03 thus ends up as the
            // trailing -03-05.
            SimpleDateFormat sdf = new SimpleDateFormat(oldformat, Locale.US);
            java.util.Date d =null ;
            try {
                d = sdf.parse(from);
            } catch (ParseException e) {
                e.printStackTrace();
                // A null result is reported by onPostExecute as "No data found".
                return null;
            }
            sdf.applyPattern(newfromat);
            String fromdate = sdf.format(d);

            // The date travels as the AsAt attribute of a single XML element. URL encoding below
            // keeps its quotes and angle brackets intact in the query string.
            String inputxele="<ReportData AsAt=\'"+fromdate+"\' />";
            String spname= SpName.USP_MA_Helper.toString();

            String transtype= TransType.GetInventorySummaryReport.toString();

            // Host and port are read from IpConstants on every run, so a change made through the
            // IP configuration applies to the next load.
            String Main_Url = IpConstants.IpAddress+":"+IpConstants.PortNo;
            String url="http://"+Main_Url+"/MobileServices.svc/GetAllReportsMethod?";
            String parameters="spName="+ URLEncoder.encode(spname)+"&inputxele="+URLEncoder.encode(inputxele)+"&transType="+URLEncoder.encode(transtype);

            String ur = url+parameters;
            List<FusilAccData> resultdata=null;

            try {
                HttpURLConnection httpconnection = (HttpURLConnection) new URL(ur).openConnection();
                httpconnection.setRequestMethod("GET");
                int code = httpconnection.getResponseCode();
                // Any status other than 200 leaves resultdata null. It is then treated the same as
                // no data.
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream instream = httpconnection.getInputStream();
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser  myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    // A null encoding lets the parser take the encoding from the stream itself.
                    myparser.setInput(instream, null);
                    resultdata = parseXMLAndStoreIt(myparser);
                }
                httpconnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                // A network or parser failure also becomes null, so the screen shows the same
                // toast as for an empty reply.
                resultdata=null;
            }

            return resultdata;
        }

        @Override
        protected void onPostExecute(List<FusilAccData> result) {
            super.onPostExecute(result);
            // Results are shown only while the dialog created in onPreExecute exists.
            if(pd!=null) {
                pd.dismiss();
                // A non-null but empty list shows an empty screen without the toast.
                if(result!=null) {
                    for (FusilAccData colldata : result) {
                        xList.add(colldata.Product);
                        yList.add(colldata.BalanceQty);

                        HashMap<String,String> map=new HashMap<String, String>();
                        // The stored values carry their display labels, because SimpleAdapter
                        // shows the map strings as they are.
                        map.put("Product","Product:"+colldata.Product);
                        map.put("BalanceQty","Avl Qty:"+String.valueOf(colldata.BalanceQty));
                        oslist.add(map);
                        list = (ListView) findViewById(R.id.listView1);
                        // A new adapter over the whole oslist is set after each item, so the
                        // adapter set last shows every row.
                        ListAdapter adapter = new SimpleAdapter(InventorySummary.this, oslist,
                                R.layout.listviewinventorysummary,
                                new String[]{"Product","BalanceQty"}, new int[]{
                                R.id.product, R.id.balqty});

                        // updating listview
                        list.setAdapter(adapter);
                    }
                }
             else {
                    Toast.makeText(InventorySummary.this,"No data found",Toast.LENGTH_LONG).show();
                }
            }

        }
    }


    /**
     * Walks the pull-parser events until the end of the document. At each end tag named Data it
     * builds one FusilAccData from the Product and BalanceQty attributes. An exception, such as a
     * non-numeric BalanceQty, stops the walk, and the items gathered so far are returned. The
     * method never returns null.
     */
    public List<FusilAccData> parseXMLAndStoreIt(XmlPullParser myParser ) {

        int event;
        List<FusilAccData> parselist=new ArrayList<FusilAccData>();
        String text=null;
        try {
            event = myParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events. It is only dereferenced in the END_TAG branch.
                String name=myParser.getName();
                switch (event){
                    case XmlPullParser.TEXT:
                        text = myParser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        if(name.equals("Data")){
                            _data = new FusilAccData();
                            _data.Product =  myParser.getAttributeValue(null, "Product");
                            _data.BalanceQty = Double.parseDouble(myParser.getAttributeValue(null,"BalanceQty"));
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

    /**
     * True only when an active network exists and reports itself connected. With no active network
     * it returns false rather than failing.
     */
    private boolean IsNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
