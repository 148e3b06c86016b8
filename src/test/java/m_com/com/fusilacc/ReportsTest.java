/*
 * Drives login and every report screen against the server that StandIn starts: the tests type
 * dates, press the load button, wait until the progress dialog closes and read each list row as
 * its texts joined with " | ". The expected rows are hand sums of that server's data, so a change
 * in either must be made in both. The tests also cover an empty date field, a date in the wrong
 * format, and a reload that fails and must clear the rows of the earlier load.
 */
package m_com.com.fusilacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import myapplication.com.m_fusilsolutions.com.ipportlib.IpConstants;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Login and every report against the report service stand-in, whose data.txt the expected rows are
 * summed from by hand. The ranges leave out the sales of 2026-12-03 and, as at 2026-12-01, the
 * receipt of 2026-12-02.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * These screens all take a day-month-year date; Dashboard is the only one that loads with
     * btnrefresh into listdashboard.
     */
    private static final List<Class<? extends Activity>> REPORT_SCREENS = Arrays.asList(Dashboard.class,
            CollectionScreen.class, CollectionSummary.class, InventoryScreen.class, InventorySummary.class,
            SalesScreen.class, SalesSummary.class);

    /**
     * Runs before each test because IpConstants is static and a test in this class moves PortNo to
     * a port where nothing answers.
     */
    @Before
    public void pointAppAtStandIn() throws Exception {
        StandIn.pointAppAtIt();
    }

    /** The texts that a view shows, in order, joined with " | ". */
    private static String shownText(View view) {
        // A Button is also a TextView, so its label counts as a leaf; any view that is neither a
        // TextView nor a ViewGroup fails the cast below.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> parts = new ArrayList<String>();
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            parts.add(shownText(group.getChildAt(i)));
        }
        // A row holding the texts Branch:Bandra, Qty:14 and Amount:640 comes out as "Branch:Bandra
        // | Qty:14 | Amount:640".
        return String.join(" | ", parts);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Clicks the screen's load button, waits for its progress dialog to close and returns the rows shown. */
    private static List<String> load(Activity screen, int button, int listId) throws Exception {
        screen.findViewById(button).performClick();
        // Taken right after the click, so it is the progress dialog the click opened.
        Dialog progress = ShadowDialog.getLatestDialog();
        // waitFor idles the main looper, so the background task's result is delivered to the
        // screen; it fails the test after ten seconds.
        StandIn.waitFor(() -> !progress.isShowing());
        ListView list = (ListView) screen.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        // A screen that never set an adapter gives an empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh view per item, so every
            // row is read even if the list has not laid it out.
            rows.add(shownText(adapter.getView(i, null, list)));
        }
        return rows;
    }

    private static List<String> viewRange(Activity screen, String from, String to) throws Exception {
        type(screen, R.id.etxt_fromdate, from);
        type(screen, R.id.etxt_todate, to);
        return load(screen, R.id.btnview, R.id.listView1);
    }

    /**
     * As-at reports have only the from-date field.
     */
    private static List<String> viewAsAt(Activity screen, String asAt) throws Exception {
        type(screen, R.id.etxt_fromdate, asAt);
        return load(screen, R.id.btnview, R.id.listView1);
    }

    /** Types the date into each date field of a report screen, then loads its report. */
    private static List<String> viewDay(Activity screen, String date) throws Exception {
        // findViewById gives null for a field the screen lacks, and that field is skipped, so one
        // helper serves screens with one date and screens with a range.
        for (int field : new int[] {R.id.editdate, R.id.etxt_fromdate, R.id.etxt_todate}) {
            if (screen.findViewById(field) != null) {
                type(screen, field, date);
            }
        }
        return screen instanceof Dashboard ? load(screen, R.id.btnrefresh, R.id.listdashboard)
                : load(screen, R.id.btnview, R.id.listView1);
    }

    /** The rows that the list shows once the next frames are drawn. */
    private static int rowsShown(Activity screen) {
        // Unlike load, which reads the adapter, this counts the children the list has laid out, so
        // rows left on screen from an earlier load are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = (ListView) screen.findViewById(screen instanceof Dashboard ? R.id.listdashboard : R.id.listView1);
        return list.getChildCount();
    }

    private static Intent chart(Activity screen) {
        screen.findViewById(R.id.btnchart).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void loginRefusesAPhoneWithoutLicenceAndBehindItAWrongPassword() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Granted so that the device ID can be read without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        LoginScreen login = Robolectric.setupActivity(LoginScreen.class);
        login.etpwd.setText("fusil@123");
        login.findViewById(R.id.btnlogin).performClick();
        // The server knows no licence for this device ID, so login stops at a toast and opens no
        // screen.
        assertEquals("InValid Lincense Or License DeActivated", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Behind the licence check (the right password is in ServerAddressTest).
        login.etpwd.setText("fusil");
        // Runs LoginScreen's inner task directly, skipping the licence check, so that only the
        // password is tested.
        login.new LoginDetails().execute();
        // The task runs in the background, so the test waits for its toast rather than checking at
        // once.
        StandIn.waitFor(() -> "Please enter valid Credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void dashboardListsEachBranchOfTheDay() throws Exception {
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        type(dashboard, R.id.editdate, "01-12-2026");
        // Sale Value is cash plus card: 500 + 200 gives 700 for Andheri, and 0 + 400 gives 400 for
        // Bandra.
        assertEquals(Arrays.asList(
                "Branch:Andheri | Sale Qty:15.00 | Sale Value:700.00 | Total Cash:500.00 | Total Card:200.00",
                "Branch:Bandra | Sale Qty:8.00 | Sale Value:400.00 | Total Cash:0.00 | Total Card:400.00"),
                load(dashboard, R.id.btnrefresh, R.id.listdashboard));
    }

    @Test
    public void collectionByBranchListsAndChartsTheTotalOfEachBranch() throws Exception {
        CollectionScreen screen = Robolectric.setupActivity(CollectionScreen.class);
        // Total is cash plus card less refund: 500 + 400 − 50 = 850 and 240 + 400 − 0 = 640.
        assertEquals(Arrays.asList(
                "Branch:Andheri | Cash:500.00 | Card:400.00 | Refund:50.00 | Total:850.00",
                "Branch:Bandra | Cash:240.00 | Card:400.00 | Refund:0.00 | Total:640.00"),
                viewRange(screen, "01-12-2026", "02-12-2026"));

        // The chart intent is fed to GraphicalActivity, whose text gives the title, the y title
        // and a line per bar; the values print as doubles, such as 850.0.
        GraphicalActivity chart = Robolectric.buildActivity(GraphicalActivity.class, chart(screen)).setup().get();
        assertEquals("Branch Wise Collection Report | Amount In Rupees | Andheri: 850.0 | Bandra: 640.0",
                shownText(chart.findViewById(android.R.id.content)));
    }

    @Test
    public void collectionByDateListsEachDate() throws Exception {
        CollectionSummary screen = Robolectric.setupActivity(CollectionSummary.class);
        // Per date the branches are summed: 500 + 600 − 0 = 1100, and 240 + 200 − 50 = 390.
        assertEquals(Arrays.asList(
                "Date:2026-12-01 | Cash:500.00 | Card:600.00 | Refund:0.00 | Total:1100.00",
                "Date:2026-12-02 | Cash:240.00 | Card:200.00 | Refund:50.00 | Total:390.00"),
                viewRange(screen, "01-12-2026", "02-12-2026"));
    }

    @Test
    public void inventoryByBranchAndProductListsTheBalanceAsAt() throws Exception {
        InventoryScreen screen = Robolectric.setupActivity(InventoryScreen.class);
        assertEquals(Arrays.asList(
                "Branch:Andheri | Product:Rice | Avl Qty:90.0",
                "Branch:Andheri | Product:Sugar | Avl Qty:45.0",
                "Branch:Bandra | Product:Rice | Avl Qty:72.0"),
                viewAsAt(screen, "01-12-2026"));
    }

    @Test
    public void inventoryByProductSumsTheBranches() throws Exception {
        InventorySummary screen = Robolectric.setupActivity(InventorySummary.class);
        // Rice sums both branches, 90 + 72 = 162, and Sugar is held only at Andheri.
        assertEquals(Arrays.asList("Product:Rice | Avl Qty:162.0", "Product:Sugar | Avl Qty:45.0"),
                viewAsAt(screen, "01-12-2026"));
    }

    @Test
    public void salesListsEachDateAndBranch() throws Exception {
        SalesScreen screen = Robolectric.setupActivity(SalesScreen.class);
        assertEquals(Arrays.asList(
                "Date:2026-12-01 | Branch:Andheri | Qty:15.00 | Amount:700.00",
                "Date:2026-12-01 | Branch:Bandra | Qty:8.00 | Amount:400.00",
                "Date:2026-12-02 | Branch:Andheri | Qty:4.00 | Amount:200.00",
                "Date:2026-12-02 | Branch:Bandra | Qty:6.00 | Amount:240.00"),
                viewRange(screen, "01-12-2026", "02-12-2026"));
    }

    @Test
    public void salesSummaryGroupsByDateOrByBranchAndTitlesTheChartSo() throws Exception {
        SalesSummary screen = Robolectric.setupActivity(SalesSummary.class);
        // The summary formats quantities and amounts with grouping separators and no decimals: Qty
        // 15 + 8 = 23 and Amount 700 + 400 = 1,100.
        assertEquals(Arrays.asList("Date:2026-12-01 | Qty:23 | Amount:1,100", "Date:2026-12-02 | Qty:10 | Amount:440"),
                viewRange(screen, "01-12-2026", "02-12-2026"));
        assertEquals("Date Wise Sales Summary Report", chart(screen).getStringExtra(ChartFactory.TITLE));

        // Switching to grouping by branch must clear the rows shown before any new load.
        screen.findViewById(R.id.rbbranch).performClick();
        assertEquals(0, rowsShown(screen));
        // Per branch: Andheri 15 + 4 = 19 and 700 + 200 = 900, Bandra 8 + 6 = 14 and 400 + 240 =
        // 640.
        assertEquals(Arrays.asList("Branch:Andheri | Qty:19 | Amount:900", "Branch:Bandra | Qty:14 | Amount:640"),
                load(screen, R.id.btnview, R.id.listView1));
        assertEquals("Branch Wise Sales Summary Report", chart(screen).getStringExtra(ChartFactory.TITLE));
    }

    @Test
    public void anEmptyDateFieldIsRefused() {
        SalesScreen screen = Robolectric.setupActivity(SalesScreen.class);
        // An empty to-date is refused before any request, so no progress dialog ever opens.
        type(screen, R.id.etxt_todate, "");
        screen.findViewById(R.id.btnview).performClick();
        assertEquals("Please Select Valid Date", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDateNotInDayMonthYearGivesNoDataFound() throws Exception {
        for (Class<? extends Activity> type : REPORT_SCREENS) {
            // Reset so that the toast checked belongs to this screen and not the one before.
            ShadowToast.reset();
            assertEquals(0, viewDay(Robolectric.setupActivity(type), "01/12/2026").size());
            assertEquals(type.getSimpleName(), "No data found", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aFailedReloadShowsNoDataFoundAndNoRowsOfTheReportBefore() throws Exception {
        for (Class<? extends Activity> type : REPORT_SCREENS) {
            // Points PortNo back each time, because the step below moved it to a port where
            // nothing answers.
            StandIn.pointAppAtIt();
            Activity screen = Robolectric.setupActivity(type);
            // The first load must show rows, so an empty list afterwards can only come from the
            // failed reload.
            assertTrue(viewDay(screen, "01-12-2026").size() > 0);
            // deadPort closes its socket before returning, so a connection to it fails.
            IpConstants.PortNo = StandIn.deadPort();
            ShadowToast.reset();
            viewDay(screen, "01-12-2026");
            // rowsShown counts the children laid out on screen, so the screen must clear the list
            // itself and not just leave the old adapter in place.
            assertEquals(type.getSimpleName(), 0, rowsShown(screen));
            assertEquals(type.getSimpleName(), "No data found", ShadowToast.getTextOfLatestToast());
        }
    }
}
