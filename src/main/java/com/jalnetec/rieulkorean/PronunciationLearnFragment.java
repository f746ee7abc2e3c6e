/*
 * Displays a bundled HTML page about pronunciation in a WebView, with images enabled and UTF-8 as
 * the default text encoding.
 */
package com.jalnetec.rieulkorean;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PronunciationLearnFragment extends Fragment {
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pronunciation_learn, container, false);
		webView = (WebView) v.findViewById(R.id.WV_learnPronunciation);
		webView.getSettings().setLoadsImagesAutomatically(true);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Consuming every URL means links in the page do nothing and the page is never
				// replaced.
				return true;
			}
			});
		
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.loadUrl("file:///android_asset/html/learn_pronunciation.html");				
		
		return v;
	}

}
