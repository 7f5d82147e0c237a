/*
 * Checks what launching and pausing NotificationClient does to Wi‑Fi, broadcast receivers and the
 * screen-on flag. Wi‑Fi is switched off before launch, so the enabled assertion shows that the
 * activity turns it on. After setup, three receivers are registered on the application context and
 * the window keeps the screen on; pause removes all three and clears the flag.
 */
package de.privotix.mcloudlink.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.wifi.WifiManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest
{
    @Test
    public void startSwitchesWifiOnAndResumeHoldsTheReceiverUntilPause()
    {
        Application context = RuntimeEnvironment.getApplication();
        WifiManager wifi = context.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);

        ActivityController<NotificationClient> app = StartApp.launch();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(3, shadowOf(context).getRegisteredReceivers().size());
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keepScreenOn(app));

        app.pause();
        assertEquals(0, shadowOf(context).getRegisteredReceivers().size());
        assertEquals(0, keepScreenOn(app));
    }

    private static int keepScreenOn(ActivityController<NotificationClient> app)
    {
        // Masks the window flags down to FLAG_KEEP_SCREEN_ON, so the result is either that flag's
        // value or 0.
        return app.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }
}
