/*
 * Android screen that fetches a sales summary for a chosen date range and shows it as a list,
 * grouped either by date or by branch, with an optional bar chart. Clicking View turns the
 * dd-MM-yyyy field text into yyyy-MM-dd and wraps the range in an XML element. A background task
 * sends that element, a stored-procedure name and the chosen report type as query parameters of a
 * GET request. Each Data element in the XML reply becomes a FusilAccData row, which fills the list
 * rows and two index-aligned label and amount lists that the Chart button hands to BarChartAcc.
 * Every click first checks connectivity, and opens NoInternetConnection when offline.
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
import android.widget.RadioGroup;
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

public class SalesSummary extends Activity implements View.OnClickListener
{
	public EditText fromDateEtxt = null;
	public EditText toDateEtxt = null;
	public Button btnview = null,btnChart=null;
	public ListView list = null;
	public SimpleDateFormat dateFormatter;
	ProgressDialog pd=null;
	RadioGroup radio=null;
	public XmlPullParserFactory xmlFactoryObject;
	public FusilAccData _data=new FusilAccData();
	/**
	 * Rows backing the SimpleAdapter, one map per parsed row, keyed Date or Branch plus Qty and
	 * Net.
	 */
	ArrayList<HashMap<String,String>> oslist=new ArrayList<HashMap<String,String>>();
	
	public DatePickerDialog fromDatePickerDialog;
	public DatePickerDialog toDatePickerDialog;
	 /**
	  * Report type sent as transType; onCreate sets it to date-wise and the radio group switches
	  * it.
	  */
	 String transtype=null;
	 /**
	  * Chart labels and values are index-aligned: entry i of xList is the date or branch whose Net
	  * amount is entry i of yList.
	  */
	 List<String> xList=new ArrayList<String>();
	 List<Double> yList=new ArrayList<Double>();
	 String ytitle="Amount In Rupees";
	 String yUnit="Amount";
	 /**
	  * Chart title, set per row in onPostExecute; stays null until a report with at least one row
	  * has loaded.
	  */
	 String title;
	 boolean access = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salessummary);
		// doInBackground parses the field text with this same pattern before reformatting it for
		// the server.
		dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		findViewsById();
		setDateTimeField();
		// Date-wise grouping applies until the radio group reports a change.
		this.transtype=TransType.GetSaleSummaryGroupByDateWiseReport.toString();
		
		
	}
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
		radio=(RadioGroup)findViewById(R.id.rdgroup);
		// Both fields start at today, so an immediate View requests a single day's sales.
		fromDateEtxt.setText(dateFormatter.format(new java.util.Date()));
		toDateEtxt.setText(dateFormatter.format(new java.util.Date()));
		 // Switching grouping empties the list and chart data, so rows of one grouping never mix
		 // with the other.
		 radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		 {
			 public void onCheckedChanged(RadioGroup group, int checkedId) 
			 {
				 // find which radio button is selected
				 if(checkedId == R.id.rbbranch) 
				 {
					 	xList.clear();
						yList.clear();
						oslist.clear();
						list.setAdapter(null);
					 transtype=TransType.GetSaleSummaryGroupByBranchWiseReport.toString();
				 }
				 else if(checkedId == R.id.rbdate) 
				 {
					 xList.clear();
						yList.clear();
						oslist.clear();
						list.setAdapter(null);
					 transtype=TransType.GetSaleSummaryGroupByDateWiseReport.toString();
				 }
				 
			 }
		 });
	}
	
	private void setDateTimeField()
	{
		fromDateEtxt.setOnClickListener(this);
		toDateEtxt.setOnClickListener(this);
		Calendar newCalendar = Calendar.getInstance();
		// Both pickers open on today's date, not on the date currently shown in the field.
		fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				Calendar newDate = Calendar.getInstance();
				// monthOfYear is zero-based like Calendar.MONTH, so it is passed to set unchanged.
				newDate.set(year, monthOfYear, dayOfMonth);
				fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
			}

		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
	
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				toDateEtxt.setText(dateFormatter.format(newDate.getTime()));
			}
	
		},newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
	 
	}
	
	@Override
	public void onClick(View v) 
	{
	
		// Connectivity is checked on every click, including the date pickers and Chart, which make
		// no request themselves.
		access = IsNetworkAvailable();
	
		if(access)
		{
			if(v==fromDateEtxt)
			{
				fromDatePickerDialog.show();
			}
			else if(v==toDateEtxt)
			{
				toDatePickerDialog.show();
			}
			else if(v==btnview)
			{
				// Only emptiness is checked here; text that fails to parse later makes
				// doInBackground return null, which shows "No data found".
				if((fromDateEtxt.getText().length()==0)||(toDateEtxt.getText().length()==0))
				{
					Toast.makeText(SalesSummary.this, "Please Select Valid Date",Toast.LENGTH_LONG).show();
				}
				else
				{
					// Results are cleared before the fetch because onPostExecute appends to these
					// lists.
					xList.clear();
					yList.clear();
					oslist.clear();
					list.setAdapter(null);
					SalesReport sales=new SalesReport();
					sales.execute();
				}
				
			}
			else if(v==btnChart)
			{
				
				BarChartAcc bar=new BarChartAcc();
				// The chart shows whatever the last report left in xList and yList, which are
				// empty if nothing has loaded.
				Intent barIntent=bar.getIntent(this,xList, yList,title,ytitle,yUnit);
				startActivity(barIntent);
			}
		
		}
		else
		{
			Intent internet = new Intent(this,NoInternetConnection.class);
		internet.putExtra("islogin", true); 
		startActivity(internet);
		}
	}
	
	/**
	 * Walks parser events up to END_DOCUMENT and adds one FusilAccData for each Data end tag,
	 * reading its Date, Branch, Qty and Net attributes. Any exception, such as parseDouble failing
	 * on a missing Qty, ends the walk and returns the rows gathered so far.
	 */
	public List<FusilAccData> parseXMLAndStoreIt(XmlPullParser myParser) 
	{
		List<FusilAccData> parselist=new ArrayList<FusilAccData>();
		int event;
		try 
		{
			event = myParser.getEventType();
			
			 while (event != XmlPullParser.END_DOCUMENT)  
		     {
		          String name=myParser.getName();
		          switch (event)
		          {
		              case XmlPullParser.START_TAG:
		            	  break;
		              case XmlPullParser.END_TAG:
		            	  if(name.equals("Data"))
		            	  {
		            		  // Also replaces the activity field, so _data holds the last parsed
		            		  // row afterwards.
		            		  _data=new FusilAccData();
		            		  _data.Date=myParser.getAttributeValue(null, "Date");
		            		  _data.Branch=myParser.getAttributeValue(null, "Branch");
		            		  _data.Qty=Double.parseDouble(myParser.getAttributeValue(null, "Qty"));
		            		  _data.Net=Double.parseDouble(myParser.getAttributeValue(null, "Net"));
		            		  parselist.add(_data);
		            	  }
		            	  break;
		              case XmlPullParser.TEXT:
		            	  myParser.getText();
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
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A network that is only connecting does not count as available.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Shows a non-cancelable progress dialog, requests and parses the report on a worker thread,
	 * then fills the list and chart data on the UI thread.
	 */
	class  SalesReport extends AsyncTask<String,String,List<FusilAccData>>
	{
		
		@Override
		public void onPreExecute()
		{
			pd = new ProgressDialog(SalesSummary.this);
			pd.setMessage("Loading....");
			pd.setCancelable(false);
			pd.show();
		}
		

		@Override
		protected List<FusilAccData> doInBackground(String... params) 
		{
			// Field text is day-month-year; the server receives year-month-day, so the same date
			// is parsed with the first pattern and formatted with the second.
			String oldformat = "dd-MM-yyyy";
	        String newformat = "yyyy-MM-dd";
	         String from=fromDateEtxt.getText().toString();
	         String to=toDateEtxt.getText().toString();
	         SimpleDateFormat sdf = new SimpleDateFormat(oldformat, Locale.US);

	          // create date object
	         java.util.Date fromDateValue = null;
			 java.util.Date toDateValue = null;
			try 
			{
				fromDateValue = sdf.parse(from);
				toDateValue = sdf.parse(to);
			} 
			catch (ParseException e)
			{
				e.printStackTrace();
				// A null result makes onPostExecute show "No data found".
				return null;
			}
	          sdf.applyPattern(newformat);
	          String fromdate=sdf.format(fromDateValue);
	          String todate=sdf.format(toDateValue);
			
			// The server receives this as ReportData with FromDate and ToDate attributes in
			// year-month-day form, URL-encoded as inputxele.
			String inputxele="<ReportData FromDate='"+fromdate+"' ToDate='"+todate+"'"+" />";
			
			String spname=SpName.USP_MA_Accounting.toString();
			String Main_Url=IpConstants.IpAddress+":"+IpConstants.PortNo;
			String url="http://" + Main_Url + "/MobileServices.svc/GetAllReportsMethod?";
			String parameters="spName="+URLEncoder.encode(spname)+"&inputxele="+URLEncoder.encode(inputxele)+"&transType="+URLEncoder.encode(transtype);
			String fullUrl=url+parameters;
			 HttpURLConnection httpconnection = null;
			  List<FusilAccData> resultdata=null;
			try
			{
				
				URL _url=new URL(fullUrl);
				httpconnection = (HttpURLConnection) _url.openConnection();
				httpconnection.setRequestMethod("GET");
				int code=httpconnection.getResponseCode();
				// Any status other than 200 leaves resultdata null, so the user sees "No data
				// found"; the connection is still disconnected.
				if(code==HttpURLConnection.HTTP_OK)
				{
					InputStream instream=httpconnection.getInputStream();
					 xmlFactoryObject = XmlPullParserFactory.newInstance();
					     XmlPullParser myparser = xmlFactoryObject.newPullParser();
					     myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					     myparser.setInput(instream, null);
					     resultdata=parseXMLAndStoreIt(myparser);
				}
				httpconnection.disconnect();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				resultdata=null;
			}
			return resultdata;
		}
		
		@Override
		protected void onPostExecute(List<FusilAccData> result)
		{
		DecimalFormat df=new DecimalFormat();
			df.setMaximumFractionDigits(2);
			super.onPostExecute(result);
			// pd is created in onPreExecute, so this check passes on a normal run.
			if(pd!=null)
			{
				pd.dismiss();
				if(result!=null)
				{
					for(FusilAccData colldata : result)
					{
						String date =colldata.Date;
						HashMap<String, String> map=new HashMap<String, String>();
						ListAdapter adapter = null;
						// A Date attribute marks a date-wise row; otherwise the row is labeled by
						// Branch. The title is overwritten for each row, so it ends up matching
						// the last row's grouping.
						if(date!=null)
						{
						xList.add(colldata.Date);
						yList.add(colldata.Net);
						title="Date Wise Sales Summary Report";
						map.put("Date","Date:" + colldata.Date);
						map.put("Qty","Qty:" + df.format(colldata.Qty));
						map.put("Net","Amount:" + df.format(colldata.Net));
						oslist.add(map);
						list=(ListView)findViewById(R.id.listView1);
						// Both groupings fill the same three views of listviewinventory. df allows
						// at most two fraction digits, so 1234.567 shows as 1,234.57 in an English
						// locale.
						adapter=new SimpleAdapter(SalesSummary.this, oslist, R.layout.listviewinventory, new String[] {"Date","Qty","Net"}, new int[] {R.id.branch,R.id.product,R.id.balqty});
						}
						else
						{
							xList.add(colldata.Branch);
							yList.add(colldata.Net);
							title="Branch Wise Sales Summary Report";
							map.put("Branch","Branch:" + colldata.Branch);
							map.put("Qty","Qty:" + df.format(colldata.Qty));
							map.put("Net","Amount:" + df.format(colldata.Net));
							oslist.add(map);
							list=(ListView)findViewById(R.id.listView1);
							adapter=new SimpleAdapter(SalesSummary.this, oslist, R.layout.listviewinventory, new String[] {"Branch","Qty","Net"}, new int[] {R.id.branch,R.id.product,R.id.balqty});
					
						}
					
						// A new adapter is set on each iteration; the last one covers every row
						// because all of them share oslist.
						list.setAdapter(adapter);
					}
				}
			
				else
				{
					// Shown for failed requests and unparseable dates as well; a successful empty
					// reply shows no toast and leaves the list empty.
					Toast.makeText(SalesSummary.this, "No data found", Toast.LENGTH_LONG).show();
				}
				
			}
		}
	}
}
