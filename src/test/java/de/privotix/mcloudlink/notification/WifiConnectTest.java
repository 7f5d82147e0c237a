/*
 * Checks how NotificationClient reads and writes Wi‑Fi configurations through the WifiManager.
 * getEncryptionType maps a scan result's capabilities to WPA2, WEP, WPA or an empty string, which
 * is also returned for an SSID that was not scanned. The WEP and WPA connect calls add and enable
 * a network and return false when adding fails. connectToNetwork enables only a saved SSID, and
 * connectToCurrentNetwork adds the gateway network once and then updates that same id.
 */
package de.privotix.mcloudlink.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectTest
{
    private final NotificationClient app = StartApp.launch().get();
    private final WifiManager wifi = app.getSystemService(WifiManager.class);
    /**
     * The shadow exposes saved configurations and enabled state, and can force adding to fail.
     */
    private final ShadowWifiManager device = shadowOf(wifi);

    @Test
    public void encryptionTypeComesFromTheScanResults()
    {
        device.setScanResults(Arrays.asList(scan("A", "[WPA2-PSK-CCMP][ESS]"), scan("B", "[WEP][ESS]"),
                scan("C", "[WPA-PSK-TKIP][ESS]"), scan("D", "[ESS]")));
        // A's capabilities contain the text WPA as well as WPA2, yet the result is WPA2; C's give
        // plain WPA.
        assertEquals("WPA2", app.getEncryptionType("A"));
        assertEquals("WEP", app.getEncryptionType("B"));
        assertEquals("WPA", app.getEncryptionType("C"));
        // Capabilities with no encryption entry, such as "[ESS]" alone, give the same empty string
        // as an SSID that was never scanned.
        assertEquals("", app.getEncryptionType("D"));
        assertEquals("", app.getEncryptionType("UNSEEN"));
    }

    @Test
    public void wepAndWpaNetworksAreAddedAndEnabled()
    {
        assertTrue(app.ConnectToNetworkWEP("WEPNET", "12345"));
        assertTrue(device.isNetworkEnabled(savedId("WEPNET")));
        assertTrue(app.ConnectToNetworkWPA("WPANET", "secret"));
        assertTrue(device.isNetworkEnabled(savedId("WPANET")));
    }

    @Test
    public void refusedAddGivesFalse()
    {
        device.setAddNetworkFailure();
        assertFalse(app.ConnectToNetworkWEP("WEPNET", "12345"));
        assertFalse(app.ConnectToNetworkWPA("WPANET", "secret"));
    }

    @Test
    public void connectToNetworkEnablesOnlyASavedSsid()
    {
        WifiConfiguration saved = new WifiConfiguration();
        // Saved SSIDs carry quotes, yet connectToNetwork is called with the bare name and still
        // finds this entry.
        saved.SSID = "\"SAVED\"";
        int id = wifi.addNetwork(saved);
        assertTrue(app.connectToNetwork("SAVED"));
        assertEquals(id, (int) device.getLastEnabledNetwork().first);

        wifi.disableNetwork(id);
        // An unknown SSID still returns true, but the previously disabled network is left
        // disabled.
        assertTrue(app.connectToNetwork("UNKNOWN"));
        assertFalse(device.isNetworkEnabled(id));
    }

    @Test
    public void currentNetworkIsAddedThenUpdatedInPlace()
    {
        NotificationClient.setCWGSSID("GATEWAY");
        NotificationClient.setCWGPassword("first");
        // While no saved configuration has the current SSID, the id is -1; the first connect adds
        // one.
        assertEquals(-1, app.getCurrentNetworkID());
        assertTrue(app.connectToCurrentNetwork());
        int id = app.getCurrentNetworkID();
        assertNotEquals(-1, id);
        assertTrue(device.isNetworkEnabled(id));

        NotificationClient.setCWGPassword("second");
        assertTrue(app.connectToCurrentNetwork());
        assertEquals(id, app.getCurrentNetworkID());
        // The second connect kept the id and rewrote the key in place, stored in quotes.
        assertEquals("\"second\"", device.getWifiConfiguration(id).preSharedKey);
    }

    private int savedId(String ssid)
    {
        // getCurrentNetworkID looks up the static current SSID, so setting it here turns the
        // lookup into the saved id for that SSID.
        NotificationClient.setCWGSSID(ssid);
        return app.getCurrentNetworkID();
    }

    private static ScanResult scan(String ssid, String capabilities)
    {
        // Only SSID and capabilities are filled in, since those are the fields the encryption
        // lookup is tested against.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        return result;
    }
}
