/*
 * Checks the notification posted by the static NotificationClient.notify and the write-settings
 * permission flow. Two notify calls leave a single notification with id 1, holding the second text
 * and R.drawable.icon as small icon. checkWritePermission follows the WRITE_SETTINGS app-op mode.
 * checkWriteSetting opens the system screen for this package with request code 111 only when that
 * mode is not allowed.
 */
package de.privotix.mcloudlink.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Process;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationAndSettingsTest
{
    /**
     * Each test gets its own launched activity, and the static notify calls are read back through
     * this activity's NotificationManager.
     */
    private final NotificationClient app = StartApp.launch().get();

    @Test
    public void notifyReplacesNotificationOne()
    {
        NotificationClient.notify("first");
        NotificationClient.notify("second");
        ShadowNotificationManager shown = shadowOf(app.getSystemService(NotificationManager.class));
        // A count of 1 after two calls shows that the second call replaced the first under the
        // same id instead of adding a notification.
        assertEquals(1, shown.size());
        Notification notification = shown.getNotification(1);
        assertEquals("second", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
    }

    @Test
    public void writeSettingsScreenOpensOnlyWhenNotAllowed()
    {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        assertTrue(app.checkWritePermission());
        app.checkWriteSetting();
        // While the op is allowed, checkWriteSetting starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        writeSettings(AppOpsManager.MODE_ERRORED);
        assertFalse(app.checkWritePermission());
        app.checkWriteSetting();
        IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(111, started.requestCode);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started.intent.getAction());
        // The data URI names this app's package, so the settings screen opens on its own entry.
        assertEquals("package:" + app.getPackageName(), started.intent.getDataString());
    }

    private void writeSettings(int mode)
    {
        // Sets the op for this process's uid and this app's package name, so the mode applies to
        // the app under test.
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }
}
