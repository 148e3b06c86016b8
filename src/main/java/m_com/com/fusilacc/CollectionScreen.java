/*
 * Lets the user pick a from and to date, fetches a branch-wise collection report for that range
 * from the reports web service, and lists cash, card, refund and total per branch. The View button
 * clears old results and starts CollectionReport, whose background step reformats the dates,
 * issues a GET and hands the XML reply to parseXMLAndStoreIt. onPostExecute fills oslist for the
 * list and the index-aligned xList/yList, which the Chart button passes to BarChartAcc.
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
import android.widget.TextView;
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
public class CollectionScreen extends Activity implements View.OnClickListener {
	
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
	public TextView tbranch = null;
	public TextView tcash = null;
	public TextView tcard = null;
	public TextView trefund = null;
	public TextView ttotal = null;

	
	public FusilAccData _data = new FusilAccData();
	/**
	 * Row maps for the SimpleAdapter, keyed by the same names the adapter binds to the row views.
	 */
	ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
	String title = "Branch Wise Collection Report";
	/**
	 * Branch names and their total amounts, kept index-aligned: entry i of xList labels value i of
	 * yList in the chart.
	 */
	List<String> xList = new ArrayList<String>();
	List<Double> yList = new ArrayList<Double>();
	String ytitle = "Amount In Rupees";
	String yUnit = "Amount";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionscreen);
		// Both date fields use dd-MM-yyyy; doInBackground parses the text with the same pattern,
		// so the two must stay in step.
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
        tbranch = (TextView)findViewById(R.id.branch);
        tcash = (TextView)findViewById(R.id.qty);
        tcard = (TextView)findViewById(R.id.gross);
        trefund = (TextView)findViewById(R.id.net);
        ttotal = (TextView)findViewById(R.id.total);
        
        fromDateEtxt.setText(dateFormatter.format(new Date()));
        toDateEtxt.setText(dateFormatter.format(new Date()));
	}
	
	private void setDateTimeField() {
		fromDateEtxt.setOnClickListener(this);
		toDateEtxt.setOnClickListener(this);

		// Pickers open on the date current when they are built, not on the text currently in the
		// field.
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar newDate = Calendar.getInstance();
						// monthOfYear is zero-based like Calendar's month field, so it passes
						// through unchanged; March arrives as 2 and is formatted as 03.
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
			// Only empty text is rejected here; text that does not parse fails later in
			// doInBackground and ends as "No data found".
			if(fromDateEtxt.getText().length() != 0 && toDateEtxt.getText().length() != 0){
				// Old rows and chart data are cleared before the new task starts, so a failed load
				// leaves both empty rather than stale.
				oslist.clear();
				list.setAdapter(null);
				xList.clear();
				yList.clear();
				new CollectionReport().execute();
			}
			else{
				Toast.makeText(this, "Please Select Valid Date", Toast.LENGTH_LONG).show();
			}
			
	}
		else if(v == btnChart){
			BarChartAcc bar = new BarChartAcc();
			// Uses the lists as the last load left them; before any load, or after a failed one,
			// they are empty.
			Intent barIntent = bar.getIntent(this, xList, yList, title, ytitle, yUnit);
			startActivity(barIntent);
		}
	}
	
	  /**
	   * Walks the pull events to the end of the document and builds one FusilAccData per Data end
	   * tag from Branch and the four amount attributes. Any exception, such as parseDouble failing
	   * on a missing or non-numeric amount, stops the walk; the rows gathered so far are still
	   * returned, so the result is never null but may be short or empty.
	   */
	  public List<FusilAccData> parseXMLAndStoreIt(XmlPullParser myParser) {
		  int event;
		    List<FusilAccData> parselist = new ArrayList<FusilAccData>();
		    try {
		    event = myParser.getEventType();
		    
		    while (event != XmlPullParser.END_DOCUMENT) {
		      // getName is null for text events, so name is only dereferenced in the END_TAG case.
		      String name=myParser.getName();
		      switch (event){
		        case XmlPullParser.START_TAG:
		                break;
		        case XmlPullParser.TEXT:
		        	break;
		        case XmlPullParser.END_TAG:
		        	  if(name.equals("Data")){
		        		  _data = new FusilAccData();
		        		  _data.Branch = myParser.getAttributeValue(null, "Branch");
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
	class CollectionReport extends AsyncTask<String, String, List<FusilAccData>> {
		 
		
		@Override  
        public void onPreExecute() {  
            // Non-cancelable, so the screen cannot be used until onPostExecute dismisses it.
            pd = new ProgressDialog(CollectionScreen.this);
            pd.setMessage("Loading....");
            pd.setCancelable(false);
            pd.show();
        }  
		@Override
		protected List<FusilAccData> doInBackground(String... params) {
			
			// The fields hold dd-MM-yyyy but the request uses yyyy-MM-dd, so the text is parsed
			// and re-formatted; for example 07-04-YYYY becomes YYYY-04-07.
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
				// A null result makes onPostExecute show "No data found".
				return null;
			}
			
			sdf.applyPattern(newformat);
			String fromdate = sdf.format(d);
			String todate = sdf.format(d1);
			// The date range travels as one XML element in the inputxele query parameter; each
			// parameter value is URL-encoded so its quotes, spaces and angle brackets survive in
			// the query string.
			String inputxele = "<ReportData FromDate='"+fromdate+"' ToDate='"+todate+"' />";
			String spname=SpName.USP_MA_Accounting.toString();
			String transtype = TransType.GetCollectionSummaryReport.toString();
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
				// Any status other than 200 leaves resultdata null and skips parsing.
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
				// Network, URL or parser-setup failures all end as null, the same as a non-200
				// reply.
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
			
				// An empty list passes this check and shows no rows and no toast.
				if (result != null) {
					for (FusilAccData colldata : result) {
						xList.add(colldata.Branch);
						yList.add(colldata.Amount);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("Branch", "Branch:" + colldata.Branch);
						map.put("Cash", "Cash:" + df.format(colldata.Cash));
						map.put("Card", "Card:" + df.format(colldata.Card));
						map.put("Refund", "Refund:" + df.format(colldata.Refund));
						// The Amount key carries the Total label; values use two decimals, so
						// 1234.5 shows as Total:1234.50.
						map.put("Amount", "Total:" + df.format(colldata.Amount));
						oslist.add(map);
						list = (ListView) findViewById(R.id.listView1);
						// Rebuilt after each added row over the whole oslist, so the last adapter
						// holds every row; keys map in order to the branch, qty, gross, net and
						// total views.
						ListAdapter adapter = new SimpleAdapter(CollectionScreen.this, oslist,
								R.layout.listtextview, new String[] { "Branch","Cash","Card","Refund",
								"Amount" }, new int[] { R.id.branch, R.id.qty,
								R.id.gross, R.id.net, R.id.total });
						list.setAdapter(adapter);}    
				} 
				else{
					Toast.makeText(CollectionScreen.this, "No data found", Toast.LENGTH_LONG).show();
				}
			
			}
		}
	}
}
