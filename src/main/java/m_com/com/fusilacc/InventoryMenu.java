/*
 * Menu screen whose two image buttons open the detailed inventory report and the inventory summary
 * screens. Each tap first checks for an active, connected network. Without one, the
 * NoInternetConnection screen opens instead, with an islogin flag set to true.
 */
package m_com.com.fusilacc;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class InventoryMenu extends Activity implements View.OnClickListener {

    boolean access = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventorymenu);
        ImageButton btninventory = (ImageButton)findViewById(R.id.btninvdet);
        ImageButton btnisummary = (ImageButton)findViewById(R.id.btninvsum);
        btninventory.setOnClickListener(this);
        btnisummary.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The check runs on every tap, so the decision reflects connectivity at the moment of the
        // click.
        access = IsNetworkAvailable();
        if(access) {

            switch(v.getId())
            {
                case R.id.btninvdet:
                    Intent int_invdet = new Intent(this,InventoryScreen.class);
                    startActivity(int_invdet);
                    break;
                case R.id.btninvsum:
                    Intent int_inventorysummary = new Intent(this,InventorySummary.class);
                    startActivity(int_inventorysummary);
                    break;
            }
        }
        else {
            Intent int_nointernet = new Intent(InventoryMenu.this, NoInternetConnection.class);
            int_nointernet.putExtra("islogin", true);
            startActivity(int_nointernet);
        }
    }
    private boolean IsNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no default network exists, and that case counts
        // as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
