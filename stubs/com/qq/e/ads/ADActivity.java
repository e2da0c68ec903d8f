package com.qq.e.ads;

import android.app.Activity;

/**
 * Stand-in for Tencent GDT's ad activity. The app only tests for it with instanceof; the stand-in
 * ads show over the app's own activity, so none is ever started.
 */
public class ADActivity extends Activity {
}
