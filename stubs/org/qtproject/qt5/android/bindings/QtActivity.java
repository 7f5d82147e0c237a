// Stand-in for Qt 5's QtActivity, which no registry serves. In the real app it loads the Qt part
// (the C++/QML libraries) that calls NotificationClient over JNI; here it is a plain Activity.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity
{
}
