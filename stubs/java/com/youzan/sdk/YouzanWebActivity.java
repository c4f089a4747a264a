/*
 * Stand-in for the Youzan shop SDK (not served by any registry): the activity a shop page lives in.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;

public abstract class YouzanWebActivity extends Activity {

	public abstract WebView getWebView();
}
