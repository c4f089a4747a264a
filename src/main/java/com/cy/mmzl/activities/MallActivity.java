/*
 * Opens the mall page named by the "url" intent extra in a WebView connected to the Youzan SDK
 * bridge, and answers the bridge's callbacks for user info and share data. Both the title-bar back
 * view and the back key step back through web history before leaving the screen. The custom
 * WebViewClient marks each finished page as ready for the bridge and keeps WeChat payment URLs
 * from loading normally.
 */
package com.cy.mmzl.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.dlbb.R;
import com.youzan.sdk.YouzanJsBridge;
import com.youzan.sdk.YouzanJsHandler;
import com.youzan.sdk.YouzanJsHelper;
import com.youzan.sdk.YouzanShareData;
import com.youzan.sdk.YouzanStatus;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.YouzanWebActivity;

public class MallActivity extends YouzanWebActivity implements YouzanJsHandler {
	private static final String APP_VERSION = "1.0";
	private static final String APP_YOUZAN_UA = "mamazhiliao";
	private String url;
	private WebView webView;
	private TextView mBack, mTitle;
	private boolean isReadyForShare = false;
	private Button loginButton;
	private Button shareButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		webView = (WebView) findViewById(R.id.webview);
		mTitle = (TextView) findViewById(R.id.title);
		mBack = (TextView) findViewById(R.id.title_back);
		mTitle.setText("商城");
		YouzanJsBridge.isDebug(false);
		url = getIntent().getStringExtra("url");
		// initWeb configures the bridge and then loads url at once; a missing extra leaves url
		// null.
		initWeb(getWebView());

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != getWebView() && getWebView().canGoBack()) {
					getWebView().goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public WebView getWebView() {
		// The back handling in this class reads the WebView through this method.
		return webView;
	}

	private void initWeb(WebView web) {
		YouzanJsBridge
				.with(this, web)
				.ua(APP_YOUZAN_UA, APP_VERSION)
				.chromeClient(new WebChromeClient())
				.webClient(new YouzanWebViewClient()).initWeb();
		web.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (null != getWebView() && getWebView().canGoBack()) {
			getWebView().goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCheckUserInfo() {
		// Called by the bridge when the page asks for the user. The current mobile number is used
		// as nickname, username and phone, with an empty avatar and a fixed gender value.
		YouzanUser user = new YouzanUser();
		user.setUserId(MyApplication.getInstance().getCurrentUserID());
		user.setAvatar("");
		user.setNickName(MyApplication.getInstance().getCurrentMobile());
		user.setUserName(MyApplication.getInstance().getCurrentMobile());
		user.setGender(1);
		user.setTelephone(MyApplication.getInstance().getCurrentMobile());
		YouzanJsHelper.passUserInfoToJs(getWebView(), user);
	}

	@Override
	public void onWebReady() {
	}

	@Override
	public void onGetShareData(YouzanShareData data) {

		// Share data is only displayed in a dialog whose two buttons both just dismiss it; null
		// data gets a toast instead.
		if (null != data) {
			String title = data.getTitle();
			String desc = data.getDesc();
			String link = data.getLink();
			String imageUrl = data.getImgUrl();
			new AlertDialog.Builder(this).setTitle(title)
					.setMessage(desc + "\nlink: " + link + "\nimg: " + imageUrl)
					.setCancelable(true).setPositiveButton("确定", null)
					.setNegativeButton("取消", null).create().show();
		} else {
			Toast.makeText(this, "分享信息获取失败, 请开启SDK Debug模式并在logcat中查看错误信息",
					Toast.LENGTH_SHORT).show();
		}
	}

	private class YouzanWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Marks every finished page as ready so the bridge can talk to it.
			YouzanJsHelper.setWebReady(view);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A non-null status means the SDK handled the URL as a WeChat payment, so returning
			// true stops the WebView from loading it. Null falls through to normal loading.
			YouzanStatus status = YouzanJsHelper.handlerWapWeixinPay(url,
					MallActivity.this);
			if (null != status) {
				// 2: WeChat app is not installed
				if (status.getErrorCode() == 2) {
					Toast.makeText(view.getContext(), "确认系统已安装微信APP",
							Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			return false;
		}
	}
}
