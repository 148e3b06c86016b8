/*
 * Menu screen with two image buttons that open either the branch-wise collection report or the
 * collection summary. Every click first checks for an active, connected network; without one it
 * opens NoInternetConnection instead, with the islogin extra set to true.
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

public class CollectionMenu extends Activity implements View.OnClickListener{
	
	boolean access = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionmenu);
		
		ImageButton btncollection = (ImageButton)findViewById(R.id.btncolldet);
		ImageButton btncolsummary = (ImageButton)findViewById(R.id.btncollsum);
		
		
		btncollection.setOnClickListener(this);
		btncolsummary.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Checked again on each click, so a connection lost after the menu opened still routes to
		// the no-connection screen.
		access = IsNetworkAvailable();
		if(access){
		switch (v.getId()) {
		case R.id.btncolldet:
			Intent colldet = new Intent(this,CollectionScreen.class);
			startActivity(colldet);
			break;
		case R.id.btncollsum:
			Intent collsumm = new Intent(this, CollectionSummary.class);
			startActivity(collsumm);
			break;
		}
	}
		else{
			Intent internet = new Intent(this,NoInternetConnection.class);
			internet.putExtra("islogin", true);
			startActivity(internet);
		}
	}
	private boolean IsNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null test comes
		// first and short-circuits.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
