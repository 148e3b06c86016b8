/*
 * Opens the address dialog from LoginScreen, fills its two fields, presses OK and checks
 * IpConstants and where a later login goes. It also checks that an empty field keeps the old
 * address and that Mode 1 opens no dialog. Setup points IpConstants at StandIn's server and sets
 * Mode to 2 before each test, because both are static.
 */
package m_com.com.fusilacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import myapplication.com.m_fusilsolutions.com.ipportlib.IpConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** LoginScreen's config control sets the address that later requests go to. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {

    @Before
    public void startStandIn() throws Exception {
        StandIn.pointAppAtIt();
        // Reset to 2, which lets the user set the address, so each test starts with the dialog
        // enabled.
        IpConstants.Mode = 2;
        // Granted, so that LoginScreen starts no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Opens the address dialog from LoginScreen, fills it in and presses OK. */
    private static LoginScreen configure(String ip, String port) {
        LoginScreen login = Robolectric.setupActivity(LoginScreen.class);
        login.findViewById(R.id.btnipconfig).performClick();
        // ProcessConfig adds the IP field first and the port field second, which is the order the
        // children are read in here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(ip);
        ((EditText) fields.getChildAt(1)).setText(port);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the OK click runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void requestsGoToTheAddressGivenInTheDialog() throws Exception {
        String standIn = StandIn.port();
        // PortNo points first at a port where nothing answers, so a successful login can come only
        // from the port typed into the dialog.
        IpConstants.PortNo = StandIn.deadPort();
        LoginScreen login = configure("localhost", standIn);
        assertEquals(standIn, IpConstants.PortNo);

        // The right password, answered only by the stand-in at the new address.
        login.etpwd.setText("fusil@123");
        login.new LoginDetails().execute();
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainScreen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldKeepsTheOldAddress() {
        String port = IpConstants.PortNo;
        // With the IP empty, neither field is stored, and the toast names the address that was
        // kept.
        configure("", "8080");
        assertEquals("localhost", IpConstants.IpAddress);
        assertEquals(port, IpConstants.PortNo);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("localhost:" + port));
    }

    @Test
    public void modeOneKeepsTheControlShut() {
        // Started with the Mode extra set to 1, the config button must open no dialog at all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginScreen.class).putExtra("Mode", 1);
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class, intent).setup().get();
        login.findViewById(R.id.btnipconfig).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
