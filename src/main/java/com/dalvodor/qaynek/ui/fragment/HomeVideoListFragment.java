/*
 * Hosts a WebView page at HOME_URL and answers calls from its scripts through a JsBridge subclass
 * created in initViews. Login status is answered from AppConfig.token and navigation requests go
 * to Navigator.open. User info with the session token is sent only while the WebView's current
 * page shares scheme, host and port with HOME_URL.
 */
package com.dalvodor.qaynek.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.databinding.FragmentHomeVideoWebBinding;
import com.dalvodor.qaynek.model.bean.LoginBean;
import com.dalvodor.qaynek.ui.base.BaseMVPFragment;

import app.core.AppConfig;
import app.core.Navigator;
import app.core.UserSession;

import web.JsBridge;

import bridge.BridgeCallback;

import presenter.HomeVideoPresenter;

import contract.HomeVideoContract;

public class HomeVideoListFragment extends BaseMVPFragment<HomeVideoContract, FragmentHomeVideoWebBinding> {

    /**
     * The base comes from the qaynek.baseUrl system property when it is set, and a trailing slash
     * is added.
     */
    private static final String HOME_URL = System.getProperty("qaynek.baseUrl", "https://video.example") + "/";

    public HomeVideoListFragment() {
    }

    /**
     * Both URLs are parsed with Uri; scheme and host compare case-insensitively and ports exactly,
     * and a URL with no explicit port gives -1. A null URL, or one missing its scheme or host,
     * yields false.
     */
    private static boolean isHomeOrigin(String url) {
        if (url == null) return false;
        Uri current = Uri.parse(url);
        Uri home = Uri.parse(HOME_URL);
        return home.getScheme().equalsIgnoreCase(current.getScheme())
                && home.getHost() != null && home.getHost().equalsIgnoreCase(current.getHost())
                && home.getPort() == current.getPort();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_video_web;
    }

    @Override
    public void initViews(Bundle bundle) {
        super.initViews(bundle);

        new JsBridge(getActivity(), binding.webView) {

            @Override
            public void handleLoginStatus(String payload, BridgeCallback callback) {
                super.handleLoginStatus(payload, callback);
                // Replies with the string "true" when a token is set, and "false" when it is null
                // or empty.
                callback.respond(TextUtils.isEmpty(AppConfig.token) ? "false" : "true");
            }

            @Override
            public void handleReserved(String payload, BridgeCallback callback) {
                super.handleReserved(payload, callback);
            }

            @Override
            public void handleNavigate(String payload, BridgeCallback callback) {
                super.handleNavigate(payload, callback);
                Navigator.open(HomeVideoListFragment.this.getContext(), payload);
            }

            @Override
            public void handleGetUserInfo(String payload, BridgeCallback callback) {
                // WebView.getUrl has to run on the UI thread, so both the origin check and the
                // reply are posted there.
                binding.webView.post(() -> {
                    // When the page is on another origin the call returns without any reply.
                    if (!isHomeOrigin(binding.webView.getUrl())) {
                        return;
                    }
                    LoginBean loginBean = new LoginBean();
                    loginBean.setTokenInfo(new LoginBean.TokenInfo(UserSession.holder.getInstance().getToken()));
                    loginBean.setUserInfo(UserSession.holder.getInstance().getUserInfo());
                    callback.respond(loginBean.toString());
                });
            }
        };

        // Starts loading the page after the bridge object has been created.
        binding.webView.loadUrl(HOME_URL);
    }

    @Override
    public HomeVideoContract createPresenter() {
        return new HomeVideoPresenter();
    }

    @Override
    public FragmentHomeVideoWebBinding createBinding(View view) {
        return FragmentHomeVideoWebBinding.bind(view);
    }
}
