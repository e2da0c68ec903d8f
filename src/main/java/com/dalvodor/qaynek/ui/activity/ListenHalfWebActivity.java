package com.dalvodor.qaynek.ui.activity;

import android.app.Activity;

/**
 * A listening screen that a notification click brings back (MyCustomNotificationClickActivity);
 * nothing in the app opens one yet.
 */
public class ListenHalfWebActivity extends Activity {
}
