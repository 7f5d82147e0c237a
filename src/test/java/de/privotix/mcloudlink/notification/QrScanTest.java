/*
 * Checks the QR scan flow that fills the gateway credentials. getQRCodeScan starts the SCAN intent
 * for a result when an app resolves it, and otherwise shows an install dialog. The SCAN_RESULT
 * text is split at hyphens into SSID, password and user password; status becomes "0" and the
 * network is added and enabled. Text with no parts to split gives status "102" and a toast of the
 * raw text, while a cancelled scan gives "101" and a "Result Not Found" toast.
 */
package de.privotix.mcloudlink.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest
{
    /**
     * Action the scanner app must resolve; scan() also asserts that the started intent carries it.
     */
    private static final String SCAN = "com.google.zxing.client.android.SCAN";

    private final NotificationClient app = StartApp.launch().get();

    @Test
    public void withoutAScannerAppTheInstallDialogShows()
    {
        app.getQRCodeScan();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // With no scanner installed, only the dialog shows and no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void scannedCredentialsAreStoredAndConnected()
    {
        installScanner();
        // The parts are taken in order: "NET-pass-upw" gives SSID NET, password pass and user
        // password upw.
        scan(Activity.RESULT_OK, "NET-pass-upw");
        assertEquals("NET", app.getCWGSSID());
        assertEquals("pass", app.getCWGPassword());
        assertEquals("upw", app.getCWGUserPassword());
        assertEquals("0", app.getCWGStatus());
        int id = app.getCurrentNetworkID();
        // -1 means no saved configuration matches the SSID, so any other id shows the scanned
        // network was added.
        assertNotEquals(-1, id);
        assertTrue(shadowOf(app.getSystemService(WifiManager.class)).isNetworkEnabled(id));
    }

    @Test
    public void unreadableAndCancelledScansSetTheirStatus()
    {
        installScanner();
        scan(Activity.RESULT_OK, "ONLYONE");
        assertEquals("102", app.getCWGStatus());
        // "ONLYONE" has no hyphen, so it cannot be split; status 102 is set and the raw text is
        // shown in a toast.
        assertEquals("ONLYONE", ShadowToast.getTextOfLatestToast());

        scan(Activity.RESULT_CANCELED, null);
        assertEquals("101", app.getCWGStatus());
        assertEquals("Result Not Found", ShadowToast.getTextOfLatestToast());
    }

    private void installScanner()
    {
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        // Without this entry the activity finds no scanner and shows the install dialog, as the
        // first test checks.
        shadowOf(app.getPackageManager())
                .addResolveInfoForIntent(new Intent(SCAN).addCategory(Intent.CATEGORY_DEFAULT), scanner);
    }

    private void scan(int resultCode, String contents)
    {
        app.getQRCodeScan();
        IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(SCAN, started.intent.getAction());
        // Delivers the result for the intent just started, with the given code and SCAN_RESULT
        // extra; the cancelled case passes null contents.
        shadowOf(app).receiveResult(started.intent, resultCode, new Intent().putExtra("SCAN_RESULT", contents));
    }
}
