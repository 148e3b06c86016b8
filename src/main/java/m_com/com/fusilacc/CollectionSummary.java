/*
 * Lets the user pick a from and to date, fetches a date-wise collection report for that range from
 * the reports web service, and lists cash, card, refund and total for each date. View clears old
 * results and runs the Collection task, which reformats the dates, sends a GET request and parses
 * the XML reply with parseXMLAndStoreIt. onPostExecute fills the list rows and the parallel
 * xList/yList that the Chart button hands to BarChartAcc.
 */
package m_com.com.fusilacc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

@SuppressWarnings("deprecation")
public class CollectionSummary extends Activity implements View.OnClickListener {
	
	public XmlPullParserFactory xmlFactoryObject;
	public SimpleDateFormat dateFormatter;
	public DatePickerDialog fromDatePickerDialog;
	public DatePickerDialog toDatePickerDialog;
	
	public EditText  fromDateEtxt = null;
	public EditText toDateEtxt = null;
	public Button btnview = null;
	public Button btnChart = null;
	public ListView list = null;
	ProgressDialog pd = null;
	public FusilAccData _data = new FusilAccData();
	/**
	 * One map per report row; its keys must match the from-array given to the SimpleAdapter.
	 */
	ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
	String title = "Date Wise Collection Report";
	/**
	 * Dates and their total amounts at matching indexes, used as labels and values for the chart.
	 */
	List<String> xList = new ArrayList<String>();
	List<Double> yList = new ArrayList<Double>();
	String ytitle = "Amount In Rupees";
	String yUnit = "Amount";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionsummary);
		// Shared with doInBackground, which parses the field text using this same dd-MM-yyyy
		// pattern.
		dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		findViewsById();
		setDateTimeField();
	}
	private void findViewsById() {
        fromDateEtxt = (EditText) findViewById(R.id.etxt_fromdate);
        fromDateEtxt.requestFocus();
        toDateEtxt = (EditText) findViewById(R.id.etxt_todate);
        btnview = (Button)findViewById(R.id.btnview);
        btnview.setOnClickListener(this);
        btnChart = (Button)findViewById(R.id.btnchart);
        btnChart.setOnClickListener(this);
        list = (ListView) findViewById(R.id.listView1);
        // Both fields start at today's date, so a report can be requested without opening a
        // picker.
        fromDateEtxt.setText(dateFormatter.format(new Date()));
        toDateEtxt.setText(dateFormatter.format(new Date()));
	}
	
	private void setDateTimeField() {
		fromDateEtxt.setOnClickListener(this);
		toDateEtxt.setOnClickListener(this);

		// Pickers open on the date current at creation, whatever the fields later hold.
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						// DatePicker gives a zero-based month, the same convention Calendar.set
						// uses, so no adjustment is needed before formatting.
						newDate.set(year, monthOfYear, dayOfMonth);
						fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
					}

				}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));

		toDatePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						newDate.set(year, monthOfYear, dayOfMonth);
						toDateEtxt.setText(dateFormatter.format(newDate.getTime()));
					}
				}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
				newCalendar.get(Calendar.DAY_OF_MONTH));
	}
	
	@Override
	public void onClick(View v) {
		if (v == fromDateEtxt) {
			fromDatePickerDialog.show();
		} 
		else if(v == toDateEtxt){
			toDatePickerDialog.show();
		}
		else if(v == btnview){
			// Only empty fields are refused here; text that fails to parse is caught in
			// doInBackground and reported as "No data found".
			if(fromDateEtxt.getText().length() != 0 && toDateEtxt.getText().length() != 0){
				// Clearing before the task runs means a failed request leaves the list and chart
				// data empty instead of showing the previous range.
				oslist.clear();
				list.setAdapter(null);
				xList.clear();
				yList.clear();
				new Collection().execute();
			}
			else{
				Toast.makeText(this, "Please Select Valid Date", Toast.LENGTH_LONG).show();
			}
		} 
		else if(v == btnChart){
			BarChartAcc bar = new BarChartAcc();
			// The chart gets whatever the last completed load put in the lists, which is empty
			// before any load.
			Intent barIntent = bar.getIntent(this, xList, yList, title, ytitle, yUnit);
			startActivity(barIntent);
		}
	}
	  /**
	   * Steps through parser events until the end of the document, creating a FusilAccData for
	   * each Data end tag from its Date, Cash, Card, Refund and Amount attributes. An exception,
	   * for instance parseDouble on a missing or non-numeric value, ends the loop early but the
	   * rows already built are still returned, so callers get a possibly empty list, never null.
	   */
	  public List<FusilAccData> parseXMLAndStoreIt(XmlPullParser myParser) {
		  int event;
		    List<FusilAccData> parselist = new ArrayList<FusilAccData>();
		    try {
		    event = myParser.getEventType();
		    
		    while (event != XmlPullParser.END_DOCUMENT) {
		      // Null for text events; only the END_TAG branch calls equals on it.
		      String name=myParser.getName();
		      switch (event){
		        case XmlPullParser.START_TAG:
		                break;
		        case XmlPullParser.TEXT:
		        	break;
		        case XmlPullParser.END_TAG:
		        	  if(name.equals("Data")){
		        		  _data = new FusilAccData();
		        		  _data.Date = myParser.getAttributeValue(null, "Date");
		        		  _data.Cash = Double.parseDouble(myParser.getAttributeValue(null, "Cash"));
		        		  _data.Card = Double.parseDouble(myParser.getAttributeValue(null, "Card"));
		        		  _data.Refund = Double.parseDouble(myParser.getAttributeValue(null, "Refund"));
		        		  _data.Amount = Double.parseDouble(myParser.getAttributeValue(null, "Amount"));
		        		  parselist.add(_data);
			          }
		        break;
		        }
		      event = myParser.next();
		    }
		    }
		    catch (Exception e) {
		        e.printStackTrace();
		    }
		    return parselist;
	  }
	class Collection extends AsyncTask<String, String, List<FusilAccData>> {
		 
		
		@Override  
        public void onPreExecute() {  
            // Cannot be cancelled by the user; onPostExecute dismisses it when the task finishes.
            pd = new ProgressDialog(CollectionSummary.this);
            pd.setMessage("Loading....");
            pd.setCancelable(false);
            pd.show();
        }  
		@Override
		protected List<FusilAccData> doInBackground(String... params) {
			
			// The service expects yyyy-MM-dd while the fields show dd-MM-yyyy, so 07-04-YYYY is
			// sent as YYYY-04-07.
			String oldformat = "dd-MM-yyyy";
			String newformat = "yyyy-MM-dd";
			String from = fromDateEtxt.getText().toString();
			String to = toDateEtxt.getText().toString();
			
			SimpleDateFormat sdf = new SimpleDateFormat(oldformat, Locale.US);
			Date d = null;
			Date d1 = null;
			try
			{
				 d = sdf.parse(from);
				 d1 = sdf.parse(to);
			}
			catch (ParseException e){
				e.printStackTrace();
				// Returning null here leads onPostExecute to the "No data found" toast.
				return null;
			}
			
			// applyPattern switches the same formatter to the output pattern once both dates are
			// parsed.
			sdf.applyPattern(newformat);
			String fromdate = sdf.format(d);
			String todate = sdf.format(d1);
			// The range is packed into one XML element passed as inputxele; encoding each value
			// keeps its quotes and brackets intact in the URL.
			String inputxele = "<ReportData FromDate='"+fromdate+"' ToDate='"+todate+"' />";
			String spname=SpName.USP_MA_Accounting.toString();
			String transtype = TransType.GetCollectionsReport.toString();
			String Main_Url = IpConstants.IpAddress + ":" + IpConstants.PortNo;
		    String url = "http://"+Main_Url+"/MobileServices.svc/GetAllReportsMethod?";
		    String parameters = "spName="+ URLEncoder.encode(spname)+"&inputxele="+URLEncoder.encode(inputxele)+"&transType="+URLEncoder.encode(transtype);
		    String ur=url+parameters;

			List<FusilAccData> resultdata = null;
			try
			{
				URL url1 = new URL(ur);
				HttpURLConnection httpconnection = (HttpURLConnection)url1.openConnection();
				httpconnection.setRequestMethod("GET");
				int code = httpconnection.getResponseCode();
				// A non-200 status skips parsing, so resultdata stays null.
				if (code == HttpURLConnection.HTTP_OK) {
					InputStream instream = httpconnection
							.getInputStream();
					xmlFactoryObject = XmlPullParserFactory.newInstance();
					XmlPullParser myparser = xmlFactoryObject.newPullParser();
					myparser.setFeature(
							XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					myparser.setInput(instream, null);
					  resultdata = parseXMLAndStoreIt(myparser);
				}
				httpconnection.disconnect();
			}
			catch(Exception e)
			{
				// Any failure while connecting or parsing yields null, handled the same as a
				// non-200 reply.
				e.printStackTrace();
				resultdata = null;
			}	
				 return resultdata;
		}
		
		@Override
		protected void onPostExecute(List<FusilAccData> result) {
			  
			DecimalFormat df = new DecimalFormat("0.00");
			super.onPostExecute(result);
			if(pd != null)
			{
				pd.dismiss();
			
				// An empty list passes this test and simply shows no rows, without the toast.
				if (result != null) {
					for (FusilAccData colldata : result) {
						xList.add(colldata.Date);
						yList.add(colldata.Amount);
						// The Date label goes to the branch view, and amounts use two decimals, so
						// 250 shows as Cash:250.00.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("Date", "Date:" + colldata.Date);
						map.put("Cash", "Cash:" + df.format(colldata.Cash));
						map.put("Card", "Card:" + df.format(colldata.Card));
						map.put("Refund", "Refund:" + df.format(colldata.Refund));
						map.put("Amount", "Total:" + df.format(colldata.Amount));
						oslist.add(map);
						list = (ListView) findViewById(R.id.listView1);
						// A new adapter over the full oslist is set after each row is added, so
						// the final one covers all rows.
						ListAdapter adapter = new SimpleAdapter(CollectionSummary.this, oslist,
								R.layout.listtextview, new String[] { "Date","Cash","Card","Refund",
								"Amount" }, new int[] { R.id.branch, R.id.qty,
								R.id.gross, R.id.net, R.id.total });
						list.setAdapter(adapter);}    
				} 
				else{
					Toast.makeText(CollectionSummary.this, "No data found", Toast.LENGTH_LONG).show();
				}
			
			}
		}
	}
}
