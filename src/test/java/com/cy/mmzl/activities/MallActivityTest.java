package com.cy.mmzl.activities;

import static com.cy.mmzl.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cy.dlbb.R;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MallActivityTest {
	private static final String PAGE = "http://127.0.0.1:8765/shop";
	private MallActivity activity;
	private WebView web;

	@Before
	public void open() {
		login("b1");
		// setup() runs create, start and resume, so the WebView is already configured and the
		// extra's URL loaded when the tests read it.
		activity = Robolectric.buildActivity(MallActivity.class,
				new Intent(MyApplication.getInstance(), MallActivity.class).putExtra("url", PAGE)).setup().get();
		web = activity.getWebView();
	}

	/** What the page's script does: calls the bridge object that initWeb put into the page. */
	private void pageCalls(String method, Object... args) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("YouzanJsBridge");
		// getMethods includes public methods inherited from Object, but only those with the given
		// name are called, and the args must fit each of them.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method)) {
				// The bridge's class is anonymous, so it is not public, and reflective calls from
				// this package need setAccessible even for its public methods.
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
		// Runs whatever the call left on the main looper, so the dialog, toast or URL load it
		// leads to exists before the asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void loadsTheShopPageThroughTheBridge() {
		assertEquals("商城", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The suffix is what the bridge's ua(name, version) appends: a space, then name, "/",
		// version.
		assertTrue(web.getSettings().getUserAgentString().endsWith(" mamazhiliao/1.0"));
	}

	@Test
	public void thePageGetsTheUserAndItsShareData() throws Exception {
		pageCalls("checkUserInfo");
		// The answer to checkUserInfo is a javascript: URL load that carries the logged-in user as
		// JSON.
		String call = shadowOf(web).getLastLoadedUrl();
		assertTrue(call, call.startsWith("javascript:") && call.contains("\"userId\":\"u1\"")
				&& call.contains("\"telephone\":\"13800000000\""));

		// The JSON fills a YouzanShareData, and the dialog takes its title from "title" and joins
		// desc, link and imgUrl on new lines.
		pageCalls("shareData", "{\"title\":\"奶粉\",\"desc\":\"特价\",\"link\":\"L\",\"imgUrl\":\"I\"}");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("奶粉", shadowOf(dialog).getTitle().toString());
		assertEquals("特价\nlink: L\nimg: I", shadowOf(dialog).getMessage().toString());
		// Without the cast, null would be taken as the whole varargs array, and invoking the
		// one-argument shareData would fail; with the cast, the page passes one null and gets the
		// failure toast.
		pageCalls("shareData", (Object) null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享信息获取失败"));
	}

	@Test
	public void weixinPayIsTakenOverOtherLinksLoad() {
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
		assertEquals("确认系统已安装微信APP", ShadowToast.getTextOfLatestToast());
		// Any other link returns false and is left to the WebView.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8765/pay"));
	}

	@Test
	public void backWalksTheWebHistoryThenFinishes() {
		// Two entries make canGoBack true, so the title's back button steps back instead of
		// finishing.
		shadowOf(web).pushEntryToHistory(PAGE);
		shadowOf(web).pushEntryToHistory(PAGE + "/item");
		activity.findViewById(R.id.title_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		// With the one step back taken, the hardware back finds no earlier page and finishes the
		// activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
