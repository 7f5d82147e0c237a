/*
 * Checks, on a Robolectric device, the status codes NotificationClient reports for the Android
 * version, NFC and mobile data. Each test launches the activity through StartApp.launch, changes
 * the state of a system service, and then calls the matching check method again. The asserted
 * values fix the mapping: NFC enabled gives 0 and disabled gives 1; mobile data enabled gives 1
 * and disabled gives 0.
 */
package de.privotix.mcloudlink.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatusTest
{
    @Test
    public void androidVersionAndNfcStatus()
    {
        // The NFC feature is declared on the package manager before launch, so the adapter fetched
        // below exists and can be toggled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        NotificationClient app = StartApp.launch().get();
        // The expected string ties this assertion to the SDK level the test runs at.
        assertEquals("35", app.getAndroidVersion());
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(app.getApplicationContext());
        shadowOf(nfc).setEnabled(true);
        assertEquals(0, app.checkNFCStatus());
        shadowOf(nfc).setEnabled(false);
        assertEquals(1, app.checkNFCStatus());
    }

    @Test
    public void mobileDataStatus()
    {
        NotificationClient app = StartApp.launch().get();
        // Before any telephony manager is bound to the default data subscription, the check
        // reports -1 rather than 0 or 1.
        assertEquals(-1, app.checkMobileDataStatus());

        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Binds the same manager to the default data subscription id, so the lookup reaches the
        // instance whose data flag is toggled below.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(
                SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        shadowOf(telephony).setDataEnabled(true);
        assertEquals(1, app.checkMobileDataStatus());
        shadowOf(telephony).setDataEnabled(false);
        assertEquals(0, app.checkMobileDataStatus());
    }
}
