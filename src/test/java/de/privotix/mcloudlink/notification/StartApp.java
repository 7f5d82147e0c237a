package de.privotix.mcloudlink.notification;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does the host's part, as Android would. It launches the activity the manifest names,
 * prints the network states its Qt part reads, and pauses it. Run with
 * {@code mvn -q test -Dtest=StartApp}. The tests launch the activity through {@link #launch()}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    static ActivityController<NotificationClient> launch()
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(NotificationClient.class, intent).setup();
    }

    @Test
    public void start()
    {
        ActivityController<NotificationClient> app = launch();
        System.out.println(app.get().getNetworkStates());
        app.pause();
    }
}
