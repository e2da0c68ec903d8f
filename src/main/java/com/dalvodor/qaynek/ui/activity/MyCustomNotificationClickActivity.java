/*
 * Handles a notification click whose payload comes as a JSON string in the "body" extra: it
 * rebuilds the message and reports the click to the push SDK's tracker. While listening runs in
 * the background, it also starts a new instance of the first open listening-related activity. It
 * finishes itself in every case, also when the extra is missing or parsing fails.
 */
package com.dalvodor.qaynek.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import com.dalvodor.qaynek.App;

import java.util.List;

import org.json.JSONObject;

public class MyCustomNotificationClickActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 回调处理自定义内容
        Intent intent = getIntent();
        if (intent != null) {
            // Without a body extra nothing is tracked or reopened.
            String body = intent.getStringExtra("body");
            if (body != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(body);
                    UMessage msg = new UMessage(mJsonObject);
                    UTrack.getInstance().trackMsgClick(msg);

                    // 若听书相关页面已打开，则重新打开该页面
                    if (App.listeningInBackground) {
                        List<Activity> openActivities = ActivityUtils.getActivityList();
                        if (!openActivities.isEmpty()) {
                            // The list order decides which activity is used: the first match
                            // starts and the loop stops.
                            for (Activity activity : openActivities) {
                                if ((activity instanceof BookListenActivity)
                                        || (activity instanceof ChapterListActivity)
                                        || (activity instanceof ListenAwakeActivity)
                                        || (activity instanceof ListenHalfWebActivity)
                                ) {

                                    // The new intent names only the class and carries no extras
                                    // from the open instance.
                                    startActivity(new Intent(this, activity.getClass()));
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failed JSON parse or tracking call is only printed; finish still runs
                    // after it.
                    e.printStackTrace();
                }
            }
        }
        finish();
    }
}
