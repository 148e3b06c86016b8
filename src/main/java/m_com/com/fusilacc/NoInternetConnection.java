/*
 * Offline notice screen. Its refresh button rechecks connectivity and, once a network is up, opens
 * MainScreen when the caller passed islogin true, otherwise LoginScreen.
 */
package m_com.com.fusilacc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class NoInternetConnection  extends Activity {

    Button refresh=null;
    boolean isLogin=false;
    boolean access;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nointernetconnection);

        refresh=(Button) findViewById(R.id.btnrefresh);
        // A missing extra defaults to false, so refreshing then leads to LoginScreen.
        isLogin=getIntent().getBooleanExtra("islogin",false);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                access =isNetworkAvailable();
                   // While still offline, a tap does nothing, and the user can retry.
                   if(access) {
                       if(isLogin) {
                           Intent i = new Intent(NoInternetConnection.this,MainScreen.class);
                           startActivity(i);
                       }
                       else {
                           Intent intent = new Intent(NoInternetConnection.this,LoginScreen.class)   ;
                           startActivity(intent);
                       }
                   }

            }
        });

    }

    /**
     * True only when an active network exists and reports itself connected; a missing network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
