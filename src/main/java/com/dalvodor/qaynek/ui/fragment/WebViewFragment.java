/*
 * Holds one web page as a fragment whose whole view is a WebView. newInstance keeps the URL in the
 * arguments, which survive recreation. onCreateView reads it back each time a view is built, so a
 * rebuilt view reloads the page from the start.
 */
package com.dalvodor.qaynek.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** A web page as a pager page (HistoryActivity's web history). */
public class WebViewFragment extends Fragment {

    private static final String KEY_URL = "url";

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this view rather than handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        // A missing argument loads an empty URL.
        webView.loadUrl(requireArguments().getString(KEY_URL, ""));
        return webView;
    }
}
