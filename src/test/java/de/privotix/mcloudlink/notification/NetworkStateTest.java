/*
 * Checks how the JSON from getNetworkStates follows system broadcasts. Each send sets service
 * state first, broadcasts through the application context, drains the main looper so the receiver
 * has run, and then parses the states string. Each assertion therefore reflects exactly the
 * broadcasts sent so far. Before resume the string is empty, which is why that case is compared as
 * text instead of being parsed.
 */
package de.privotix.mcloudlink.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Broadcasts sent to the application reach the receiver the activity registered on resume. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest
{
    /**
     * JUnit creates a new instance for each test method, so each test starts from a freshly
     * launched activity.
     */
    private final NotificationClient app = StartApp.launch().get();

    @Test
    public void wifiAndHotspotBroadcastsChangeTheStates() throws JSONException
    {
        // The connection info must be set before the broadcast; the bare SSID given here comes
        // back as "NET" in currSSID.
        shadowOf(app.getSystemService(WifiManager.class))
                .setConnectionInfo(new WifiInfo.Builder().setSsid("NET".getBytes()).build());
        JSONObject states = send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        assertFalse(states.getBoolean("wifiEnabled"));
        assertEquals("NET", states.getString("currSSID"));

        Intent hotspot = new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED");
        // The same intent is reused and putExtra overwrites the state, so the second send carries
        // only 11. A state of 13 reports apEnabled true and 11 reports false.
        assertTrue(send(hotspot.putExtra(WifiManager.EXTRA_WIFI_STATE, 13)).getBoolean("apEnabled"));
        assertFalse(send(hotspot.putExtra(WifiManager.EXTRA_WIFI_STATE, 11)).getBoolean("apEnabled"));
    }

    @Test
    public void connectivityBroadcastsFollowTheActiveNetwork() throws JSONException
    {
        assertTrue(send(active(ConnectivityManager.TYPE_MOBILE)).getBoolean("mobileConnected"));

        // With no active network, activeConnected drops to false but mobileConnected keeps true
        // from the previous broadcast. checkNetworkCompleted stays false until a Wi‑Fi network is
        // active.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        JSONObject states = send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(states.getBoolean("activeConnected"));
        assertTrue(states.getBoolean("mobileConnected"));
        assertFalse(app.checkNetworkCompleted());

        assertTrue(send(active(ConnectivityManager.TYPE_WIFI)).getBoolean("activeConnected"));
        assertTrue(app.checkNetworkCompleted());
    }

    @Test
    public void statesBeforeResumeAreEmpty()
    {
        // The activity is created but not resumed, so no state has been gathered and the result is
        // an empty string.
        assertEquals("", Robolectric.buildActivity(NotificationClient.class).create().get().getNetworkStates());
    }

    private Intent active(int type)
    {
        // The arguments are detailed state, network type, subtype 0, available true and state
        // CONNECTED, which makes the given type the active, connected network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    private JSONObject send(Intent intent) throws JSONException
    {
        app.getApplicationContext().sendBroadcast(intent);
        // The broadcast is delivered on the main looper; without idling, the JSON would still show
        // the states from before this intent.
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(app.getNetworkStates());
    }
}
