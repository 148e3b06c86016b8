package m_com.com.fusiljarlibrary;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Asks the report service for one report: params are spName, inputxele, transType and host:port.
 * The reply is read whole here in the background, so the parser handed back does no network work;
 * any status other than 200, or a failure, gives null.
 */
@SuppressWarnings("deprecation")
public class GetResultsFromDataBase extends AsyncTask<String, String, XmlPullParser> {

    @Override
    protected XmlPullParser doInBackground(String... params) {
        String url = "http://" + params[3] + "/MobileServices.svc/GetAllReportsMethod?";
        String parameters = "spName=" + URLEncoder.encode(params[0]) + "&inputxele=" + URLEncoder.encode(params[1]) + "&transType=" + URLEncoder.encode(params[2]);
        try {
            HttpURLConnection httpconnection = (HttpURLConnection) new URL(url + parameters).openConnection();
            httpconnection.setRequestMethod("GET");
            if (httpconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream instream = httpconnection.getInputStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = instream.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
                instream.close();
                XmlPullParser myparser = XmlPullParserFactory.newInstance().newPullParser();
                myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                myparser.setInput(new StringReader(reply.toString("UTF-8")));
                return myparser;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
