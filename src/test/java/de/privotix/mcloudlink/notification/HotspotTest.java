/*
 * Checks the hotspot side of NotificationClient: the client list built from the network described
 * in the class comment, and what the access-point calls do on this device. getClientList() returns
 * JSON with a listSize count and index keys that hold only reachable addresses. The boolean
 * overload returns all known clients when passed false and only the answering one when passed
 * true.
 */
package de.privotix.mcloudlink.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Runs in the stand-in hotspot network of stubs/hotspot: 192.168.43.2 answers, .9 does not. */
@RunWith(RobolectricTestRunner.class)
public class HotspotTest
{
    @Test
    public void clientListHoldsTheReachableHotspotClients()
    {
        NotificationClient app = StartApp.launch().get();
        // Only the address that answers appears, under key "0", so listSize is 1.
        assertEquals("{\"listSize\":1,\"0\":\"192.168.43.2\"}", app.getClientList());
        assertEquals(2, app.getClientList(false).size());
        assertEquals(1, app.getClientList(true).size());
        assertTrue(app.isConnectedToServer());
    }

    @Test
    public void hotspotOpensTheTetheringScreen()
    {
        NotificationClient app = StartApp.launch().get();
        // setHotSpot does not switch the access point itself; it starts the system TetherSettings
        // screen for a result with request code 222.
        app.setHotSpot();
        IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(222, started.requestCode);
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"),
                started.intent.getComponent());
        // The access point stays off here, setWifiApState(true) returns false, and
        // stopTetheringOreo is called only to run without error.
        assertFalse(NotificationClient.isApOn(app));
        assertFalse(app.setWifiApState(true));
        app.stopTetheringOreo();
    }
}
