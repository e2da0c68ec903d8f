/*
 * Shows a web page in a WebContainer placed in fragmentContent, and the container's callbacks let
 * the page act on the activity. Intent extras supply the URL, a title, a page name for analytics,
 * a noTitle switch and video purchase fields; the page can read those fields as JSON. A login
 * request from the page opens LoginActivity and keeps the JS callback, which is answered "true"
 * when a LoginSuccessEvent arrives on the event bus. Back goes first to a page-registered
 * callback, then to the container, then to the default behaviour. Lifecycle calls are passed on to
 * the container.
 */
package com.dalvodor.qaynek.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kys.jswebviewlib.BridgeWebView;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.ActivityWebviewBinding;
import com.dalvodor.qaynek.ui.base.BaseMVPViewBindingActivity;
import com.dalvodor.qaynek.widget.view.SongTiTextView_New;
import com.umeng.analytics.MobclickAgent;

import app.core.PageTracker;

import bridge.JsCallback;

import bus.EventBus;

import contract.WebViewPresenter;

import event.LoginSuccessEvent;

import org.json.JSONException;
import org.json.JSONObject;

import presenters.WebViewPresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;

import util.ColorResources;
import util.UiUtil;

import views.WebViewView;

import web.WebContainer;

public class WebViewActivity extends BaseMVPViewBindingActivity<WebViewPresenter, ActivityWebviewBinding> implements View.OnClickListener, WebViewView {
    /**
     * While non-null, onBackPressed hands Back to the page instead of navigating.
     */
    public JsCallback backCallback;
    /**
     * A pending login result for the page; it is answered at most once and then cleared.
     */
    public JsCallback resultCallback;
    public SongTiTextView_New titleTextView;
    public ImageView backView;
    public ImageView refreshView;
    public BridgeWebView webView;
    public TextView closeView;
    /**
     * Filled in initViews; the refresh button reloads only when it is non-empty.
     */
    public String url = "";
    public String pageStartName;

    public WebContainer webContainer;
    public ViewGroup fragmentContent;

    /**
     * The video fields default to -1, or false, when the extra is missing; a videoId of -1 means
     * there is no video context.
     */
    public int currentPrice;
    public int allPrice;
    public int restCoin;
    public String videoName;
    public int videoId;
    public int resourceType;
    public boolean showAutoUnlock;
    public String currentUrl;

    @Override
    public WebViewPresenter createPresenter() {
        return new WebViewPresenterImpl();
    }

    public final void setListener() {
        // The activity is the one listener for all three views, and onClick tells them apart by
        // id.
        closeView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    public final void getIntentData() {
        // Read in onCreate before the page loads, so getVideoPageParam sees them from the first
        // request.
        currentPrice = getIntent().getIntExtra("currentPrice", -1);
        allPrice = getIntent().getIntExtra("allPrice", -1);
        restCoin = getIntent().getIntExtra("restCoin", -1);
        videoName = getIntent().getStringExtra("videoName");
        videoId = getIntent().getIntExtra("videoId", -1);
        resourceType = getIntent().getIntExtra("resourceType", -1);
        showAutoUnlock = getIntent().getBooleanExtra("showAutoUnlock", false);
    }

    public void initViews() {
        backView = findViewById(R.id.back_top_bar);
        titleTextView = findViewById(R.id.top_title);
        refreshView = findViewById(R.id.btn_refresh);
        closeView = findViewById(R.id.tv_close);
        refreshView.setImageResource(R.drawable.cg_eye_icon);
        fragmentContent = findViewById(R.id.fragment_content);

        closeView.setVisibility(View.VISIBLE);

        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }

        // Subscribed through addDisposable so that the activity owns the subscription; delivery is
        // moved to the main thread before the callback runs.
        addDisposable(EventBus.getDefault().toObservable(LoginSuccessEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            if (resultCallback != null) {
                resultCallback.invoke("true");
                resultCallback = null;
            }
        }));

