package app.core;

import android.content.Context;
import android.content.Intent;

import com.dalvodor.qaynek.App;

/** Brings a running screen of the app back to the front of its task. */
public class ActivityRestorer {

    /** localClassName is the class name below the app's package, as Activity.getLocalClassName() gives it. */
    public void bringActivityToFront(String localClassName) {
        Context context = App.getContext();
        Intent intent = new Intent().setClassName(context, context.getPackageName() + "." + localClassName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
