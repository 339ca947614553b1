package com.app.ui.debug;

import android.app.Activity;

// The page that app.launcher.ActivityLauncher starts; nothing in the tree says what it shows, so it is a plain page.
public class DebugActivity extends Activity {
}
