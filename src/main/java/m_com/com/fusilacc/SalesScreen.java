/*
 * Shows sales for a date range as a list and, on request, as a bar chart. Both date fields start
 * at today's date and change through date picker dialogs. The view button clears earlier results
 * and starts a background task. That task turns the dd-MM-yyyy dates into yyyy-MM-dd, sends them
 * in an HTTP GET to a reporting service, and parses the XML reply into records. Back on the UI
 * thread, those records fill the list rows and the parallel date and amount lists that the chart
 * button later hands to the chart helper. Every click, including a tap on a date field, first
 * needs a network connection.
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
import m_com.com.fusilacc.Helpers.BarChartAcc;
import m_com.com.fusilacc.Model.FusilAccData;

import myapplication.com.m_fusilsolutions.com.ipportlib.IpConstants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressWarnings({ "deprecation", "deprecation" })
public class SalesScreen extends Activity implements View.OnClickListener{

	public EditText fromDateEtxt = null;
	public EditText toDateEtxt = null;
	public Button btnview=null;
	public Button btnChart=null;
	public ListView list = null;
	ProgressDialog pd=null;

	public XmlPullParserFactory xmlFactoryObject;

	// Reassigned to a fresh object for each parsed record, so after a fetch it refers to the last
	// record read.
	public FusilAccData _data=new FusilAccData();
	// Row maps backing the list adapter, one per record, keyed by the same names the adapter binds
	// to row views.
	ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();

	public DatePickerDialog fromDatePickerDialog;
	public DatePickerDialog toDatePickerDialog;

	public SimpleDateFormat dateFormatter;

	String title="Date Wise Sales Report";
	// xList and yList are filled in step, one date and one net amount per record, so index i in
	// each describes the same record. The chart reads them as they stand, so tapping it before any
	// fetch passes empty lists.
	List<String>xList=new ArrayList<String>();
	List<Double>yList=new ArrayList<Double>();
	String ytitle="Amount In Rupees";
	String yUnit="Amount";
	boolean access=false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesscreen);

		// The same dd-MM-yyyy pattern is parsed back in the background task, so changing it here
		// means changing that task too.
		dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

		findViewsById();
		setDateTimeField();
	}

	@SuppressWarnings("deprecation")
	private void findViewsById() 
	{
		fromDateEtxt = (EditText) findViewById(R.id.etxt_fromdate);
		fromDateEtxt.requestFocus();
		toDateEtxt = (EditText) findViewById(R.id.etxt_todate);
		btnview=(Button)findViewById(R.id.btnview);
		btnview.setOnClickListener(this);
		btnChart=(Button)findViewById(R.id.btnchart);
		btnChart.setOnClickListener(this);
		list=(ListView)findViewById(R.id.listView1);

		fromDateEtxt.setText(dateFormatter.format(new Date()));
		toDateEtxt.setText(dateFormatter.format(new Date()));
	}
	@SuppressWarnings("deprecation")
	private void setDateTimeField() 
	{
		fromDateEtxt.setOnClickListener(this);
		toDateEtxt.setOnClickListener(this);

		// Both dialogs open at the date of setup, not at whatever date the text field now shows.
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				// DatePicker months are zero-based like Calendar's, so monthOfYear can be passed
				// straight through.
				newDate.set(year, monthOfYear, dayOfMonth);
				fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
			}

		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

		toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				toDateEtxt.setText(dateFormatter.format(newDate.getTime()));
			}
		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) 
	{
		// The network check comes before every branch, so even opening a date picker is blocked
		// when offline.
		access=IsNetworkAvailable();
		if(access)
		{
			if(v == fromDateEtxt) 
			{
				fromDatePickerDialog.show();
			}
			else if(v == toDateEtxt)
			{
				toDatePickerDialog.show();
			}
			else if (v==btnview)
			{
				// Only empty fields are rejected here; text that fails to parse is caught later in
				// the task, which then reports no data.
				if(fromDateEtxt.getText().length() == 0 || toDateEtxt.getText().length() == 0)
				{
					Toast.makeText(SalesScreen.this, "Please Select Valid Date", Toast.LENGTH_LONG).show();
				}
				else
				{
					{
						// Clearing before the fetch stops a new report from appending to the
						// previous one's rows and chart points.
						oslist.clear();
						list.setAdapter(null);
						xList.clear();
						yList.clear();
						SalesReport sales = new SalesReport();
						sales.execute();
					}	
				}
			}
			else if (v==btnChart)
			{
				
				// Passes the current parallel lists along with the chart titles and unit.
				BarChartAcc bar=new BarChartAcc();
				Intent barIntent= bar.getIntent(SalesScreen.this, xList, yList, title, ytitle, yUnit);
				startActivity(barIntent);
			}

		}
		else {
			Intent internet = new Intent(SalesScreen.this,NoInternetConnection.class);
			internet.putExtra("islogin", true);
			startActivity(internet);
		}

	}

	// Builds one record for each closing Data tag, taking its Date, Branch, Qty and Net
	// attributes. Any exception ends the loop and returns the records collected so far, so a bad
	// number part way through yields a partial list rather than null.
	public List<FusilAccData> parseXMLAndStoreIt(XmlPullParser myParser) {

		int event;
		List<FusilAccData> parselist = new ArrayList<FusilAccData>();
		try {
			event = myParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				String name = myParser.getName();
				switch (event) {
				case XmlPullParser.TEXT:
					myParser.getText();
					break;
				case XmlPullParser.END_TAG:

					if (name.equals("Data")) {
						_data =new FusilAccData();

						_data.Date= myParser.getAttributeValue(null,"Date");
						_data.Branch= myParser.getAttributeValue(null,"Branch");
						// Qty and Net must be numeric text; a missing or non-numeric value throws
						// and ends parsing at this record.
						_data.Qty= Double.parseDouble(myParser.getAttributeValue(null,"Qty"));
						_data.Net= Double.parseDouble(myParser.getAttributeValue(null,"Net"));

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
	private boolean IsNetworkAvailable()
	{
		ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();

	}

	// Runs the report request off the UI thread. Its result is null when a date fails to parse,
	// the server answers with anything but HTTP 200, or an exception occurs.
	class SalesReport extends  AsyncTask<String, String, List<FusilAccData>>
	{
		@Override
		public void onPreExecute()
		{
			pd=new ProgressDialog(SalesScreen.this);
			pd.setMessage("Loading....");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected List<FusilAccData> doInBackground(String... params) 
		{
			// The fields hold day-month-year text, while the request uses year-month-day order, so
			// both dates are parsed and then re-formatted.
			String oldformat="dd-MM-yyyy";
			String newformat="yyyy-MM-dd";
			String from=fromDateEtxt.getText().toString();
			String to=toDateEtxt.getText().toString();
			SimpleDateFormat sdf=new SimpleDateFormat(oldformat, Locale.US);
			Date d = null;
			Date d1 = null;
			try
			{
				d=sdf.parse(from);
				d1=sdf.parse(to);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
			// Re-using the same formatter with the new pattern turns each parsed Date into
			// yyyy-MM-dd text.
			sdf.applyPattern(newformat);
			String fromdate=sdf.format(d);
			String todate=sdf.format(d1);

			// Both dates go to the service as attributes of a single XML element.
			String inputxele="<ReportData FromDate='"+fromdate+"' ToDate='"+todate+"' />";
			String spname=SpName.USP_MA_Accounting.toString();
			String transtype=TransType.GetSalesReport.toString();	
			String Main_Url=IpConstants.IpAddress+":"+IpConstants.PortNo;
			String url = "http://"+Main_Url+"/MobileServices.svc/GetAllReportsMethod?";
			// Each value is URL-encoded, since the XML element holds quotes, angle brackets and
			// spaces that cannot appear raw in a query string.
			String parameters="spName="+URLEncoder.encode(spname) +"&inputxele="+URLEncoder.encode(inputxele)+"&transType="+URLEncoder.encode(transtype);
			List<FusilAccData>resultdata=null;
			String ur=url+parameters;
			try
			{
				URL geturl = new URL(ur);
				HttpURLConnection httpconnection=null;
				httpconnection=(HttpURLConnection)geturl.openConnection();
				httpconnection.setRequestMethod("GET");
				int code=httpconnection.getResponseCode();
				// For any code other than HTTP 200, resultdata stays null and the caller shows "No
				// data found".
				if(code==HttpURLConnection.HTTP_OK)
				{
					InputStream instream= null;
					instream = httpconnection.getInputStream();
					xmlFactoryObject = XmlPullParserFactory.newInstance();
					XmlPullParser myparser = xmlFactoryObject.newPullParser();
					myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					myparser.setInput(instream, null);

					resultdata = parseXMLAndStoreIt(myparser);
				}
				// Runs after a failed status code as well as after a successful parse, but an
				// exception earlier in the try skips it.
				httpconnection.disconnect();
			}catch(Exception e)
			{
				resultdata=null;
				e.printStackTrace();
			}
			return resultdata;
		}
		@Override
		protected void onPostExecute(List<FusilAccData> result)
		{
			DecimalFormat df = new DecimalFormat("0.00");
			super.onPostExecute(result);
			// The rows are only filled when the progress dialog exists, and that dialog is always
			// dismissed before they are.
			if(pd!=null)
			{
				pd.dismiss();
				// A successful but empty reply gives an empty list rather than null, so the list
				// stays blank without the "No data found" toast.
				if(result!=null)
				{
					for(FusilAccData colldata:result)
					{
						// Each chart point pairs a record's date text with its net amount, in
						// reply order.
						xList.add((colldata.Date));
						yList.add((colldata.Net));
						
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("Date", "Date:"+colldata.Date);
						map.put("Branch", "Branch:"+colldata.Branch);
						map.put("Qty", "Qty:"+df.format(colldata.Qty));
						// Amounts are shown with exactly two decimals, so a Net of 1234.5 is shown
						// as "Amount:1234.50".
						map.put("Net", "Amount:"+df.format(colldata.Net));
						
						oslist.add(map);
						list=(ListView)findViewById(R.id.listView1);
						ListAdapter adapter = new SimpleAdapter(SalesScreen.this, oslist,
								R.layout.listviewsalesscreen,
								new String[] { "Date", "Branch", "Qty","Net"
						},
						new int[] { R.id.date, R.id.branch, R.id.qty,R.id.amount});
						list.setAdapter(adapter);

					}
				}
				else
				{
					// Reached only for a null result: a date parse failure, a non-200 response, or
					// a request or parse exception.
					Toast.makeText(SalesScreen.this, "No data found", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
