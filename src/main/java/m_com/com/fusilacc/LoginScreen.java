/*
 * Lets the user into MainScreen only after a device registration check and a user-name and
 * password check against the report service. On Android versions above Lollipop MR1 it requests
 * READ_PHONE_STATE at startup. When the login button is tapped with that permission granted, it
 * reads the device id, fetches the registration list through GetResultsFromDataBase and waits for
 * the result. It then looks for an entry whose MachineId equals the id. A match, or a null device
 * id, starts LoginDetails, which sends the credentials as XML and reads the UserExists attribute
 * of the reply; a value containing "1" opens MainScreen. The IP configuration handler passes host
 * and port setup to IpPortGSProcess when IpConstants.Mode allows it.
 */
package m_com.com.fusilacc;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import m_com.com.fusilacc.Constants.SpName;
import m_com.com.fusilacc.Constants.TransType;
import m_com.com.fusilacc.Model.FusilAccData;
import m_com.com.fusilacc.Model.RegInfoData;
import m_com.com.fusiljarlibrary.GetResultsFromDataBase;

import myapplication.com.m_fusilsolutions.com.ipportlib.IpConstants;
import myapplication.com.m_fusilsolutions.com.ipportlib.IpPortGSProcess;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginScreen extends Activity implements View.OnClickListener {

    Button btnlogin=null;
    EditText etuser=null,etpwd=null;
    XmlPullParser myparser;
    ProgressDialog pd;
    public XmlPullParserFactory xmlFactoryObject;
    FusilAccData _data;
    /**
     * validimei is set by the registration match and reset before LoginDetails starts, so each tap
     * must match again.
     */
    boolean access=false,validimei=false;
    /**
     * Holds the registration entry whose MachineId matched the device id on the last successful
     * check.
     */
    RegInfoData validReginfoData=new RegInfoData();
    /**
     * Filled by parseXMLAndStoreIt, which appends to this field. onClick replaces it with a fresh
     * list before each fetch.
     */
    List<RegInfoData> clientRegInfoList=new ArrayList<RegInfoData>();

    String imei="";
    /**
     * Set to 1 once READ_PHONE_STATE is known to be granted, either on versions without runtime
     * permissions or after the request succeeds.
     */
    private int PHONE_STATE=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginscreen);
        // Only a positive Mode extra overwrites IpConstants.Mode. Starting without the extra keeps
        // the current mode.
        int Mode=getIntent().getIntExtra("Mode",0);
        if(Mode>0){IpConstants.Mode=Mode;}
        btnlogin= (Button) findViewById(R.id.btnlogin);
        etuser=(EditText) findViewById(R.id.editusr);
        etpwd= (EditText) findViewById(R.id.editpwd);
        // The user-name field is filled with a fixed value and locked, so only the password is
        // typed.
        etuser.setEnabled(false);
        btnlogin.setOnClickListener(this);
        etuser.setText("Fusil");

        // Runtime permission requests apply from API 23, the first level above LOLLIPOP_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            CheckPermission();
        }else
            PHONE_STATE=1;

    }


    private void CheckPermission() {

        if((ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED)){
            // Request code 2 is the value onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE},2);
        }
        else PHONE_STATE=1;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode){
            case 2:
                // An empty grantResults array, which occurs when the request is interrupted, is
                // treated as a denial.
                if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    PHONE_STATE=1;
                    GetIMEINoOfCurrentDevice();
                }
                break;
        }

    }

    private void GetIMEINoOfCurrentDevice() {
        TelephonyManager mngr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imei =  mngr.getDeviceId();
        }
    }

    @Override
    public void onClick(View v) {
        // Unlike the other screens, an offline tap here opens nothing and does nothing.
        access= IsNetworkAvailable();
        if(access) {
            String inputxele = "<RegData />";
            TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission the tap has no effect, and no login is attempted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imei =  manager.getDeviceId();


            if (imei != null) {
                if (imei.equals("000000000000000")) {
                    imei = "0";
                }

                try {
                    // Reset before fetching, so entries from an earlier tap cannot produce a
                    // match.
                    clientRegInfoList = new ArrayList<RegInfoData>();
                    String Main_Url = IpConstants.IpAddress+":"+IpConstants.PortNo;
                    // The arguments are the stored procedure name, the XML input, the transaction
                    // type and host:port, in that order. get() waits for the task to finish, and a
                    // null parser skips parsing, leaving the list empty.
                    myparser = new GetResultsFromDataBase().execute(new String[]{SpName.USP_MA_Helper.toString(), inputxele, TransType.GetRegInfoData.toString(),Main_Url}).get();
                    if (myparser != null) {
                        parseXMLAndStoreIt(myparser);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                // Matching is an exact string comparison on MachineId. The first matching entry
                // wins.
                if (clientRegInfoList != null)
                    for (RegInfoData data : clientRegInfoList) {
                        if (data != null)
                            if (data.MachineId.equals(imei)) {
                                validimei = true;
                                validReginfoData = data;
                                break;
                            }
                    }
                if (validimei) {
                    // Cleared before starting the task, so the next tap has to pass the
                    // registration check again.
                    validimei = false;
                    LoginDetails details = new LoginDetails();
                    details.execute();
                } else
                    Toast.makeText(this, "InValid Lincense Or License DeActivated", Toast.LENGTH_LONG).show();
            } else {
                // When no device id is available, the registration check is skipped and the
                // credential check runs directly.
                validimei = false;
                LoginDetails details = new LoginDetails();
                details.execute();
            }
        }
    }
    }

    /**
     * Appends one RegInfoData per ClientRegData end tag, reading MachineId, SystemName and Active
     * with an empty namespace. A non-numeric Active, or any parser error, stops the walk, and the
     * entries parsed so far are kept.
     */
    public List<RegInfoData> parseXMLAndStoreIt(XmlPullParser myParser) {

        int event;

        String text=null;
        try {
            event = myParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String name=myParser.getName();
                switch (event){
                    case XmlPullParser.TEXT:
                        text = myParser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        if(name.equals("ClientRegData")){
                            RegInfoData data=new RegInfoData();
                            data.MachineId= myParser.getAttributeValue("","MachineId");
                            data.SystemName= myParser.getAttributeValue("","SystemName");
                            data.Active=Integer.parseInt(myParser.getAttributeValue("","Active"));
                            clientRegInfoList.add(data);
                        }
                        break;
                }
                event = myParser.next();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientRegInfoList;
    }

    /**
     * Sends the typed credentials to the report service and passes the UserExists value from the
     * reply to onPostExecute.
     */
    class LoginDetails extends AsyncTask<String,String,String>
    {
        @Override
        public void onPreExecute() {
            // Stored in the shared pd field, so onPostExecute can dismiss the dialog.
            pd = new ProgressDialog(LoginScreen.this);
            pd.setMessage("Please wait....");
            pd.setCancelable(false);
            pd.show();
        }


        @Override
        protected String doInBackground(String... params) {

            String username = etuser.getText().toString();
            String password = etpwd.getText().toString();

            // htmlEncode escapes quotes, ampersands and angle brackets in the user's input, so the
            // single-quoted attributes stay well formed. URL encoding is then applied to the whole
            // element for the query string.
            String inputxele= "<LoginData UserName=\'"+TextUtils.htmlEncode(username)+"\' UserPassword=\'"+TextUtils.htmlEncode(password)+"\' />";
            String sp=  SpName.USP_MA_Helper.toString();
            String tt=   TransType.GetMobileLogin.toString();

            String Main_Url = IpConstants.IpAddress+":"+IpConstants.PortNo;
            String url="http://"+Main_Url+"/MobileServices.svc/GetAllReportsMethod?";
            String parameters="spName="+URLEncoder.encode(sp)+"&inputxele="+URLEncoder.encode(inputxele)+"&transType="+URLEncoder.encode(tt);

            String ur = url+parameters;
            String resultdata=null;

            try {

                HttpURLConnection httpconnection = (HttpURLConnection) new URL(ur).openConnection();
                httpconnection.setRequestMethod("GET");
                int code = httpconnection.getResponseCode();

                // A status other than 200, or any exception, leaves resultdata null.
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream instream = httpconnection.getInputStream();
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    myparser.setInput(instream, null);
                     resultdata = parseXMLAndStoreIt(myparser);
                }
                httpconnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultdata;
        }

        /**
         * Returns the UserExists attribute of the last Data end tag seen, or null when there is
         * none or parsing fails before one is reached.
         */
        public String parseXMLAndStoreIt(XmlPullParser myParser) {

            int event;
            String text=null,ret=null;
            try {
                event = myParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    String name=myParser.getName();
                    switch (event){
                        case XmlPullParser.TEXT:
                            text = myParser.getText();
                            break;

                        case XmlPullParser.END_TAG:
                            if(name.equals("Data")){
                                ret= myParser.getAttributeValue(null, "UserExists");

                            }
                            break;
                    }
                    event = myParser.next();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(pd!=null) {
                pd.dismiss();
                // A null result, from a failed request or a missing attribute, dismisses the
                // dialog without any message.
                if(result!=null) {
                    // Success is any value containing the digit 1. For example, "1" opens
                    // MainScreen, while "0" shows the invalid-credentials toast.
                    if(result.contains("1")) {
                        Intent i = new Intent(LoginScreen.this, MainScreen.class);
                        startActivity(i);
                        // The password is cleared so that coming back to this screen requires it
                        // again.
                        etpwd.setText("");
                    }
                    else
                        Toast.makeText(LoginScreen.this,"Please enter valid Credentials",Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    private boolean IsNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Takes a View so it can serve as a click handler.
     */
    public void IpConfigClick(View view) {
        // Configuration opens only for a positive Mode other than 1. For example, Mode 2 opens it,
        // while Mode 0 or 1 does nothing.
        boolean isIpconfig=!(IpConstants.Mode==1);
        if(IpConstants.Mode>0 & isIpconfig){
            IpPortGSProcess gsProcess=new IpPortGSProcess(LoginScreen.this,IpConstants.Mode);
            gsProcess.ProcessConfig();
        }

    }
}
