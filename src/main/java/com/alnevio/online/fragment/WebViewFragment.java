/*
 * Displays a web page whose address arrives in the arguments under KEY_URL, with JavaScript and
 * zoom enabled, and copies each finished page's title into the fragment title. The WebView is
 * created in onCreateView, starts loading in onActivityCreated, and is stopped and destroyed in
 * onDestroy.
 */
package com.alnevio.online.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnevio.online.utils.StringUtil;

public class WebViewFragment extends BaseFragment {

	private String urlStr;
	private WebView mWebView;

	public static final String KEY_URL = "url";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		// Missing arguments or a blank URL fail fast with IllegalStateException instead of showing
		// an empty page.
		if (data == null) {
			throw new IllegalStateException("getArguments() is null!!!");
		}

		urlStr = data.getString(KEY_URL);
		if (StringUtil.isBlank(urlStr)) {
			throw new IllegalStateException("getArguments() data is null!!!");
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mWebView already exists; the client is attached before
		// loading so the first page's title is caught.
		mWebView.setWebViewClient(webViewClient);
		mWebView.loadUrl(urlStr);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// An exception during teardown is swallowed so that it does not escape onDestroy.
		try {
			mWebView.stopLoading();
			mWebView.destroy();
		} catch (Exception e) {
		}
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup viewGroup = super.onCreateView(inflater, container,
				savedInstanceState);

		mWebView = new WebView(mActivity);
		// 支持javascript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 设置可以支持缩放
		mWebView.getSettings().setSupportZoom(true);

		viewGroup.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		return viewGroup;
	}

	WebViewClient webViewClient = new WebViewClient() {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Each finished page replaces the fragment title with the page's own title.
			setTitle(view.getTitle());
		};
	};
}
