/*
 * Inflates a layout holding a WebView and loads a bundled HTML page about Korean numbers from the
 * app's assets into it.
 */
package com.jalnetec.rieulkorean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Fragment that displays the webpage showing Korean numbers learning information.
 */
public class NumbersLearnFragment extends android.support.v4.app.Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_numbers_learn, container, false);
        webView = (WebView) view.findViewById(R.id.WV_learnNumbers);

        webView.getSettings().setLoadsImagesAutomatically(true);
        // Returning true from shouldOverrideUrlLoading stops the WebView from following any link
        // on the page, so it stays on the bundled page and no other browser opens.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                return true;
            }
        });
        // Makes the WebView decode the asset as UTF-8 when the page itself names no charset, so
        // Hangul text shows correctly.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl("file:///android_asset/html/learn_numbers.html");

        return view;
    }

}
