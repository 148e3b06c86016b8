/*
 * Shows per-branch sales figures for one chosen day. The screen opens with today's date in a
 * dd-MM-yyyy text field. Tapping the field opens a date picker, and tapping refresh starts a
 * DashboardReport task; both taps first need an active network, otherwise the NoInternetConnection
 * screen opens. The task rewrites the date as yyyy-MM-dd, sends it inside a small XML element as a
 * GET query to the report service, and parses the returned Data elements into FusilAccData
 * records. Back on the UI thread, each record becomes one row of the list.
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
import java.text.DecimalFormat;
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
import m_com.com.fusilacc.Model.FusilAccData;

import myapplication.com.m_fusilsolutions.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Dashboard extends Activity implements View.OnClickListener {


    Button btnrefresh = null;
    EditText etdate = null;
    ProgressDialog pd = null;
    public ListView list = null;
    /**
     * Scratch record used by the parser. It is replaced by a new instance for every Data element,
     * so records already added to the result list are never overwritten.
     */
    public FusilAccData _data = new FusilAccData();
    /**
     * Row maps backing the list adapter, one per record, keyed by the names bound to the row
     * views. It is emptied before each refresh so rows from an earlier date do not pile up.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();

    public XmlPullParserFactory xmlFactoryObject;

    public SimpleDateFormat dateFormatter;
    public DatePickerDialog datepickerdialog;

    /**
     * Result of the latest connectivity check, refreshed on every click.
     */
    boolean access = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        list = (ListView)findViewById(R.id.listdashboard);
        etdate = (EditText)findViewById(R.id.editdate);
        btnrefresh = (Button)findViewById(R.id.btnrefresh);

        // The background task parses the field with this same dd-MM-yyyy pattern, so the text
        // written here and that parser must stay in step.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String currentDate = dateFormatter.format(new Date());
        etdate.setText(currentDate);
        btnrefresh.setOnClickListener(this);
        // Must run after the views are found, because it registers the click listener on the date
        // field and builds the dialog that onClick later shows.
        setDateTimeField();
    }

    @Override
    public void onClick(View v) {
        // The check runs before the clicked view is inspected, so without a connection even a tap
        // on the date field leads to the no-connection screen instead of the picker.
        access = IsNetworkAvailable();
        if(access)
        {

            switch (v.getId()) {

                case R.id.btnrefresh:
                    // Clearing the rows and detaching the adapter blanks the list while the new
                    // request runs; the task then refills oslist from empty.
                    oslist.clear();
                    list.setAdapter(null);

                    // An AsyncTask instance can run only once, so each refresh creates a new one.
                    DashboardReport details = new DashboardReport();
                    details.execute();

                    break;

                case R.id.editdate:
                    datepickerdialog.show();
                    break;
            }
        }
        else
        {
            Intent int_nointernet = new Intent(Dashboard.this,NoInternetConnection.class);
            int_nointernet.putExtra("islogin",true);
            startActivity(int_nointernet);
        }

    }

    private void setDateTimeField() {
        etdate.setOnClickListener(this);

        // The picker opens on the date at the moment this dialog is built, not on the date
        // currently shown in the field.
        Calendar newCalendar = Calendar.getInstance();
        datepickerdialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker reports a zero-based month, the same convention Calendar.set expects,
                // so the value passes through unchanged; the formatter drops the time of day.
                newDate.set(year, monthOfYear, dayOfMonth);
                etdate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


    }

    private boolean IsNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so both the null
        // test and isConnected must pass.
        return networkInfo != null && networkInfo.isConnected();
    }

    //Work In background
    class DashboardReport extends AsyncTask<String, String, List<FusilAccData>> {

        /**
         * Runs on the UI thread before doInBackground. The dialog cannot be cancelled, so the
         * screen stays blocked until onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            pd = new ProgressDialog(Dashboard.this);
            pd.setMessage("Loading....");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected List<FusilAccData> doInBackground(String... params) {


            String oldformat = "dd-MM-yyyy"; // what u entered
            String newformat = "yyyy-MM-dd"; // want to convert

            String from = etdate.getText().toString();


            SimpleDateFormat sdf = new SimpleDateFormat(oldformat, Locale.US);


            // Field text that does not match dd-MM-yyyy makes the task return null, which
            // onPostExecute reports as no data.
            Date d = null;
            try {
                d = sdf.parse(from);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }

            // Reuses the same formatter with the server's pattern, so day 07 and month 11 typed as
            // 07-11-yyyy leave as yyyy-11-07.
            sdf.applyPattern(newformat);
            String fromdate = sdf.format(d);

            String inputxele = "<ReportData " + "Date='" + fromdate + "' />";
            String spname = SpName.USP_MA_Accounting.toString();
            String transtype = TransType.GetDashboardData.toString();

            String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;

            String url = "http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
            // Each value goes through the one-argument URLEncoder.encode, which uses the platform
            // default charset. In the XML element, < becomes %3C, spaces become +, = becomes %3D
            // and single quotes become %27.
            String parameters = "spName=" + URLEncoder.encode(spname) + "&inputxele=" + URLEncoder.encode(inputxele) + "&transType=" + URLEncoder.encode(transtype);
            String ur = url + parameters;

            List<FusilAccData> resultdata = null;


            try {
                URL urlObj = new URL(ur);
                HttpURLConnection urlConnection = (HttpURLConnection) urlObj
                        .openConnection();
                urlConnection.setRequestMethod("GET");
                // getResponseCode sends the request and blocks until the status line arrives,
                // which is why this runs off the UI thread.
                int responseCode = urlConnection.getResponseCode();

                // Any status other than 200 leaves resultdata null, so the user sees the same "No
                // data found" toast as for a network or parse failure.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream in1 = urlConnection.getInputStream();

                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    // A null encoding lets the parser work out the charset from the XML itself.
                    myparser.setInput(in1, null);

                    resultdata = parseXMLAndStoreIt(myparser);

                }
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                resultdata = null;
            }

            return resultdata;

        }

        @Override
        protected void onPostExecute(List<FusilAccData> result) {
            // Formats every figure with exactly two decimals, so 12.5 shows as 12.50 and 3 as
            // 3.00.
            DecimalFormat df = new DecimalFormat("0.00");
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it closes on success and on
            // failure.
            if (pd != null) {
            pd.dismiss();
                // A null result shows a toast. An empty but non-null list, from a 200 response
                // without Data elements, shows nothing and leaves the list blank.
                if (result != null) {
                    for (FusilAccData colldata : result) {

                        HashMap<String, String> map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put("Branch", "Branch:" + colldata.Branch);
                        map.put("SQty", "Sale Qty:" + df.format(colldata.SQty));
                        map.put("SValue", "Sale Value:" +  df.format(colldata.SValue));
                        map.put("SCash", "Total Cash:" + df.format(colldata.SCash));
                        map.put("SCard", "Total Card:" + df.format(colldata.SCard));

                        // adding HashList to ArrayList
                        oslist.add(map);
                        // Getting adapter by passing xml data ArrayList
                        list = (ListView) findViewById(R.id.listdashboard);
                        // The adapter is rebuilt over the whole of oslist after each record, so
                        // after the last pass the list shows every row in server order. Keys in
                        // the String array map one-to-one onto the view ids in the int array.
                        ListAdapter adapter = new SimpleAdapter(Dashboard.this, oslist,
                                R.layout.listdashboard,
                                new String[]{"Branch", "SQty", "SValue", "SCash", "SCard"}, new int[]{
                                R.id.dbranch, R.id.dsqty, R.id.dsvalue, R.id.dscash, R.id.dscard});

                        list.setAdapter(adapter);

                    }

                } else {
                    Toast.makeText(Dashboard.this, "No data found", Toast.LENGTH_LONG).show();
                }
             }

        }

        public List<FusilAccData> parseXMLAndStoreIt(XmlPullParser myParser) {

            // Walks the pull events and builds one record at each closing Data tag from its
            // Branch, SQty, SValue, SCash and SCard attributes; other elements are passed over.
            List<FusilAccData> parselist = new ArrayList<FusilAccData>();


            try {

                int event;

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
                                // A missing or non-numeric attribute throws here. The catch below
                                // then ends the loop, and the records parsed so far are returned
                                // rather than null.
                                _data.SQty = Double.parseDouble(myParser.getAttributeValue(null, "SQty"));
                                _data.SValue = Double.parseDouble(myParser.getAttributeValue(null, "SValue"));
                                _data.SCash = Double.parseDouble(myParser.getAttributeValue(null, "SCash"));
                                _data.SCard = Double.parseDouble(myParser.getAttributeValue(null, "SCard"));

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

    }
}
