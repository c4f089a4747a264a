/*
 * Covers choosing a baby, starting from MainActivity's data tab when no baby is current, with a
 * local TestSupport server answering the requests. The click starts a MyBabyActivity intent;
 * building that activity posts the user id to /getBabyList and lists the names it gets back.
 * Picking a row stores its babyid, finishes the list and resets MainActivity to the MONITOR tab,
 * so a later tap on the data tab opens DATA. A refused list answer (flag "1") shows its msg as a
 * toast and leaves the progress dialog dismissed.
 */
package com.cy.mmzl.activities;

import static com.cy.mmzl.TestSupport.login;
import static com.cy.mmzl.TestSupport.visible;
import static com.cy.mmzl.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cy.dlbb.R;
import com.cy.mmzl.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyBabyActivityTest {

	@Test
	public void choosingABabyResetsTheMainScreenAndOpensTheDataTab() throws Exception {
		// An empty baby id makes the data tab ask for a baby instead of opening.
		login("");
		try (TestSupport server = new TestSupport()) {
			server.answers.put("/getBabyList",
					"{\"flag\":\"0\",\"msg\":\"\",\"datalist\":[{\"babyid\":\"b7\",\"babyname\":\"小米\"}]}");
			// Opening the data tab later loads the day's records, so this path needs an answer
			// too.
			server.answers.put("/getPeeData", "{\"flag\":\"0\",\"msg\":\"\",\"datalist\":[]}");
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.dataLayout).performClick();
			// Robolectric does not launch the started activity, so the test builds it from the
			// recorded intent.
			Intent choose = shadowOf(main).getNextStartedActivity();
			MyBabyActivity babies = Robolectric.buildActivity(MyBabyActivity.class, choose).setup().get();
			// The list has no id; it is the content root's first child.
			ListView list = (ListView) ((ViewGroup) babies.findViewById(android.R.id.content)).getChildAt(0);
			// The list fills only once the server's answer arrives, so the test waits for it
			// before reading the request body or rows.
			waitFor(() -> list.getCount() == 1);
			assertEquals("{\"userid\":\"u1\"}", server.lastBody);
			assertEquals("小米", list.getAdapter().getItem(0).toString());
			list.performItemClick(null, 0, 0);
			ShadowLooper.idleMainLooper();
			assertEquals("b7", MyApplication.getInstance().getCurrentBabyID());
			assertTrue(babies.isFinishing());
			// The choice resets the main screen to MONITOR rather than leaving DATA shown.
			assertTrue(visible(main, "MONITOR"));
			main.findViewById(R.id.dataLayout).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(visible(main, "DATA"));

			server.answers.put("/getBabyList", "{\"flag\":\"1\",\"msg\":\"用户不存在\"}");
			// Built without an intent, only to see how a refused answer is handled.
			Robolectric.buildActivity(MyBabyActivity.class).setup();
			waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
			// The progress dialog shown for the request must be dismissed on the failure path too.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
