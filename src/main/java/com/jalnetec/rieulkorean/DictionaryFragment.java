package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

/**
 * Shows dictionary results in a WebView and keeps the owning DictionaryActivity's back, forward
 * and loading state in step with it.
 */
public class DictionaryFragment extends Fragment {

	public String dictionaryType = "";
	String query = null;

	//the webview showing the dictionary results
	WebView webView;
	/**
	 * Last URL loaded or followed. reloadOrStop does nothing while this is null.
	 */
	String currentUrl = null;
	
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler handler = new Handler();

	//UI elements
	private ProgressBar progressBar;
	private SharedPreferences preferences;
	private DictionaryActivity activity;
    private DictionaryManager urlBuilder;

	private boolean pageLoaded;
	public boolean loading = false;

	public DictionaryFragment(){
	}
	
    @Override
    public void onResume() {
        super.onResume();

        // Takes the builder from the activity only when none is set, so one passed to
        // setUrlBuilder is kept.
        if (urlBuilder == null) {
        	urlBuilder = activity.getDictionaryManager();
        }
        
        boolean reloadLastSearch = preferences.getBoolean("prefsReloadLastSearchOnDictionaryStart", true);

        if (reloadLastSearch) {
            String reloadPage = preferences.getString("latestWord", null);

            // The last word is reloaded only when no page has finished loading and no search has
            // run, so coming back to the fragment does not replace the page already shown.
            boolean noPage = !pageLoaded && query == null;
            // search needs the builder to build the URL.
            boolean hasUrlBuilder = urlBuilder != null;
            boolean canSearchLatest = (reloadPage != null && noPage && hasUrlBuilder);
            if (canSearchLatest) {
                search(reloadPage);
            }
        }
        
        //let the containing activity update its back/forward and other buttons
        activity.onPageLoaded();
    }

	/**
	 * Called to have the fragment instantiate its user interface view.
	 *
	 * @param inflater The LayoutInflater object that can be used to inflate
	 * any views in the fragment,
	 * @param container The parent view that the fragment's UI is inflated against.
	 * @param savedInstanceState The previously saved state, if any.
	 *
	 * @return Return the View for the fragment's UI.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		View fragmentView = inflater.inflate(R.layout.fragment_dictionary_daum, container,false);

		Bundle bundle = getArguments();
		String dictType = bundle.getString("dictType");
		dictionaryType = dictType;

		//The webview to display the dictionary
		webView = (WebView) fragmentView.findViewById(R.id.WV);
		// Renders this WebView without hardware acceleration.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Installs the callbacks that drive the progress bar and the activity's back, forward and
		// loading state.
		webView.setWebViewClient(new DictionaryWebViewClient());

		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		//The progress bar that will start on initiating search
		progressBar = (ProgressBar) fragmentView.findViewById(R.id.PB);

		return fragmentView;
	}

	/**
	 * Called when a fragment is attached to its activity.
	 *
	 * @param activity Activity being attached to
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Throws ClassCastException if the hosting activity is not a DictionaryActivity.
		this.activity = (DictionaryActivity) activity;

        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        if (urlBuilder == null) {
        	urlBuilder = this.activity.getDictionaryManager();
        }
	}

	private class DictionaryWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView webView, String url) {
			progressBar.setVisibility(View.GONE);
			pageLoaded = true;

			//update the activity's state of back/forward capability
			activity.hasBack = goBack(false);
			activity.hasForward = goForward(false);
			
			loading = false;
			activity.loading = loading;
			//update the activity's state of progress animation
			activity.invalidateOptionsMenu();

			//clear the one-time search query, so that it isn't run every time
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("searchOnDictionaryLaunch", "");
			// commit writes synchronously, so the cleared value is stored before this returns.
			editor.commit();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// While this is true, reloadOrStop stops the page instead of reloading it.
			loading = true;
			activity.loading = loading;
			//update the activity's state of progress animation
			activity.invalidateOptionsMenu();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Tracks followed links so that reloadOrStop reloads the page actually shown.
			currentUrl = url;
			//Let's save this page, so it can be reloaded later
			view.loadUrl(url);

			// Returning true after loading the URL here keeps followed links inside this WebView.
			return true;
		}
	}

	public void setUrlBuilder(DictionaryManager urlBuilder) {
		this.urlBuilder = urlBuilder;
	}

    @Override
    public void onActivityCreated(Bundle activityCreatedState) {
        super.onActivityCreated(activityCreatedState);

        //optionally, show the on-screen keyboard immediately
        boolean showKeyboardOnStart = preferences.getBoolean("prefsShowKeyboardOnDictionaryStart", true);
        if (showKeyboardOnStart) {
            // The keyboard task runs 100 ms later through the handler.
            handler.postDelayed(showKeyboardTask, 100);
        }
    }

    @Override
    public void onDestroyView() {
        // A page removed before the keyboard task runs takes the task with it.
        handler.removeCallbacks(showKeyboardTask);
        super.onDestroyView();
    }

    private Runnable showKeyboardTask = new Runnable() {
    	@Override
    	public void run() {
    		// Expects the host activity to have a view with id ACTV_actionBar. Otherwise
    		// findViewById returns null and this line throws.
    		AutoCompleteTextView searchBox = (AutoCompleteTextView) getActivity().findViewById(R.id.ACTV_actionBar);
    		searchBox.setFocusable(true);
    		searchBox.setFocusableInTouchMode(true);
    		searchBox.requestFocus();
    		InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    		keyboard.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
    	}
    };

    public void search(String searchText) {

        query = searchText;
        loadSearchPage();
    }
	
	public void loadSearchPage(){
        String preSearchUrl = urlBuilder.getUrl(dictionaryType);
        String postSearchUrl = urlBuilder.getUrlSuffix(dictionaryType);
        // For example, pre "A", query "word" and post "B" give "AwordB". The query is URL-encoded,
        // and if search was never called, concatenation inserts the text "null".
        String url = preSearchUrl + Uri.encode(query) + postSearchUrl;
        currentUrl = url;
        webView.loadUrl(url);
	}

    public void reloadOrStop() {
    	// Acts as a toggle: it stops a page in progress and otherwise reloads the last URL.
    	if (currentUrl != null) {
	    	if (loading) {
	        	// Resets the same loading state that onPageFinished sets.
	        	webView.stopLoading();
	        	loading = false;
	        	activity.loading = loading;
	        	activity.invalidateOptionsMenu();
	            progressBar.setVisibility(View.GONE);
	        	
	        } else {
	        	webView.loadUrl(currentUrl);
	        }
    	}
    }
	
	/**
	 * Try navigating the webview one page back. Returns true if
	 * the navigation was successful, false if not possible.
	 */
	public boolean goBack(boolean navigate) {
		// Also returns false before the view has been created.
		if (webView == null) return false;
		if (webView.canGoBack()) {
			if (navigate) webView.goBack();
			return true;
		}
		return false;
	}
	
	/**
	 * Try navigating the webview one page forward. Returns true if
	 * the navigation was successful, false if not possible.
	 */
	public boolean goForward(boolean navigate) {
		if (webView == null) return false;
		if (webView.canGoForward()) {
			if (navigate) webView.goForward();
			return true;
		}
		return false;
	}
}
