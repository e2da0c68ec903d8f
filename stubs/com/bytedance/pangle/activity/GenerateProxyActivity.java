package com.bytedance.pangle.activity;

import android.app.Activity;

/**
 * Stand-in for Pangle's plug-in proxy activity, which hosts its ads. The app only tests for it
 * with instanceof; the stand-in ads show over the app's own activity, so none is ever started.
 */
public class GenerateProxyActivity extends Activity {
}
