/*
 * Home menu that opens the collection, dashboard, inventory or sales menu screen matching the
 * tapped image button. Each tap first checks connectivity. When offline, it opens
 * NoInternetConnection with islogin false, so that screen's refresh button later leads to
 * LoginScreen rather than back here.
 */
package m_com.com.fusilacc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class MainScreen  extends Activity implements View.OnClickListener {

    /**
     * Result of the most recent connectivity check, refreshed on every tap.
     */
    boolean access=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainscreen);
        ImageButton  btnsales= (ImageButton) findViewById(R.id.btnsales);
        ImageButton  btninventory=(ImageButton) findViewById(R.id.btninventory);
        ImageButton  btncollection= (ImageButton) findViewById(R.id.btncoll);
        ImageButton  btndashboard= (ImageButton) findViewById(R.id.btndash);

        btncollection.setOnClickListener(this);
        btninventory.setOnClickListener(this);
        btnsales.setOnClickListener(this);
        btndashboard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        access=IsNetworkAvailable();
        if(access) {
            // Dispatch is by view id. Only the four buttons registered in onCreate reach this
            // switch, and any other id would fall through without opening anything.
            switch (v.getId()) {
                case R.id.btncoll:
                    Intent coll = new Intent(this, CollectionMenu.class);
                    startActivity(coll);
                    break;

                case R.id.btndash:
                    Intent intdashboard = new Intent(this, Dashboard.class);
                    startActivity(intdashboard);
                    break;


                case R.id.btninventory:
                    Intent intinventory = new Intent(this, InventoryMenu.class);
                    startActivity(intinventory);
                    break;

                case R.id.btnsales:
                    Intent intsales = new Intent(this, SalesMenu.class);
                    startActivity(intsales);
                    break;
            }
        }
        else {
            Intent internet = new Intent(this,NoInternetConnection.class);
            // false makes NoInternetConnection's refresh button open LoginScreen once a network is
            // back.
            internet.putExtra("islogin",false);
            startActivity(internet);
        }
    }


    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean IsNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