        setListener();

    }

    public final void loadWebFragment(String url) {
        // The container is created and loaded only once; later calls only re-attach it.
        if (webContainer == null) {
            webContainer = new WebContainer(this, url);
            webContainer.setCallBack(new WebContainer.Callback() {
                @Override
                public void onProgress(float progress) {
                    onLoadProgress(progress);
                }

                @Override
                public void hideTitleBar() {
                    binding.titleBar.getRoot().setVisibility(View.GONE);
                    UiUtil.setTransparentStatusBar(WebViewActivity.this);
                }

                @Override
                public void resetStatusBar() {
                    UiUtil.setStatusBarLightMode(WebViewActivity.this, false);
                    UiUtil.setStatusBarColor(WebViewActivity.this, ColorResources.getColor(R.color.text_gray));
                }

                @Override
                public void requestLogin(JsCallback callback) {
                    WebViewActivity.this.resultCallback = callback;
                    LoginActivity.start(WebViewActivity.this);
                }

                @Override
                public boolean isHostFinishing() {
                    return isFinishing();
                }

                @Override
                public void onUrlChanged(String url) {
                    currentUrl = url;
                }

                @Override
                public void finish() {
                    // Fully qualified so that it reaches the activity's finish() instead of
                    // recursing into this callback's own finish().
                    com.dalvodor.qaynek.ui.activity.WebViewActivity.this.finish();
                }

                @Override
                public void getVideoPageParam(JsCallback callback) {
                    // Without a video context the page receives an empty string instead of JSON.
                    if (videoId == -1) {
                        callback.invoke("");
                        return;
                    }
                    JSONObject videoPageParam = new JSONObject();
                    try {
                        videoPageParam.put("currentPrice", currentPrice);
                        videoPageParam.put("allPrice", allPrice);
                        videoPageParam.put("restCoin", restCoin);
                        videoPageParam.put("videoName", videoName);
                        videoPageParam.put("videoId", videoId);
                        videoPageParam.put("resourceType", resourceType);
                        videoPageParam.put("showAutoUnlock", showAutoUnlock);
                        callback.invoke(videoPageParam.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void setBackCallback(JsCallback callback) {
                    WebViewActivity.this.backCallback = callback;
                }
            });
            webContainer.load();
            webView = webContainer.getWebView();
        }
        // Detaching first means addView does not fail when the container is already a child of
        // fragmentContent.
        fragmentContent.removeView(webContainer);
        fragmentContent.removeAllViews();
        fragmentContent.addView(webContainer);
    }

    @Override
    public ActivityWebviewBinding inflateBinding(View view) {
        return ActivityWebviewBinding.bind(view);
    }

    public void onLoadProgress(float progress) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onBackPressed() {
        if (backCallback != null) {
            backCallback.invoke("");
            return;
        }
        // Falls through to the default Back when the container does not handle it.
        if (!webContainer.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_top_bar:
                finish();
                break;
            case R.id.btn_refresh:
                // Reload uses the WebView taken from the container and runs only when an initial
                // URL was given.
                if (!TextUtils.isEmpty(url)) {
                    webView.reload();
                }
                break;
            case R.id.tv_close:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews (run by super.onCreate) assigns fragmentContent and must run before
        // loadWebFragment. Intent data is read before loading so the page can ask for video params.
        String url = getIntent().getStringExtra("url");
        pageStartName = getIntent().getStringExtra("pageName");

        // noTitle hides the title bar and makes the status bar transparent before the page loads.
        boolean noTitle = getIntent().getBooleanExtra("noTitle", false);
        if (noTitle) {
            UiUtil.setTransparentStatusBar(this);
            binding.titleBar.getRoot().setVisibility(View.GONE);
        }

        getIntentData();
        loadWebFragment(url);

    }

    @Override
    public void onResume() {
        super.onResume();
        webContainer.onResume();
        PageTracker.onResume(this);
        // Page timing is reported only when a page name was given; onPause ends the same page.
        if (TextUtils.isEmpty(pageStartName)) return;
        MobclickAgent.onPageStart(pageStartName);
    }

    @Override
    public void onPause() {
        super.onPause();
        webContainer.onPause();
        if (TextUtils.isEmpty(pageStartName)) return;
        MobclickAgent.onPageEnd(pageStartName);
    }

    @Override
    public void onStop() {
        // The container is stopped before the activity's own onStop.
        webContainer.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webContainer.onDestroy();
        PageTracker.onDestroy();
    }

}
