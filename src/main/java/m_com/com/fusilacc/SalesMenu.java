/*
 * Lets the user choose between two sales views by tapping one of two image buttons, each wired to
 * this activity's click handler. Every tap first checks for an active network connection. If there
 * is one, the tap opens the detail or summary screen; if not, it opens the no-connection screen.
 */
package m_com.com.fusilacc;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

@SuppressWarnings("deprecation")
public class SalesMenu extends Activity implements View.OnClickListener
{
	/**
	 * Holds only the result of the latest connectivity check; each click overwrites it before
	 * reading it.
	 */
	boolean access=false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesmenu);
		ImageButton btnsales=(ImageButton)findViewById(R.id.btnsaledetail);
		ImageButton btnsalesummary=(ImageButton)findViewById(R.id.btnsalesumm);
		btnsales.setOnClickListener(this);
		btnsalesummary.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		// The check runs on every tap rather than once at startup, so a connection lost after the
		// menu opened is still caught.
		access=IsNetworkAvailable();
		if(access)
		{
			switch (v.getId())
			{
			case R.id.btnsaledetail:
				Intent intsales = new Intent(SalesMenu.this, SalesScreen.class);
				startActivity(intsales);
				break;
			case R.id.btnsalesumm:
				Intent intsalesummary = new Intent(SalesMenu.this, SalesSummary.class);
				startActivity(intsalesummary);
				break;
			default:
				break;
			}
		}
		else 
		{
			// The "islogin" flag is set to true here whichever button was tapped.
			Intent internet = new Intent(SalesMenu.this,NoInternetConnection.class);
			internet.putExtra("islogin", true);
			startActivity(internet);
		}
	}
	/**
	 * Reports true only when an active network exists and is connected; a null active network
	 * means no connection.
	 */
	private boolean IsNetworkAvailable()
	{
		ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();

	}
}
