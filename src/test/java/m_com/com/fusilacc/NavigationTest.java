/*
 * Robolectric tests that press each menu button and check which activity the press starts, read
 * from the shadow's record of started intents. Each test checks the online case first and only
 * then calls goOffline, because clearing the active network lasts for the rest of the test.
 * Offline presses must open NoInternetConnection with an islogin extra that is false from the main
 * menu and true from the report menus, and its refresh button must lead on only while online.
 */
package m_com.com.fusilacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menus open their screens, or NoInternetConnection when offline. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * With the active network info set to null, the connectivity manager reports no connection,
     * which is the offline case the screens check.
     */
    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Clicks the button and returns the screen that the activity then started. */
    private static Intent click(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so each click sees only its own
        // intent, or null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Activity activity, int button, Class<?> screen) {
        // Compares class names taken from the intent's component; a click that starts nothing
        // gives a null intent, and the test fails on it.
        assertEquals(screen.getName(), click(activity, button).getComponent().getClassName());
    }

    private static void assertOpensNoConnection(Activity activity, int button, boolean islogin) {
        Intent offline = click(activity, button);
        assertEquals(NoInternetConnection.class.getName(), offline.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails the check
        // instead of passing by chance.
        assertEquals(islogin, offline.getBooleanExtra("islogin", !islogin));
    }

    @Test
    public void mainMenuOpensEachAreaAndOfflineTheNoConnectionScreen() {
        MainScreen main = Robolectric.setupActivity(MainScreen.class);
        assertOpens(main, R.id.btnsales, SalesMenu.class);
        assertOpens(main, R.id.btninventory, InventoryMenu.class);
        assertOpens(main, R.id.btncoll, CollectionMenu.class);
        assertOpens(main, R.id.btndash, Dashboard.class);

        goOffline();
        assertOpensNoConnection(main, R.id.btnsales, false);
    }

    @Test
    public void reportMenusOpenTheirTwoScreensAndOfflineTheNoConnectionScreen() {
        SalesMenu sales = Robolectric.setupActivity(SalesMenu.class);
        assertOpens(sales, R.id.btnsaledetail, SalesScreen.class);
        assertOpens(sales, R.id.btnsalesumm, SalesSummary.class);
        InventoryMenu inventory = Robolectric.setupActivity(InventoryMenu.class);
        assertOpens(inventory, R.id.btninvdet, InventoryScreen.class);
        assertOpens(inventory, R.id.btninvsum, InventorySummary.class);
        CollectionMenu collection = Robolectric.setupActivity(CollectionMenu.class);
        assertOpens(collection, R.id.btncolldet, CollectionScreen.class);
        assertOpens(collection, R.id.btncollsum, CollectionSummary.class);

        goOffline();
        assertOpensNoConnection(sales, R.id.btnsaledetail, true);
        assertOpensNoConnection(inventory, R.id.btninvsum, true);
        assertOpensNoConnection(collection, R.id.btncolldet, true);
    }

    /**
     * Builds the screen with the islogin extra, because where refresh leads depends on it.
     */
    private static NoInternetConnection noConnection(boolean islogin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoInternetConnection.class).putExtra("islogin", islogin);
        return Robolectric.buildActivity(NoInternetConnection.class, intent).setup().get();
    }

    @Test
    public void refreshLeadsBackOnlyWhenOnline() {
        // islogin true leads back to MainScreen, and false to LoginScreen.
        assertOpens(noConnection(true), R.id.btnrefresh, MainScreen.class);
        assertOpens(noConnection(false), R.id.btnrefresh, LoginScreen.class);

        goOffline();
        // Offline, refresh starts nothing, so no intent is recorded.
        assertNull(click(noConnection(true), R.id.btnrefresh));
    }
}
