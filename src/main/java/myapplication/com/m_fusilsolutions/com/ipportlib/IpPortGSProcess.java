/*
 * Lets the user edit the report service's host and port in a dialog and writes them into the
 * static fields of IpConstants, which later requests read. ProcessConfig fills both fields with
 * the current values, and only OK with both fields non-empty changes anything; Cancel leaves
 * everything as it was.
 */
package myapplication.com.m_fusilsolutions.com.ipportlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Shows the report service's address in a dialog and stores what the user gives in IpConstants.
 */
public class IpPortGSProcess {

    /**
     * Used to build the fields, the layout, the dialog and the toast, so it must be a context that
     * can show a dialog.
     */
    Context context;

    public IpPortGSProcess(Context context, int mode) {
        this.context = context;
    }

    public void ProcessConfig() {
        final EditText etip = new EditText(context);
        etip.setHint("IP Address");
        etip.setText(IpConstants.IpAddress);
        final EditText etport = new EditText(context);
        etport.setHint("Port No");
        etport.setInputType(InputType.TYPE_CLASS_NUMBER);
        etport.setText(IpConstants.PortNo);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The IP field is added first and the port second; ServerAddressTest reads child 0 as the
        // IP and child 1 as the port.
        layout.addView(etip);
        layout.addView(etport);

        new AlertDialog.Builder(context)
                .setTitle("Server Configuration")
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String ip = etip.getText().toString().trim();
                        String port = etport.getText().toString().trim();
                        // Both fields are trimmed, and an empty one keeps both old values, so the
                        // address is never half updated: an empty IP with a typed port keeps the
                        // old port too, and the toast names the address that was kept.
                        if (ip.length() == 0 || port.length() == 0) {
                            Toast.makeText(context, "Enter IP Address and Port No; kept " + IpConstants.IpAddress + ":" + IpConstants.PortNo, Toast.LENGTH_LONG).show();
                        } else {
                            IpConstants.IpAddress = ip;
                            IpConstants.PortNo = port;
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
