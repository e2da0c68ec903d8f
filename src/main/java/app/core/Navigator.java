/*
 * Every opener builds a WebViewActivity intent through intent(), which carries url, title and
 * pageName, and then launches it through start(). The fixed pages pass an AppConfig address, an
 * empty title and a Chinese page name. openRating adds rating extras first. open parses a page's
 * request before delegating to openWebPage.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dalvodor.qaynek.ui.activity.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the app's web pages in WebViewActivity; the fixed pages' addresses are in AppConfig.
 */
public class Navigator {

    public static void openServiceAgreement(Context context) {
        openWebPage(context, AppConfig.agreementUrl, "", "用户协议");
    }

    public static void openPrivacyPolicy(Context context) {
        openWebPage(context, AppConfig.privacyUrl, "", "隐私政策");
    }

    public static void openHelp(Context context) {
        openWebPage(context, AppConfig.helpUrl, "", "帮助");
    }

    public static void openFeedback(Context context) {
        openWebPage(context, AppConfig.feedbackUrl, "", "意见反馈");
    }

    public static void openAccount(Context context) {
        openWebPage(context, AppConfig.accountUrl, "", "账号管理");
    }

    public static void openAbout(Context context) {
        openWebPage(context, AppConfig.aboutUrl, "", "关于我们");
    }

    public static void openContactUs(Context context) {
        openWebPage(context, AppConfig.contactUrl, "", "联系我们");
    }

    /**
     * pageName names the page for analytics; an empty title keeps the bar's own text.
     */
    public static void openWebPage(Context context, String url, String title, String pageName) {
        start(context, intent(context, url, title, pageName));
    }

    /**
     * The rating page also gets the user's coins and the book or video it is about.
     */
    public static void openRating(Context context, String url, String title, String pageName, Integer score,
                                  String name, int resourceType, int id, boolean showAutoUnlock) {
        Intent intent = intent(context, url, title, pageName);
        // A null score is sent as 0, so restCoin is always an int extra.
        intent.putExtra("restCoin", score == null ? 0 : score);
        intent.putExtra("videoName", name);
        intent.putExtra("resourceType", resourceType);
        intent.putExtra("videoId", id);
        intent.putExtra("showAutoUnlock", showAutoUnlock);
        start(context, intent);
    }

    /**
     * A web page's request to open another page: {"url", "title", "pageName"} as JSON, or the
     * address itself.
     */
    public static void open(Context context, String payload) {
        if (TextUtils.isEmpty(payload)) return;
        try {
            // Text that parses as JSON but has no url opens nothing. Text that is not JSON throws
            // JSONException and goes to the fallback.
            JSONObject json = new JSONObject(payload);
            String url = json.optString("url");
            if (!TextUtils.isEmpty(url)) {
                openWebPage(context, url, json.optString("title"), json.optString("pageName"));
            }
        } catch (JSONException e) {
            // Only a non-JSON string starting with "http" is opened as an address, with an empty
            // title and page name. Any other text is ignored.
            if (payload.startsWith("http")) openWebPage(context, payload, "", "");
        }
    }

    private static Intent intent(Context context, String url, String title, String pageName) {
        // A null context falls back to the application from utilcode's Utils, both here and in
        // start().
        Intent intent = new Intent(context == null ? Utils.getApp() : context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("pageName", pageName);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (context == null) context = Utils.getApp();
        // A context that is not an activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity. An activity context launches it into its own task without the
        // flag.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
