/*
 * Tests the daily record list inside MainActivity's data tab against a local TestSupport server.
 * Opening the tab posts the current user, the current baby and today's date to /getPeeData, and
 * the rows it gets back appear newest first. DataDailyFragment.getMessage(date) repeats the
 * request for the given date; an empty answer hides the list and shows the empty text. A refused
 * answer toasts its msg, and a request to a closed server still ends with the progress dialog
 * dismissed.
 */
package com.cy.mmzl.fragment;

import static com.cy.mmzl.TestSupport.login;
import static com.cy.mmzl.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.dlbb.R;
import com.cy.mmzl.TestSupport;
import com.cy.mmzl.activities.MainActivity;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataDailyFragmentTest {
	private MainActivity activity;

	private ListView openDataTab() {
		login("b1");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.dataLayout).performClick();
		ShadowLooper.idleMainLooper();
		return (ListView) activity.findViewById(R.id.listview);
	}

	/**
	 * getView with no view to recycle builds a fresh row, so its texts can be read whether or not
	 * the row is laid out.
	 */
	private String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void todaysRecordsShowNewestFirstAndAnEmptyDayShowsTheEmptyText() throws Exception {
		try (TestSupport server = new TestSupport()) {
			// The server sends 08:00 before 09:30; the asserts expect 09:30 in row 0, so the order
			// is reversed for display.
			server.answers.put("/getPeeData", "{\"flag\":\"0\",\"msg\":\"\",\"datalist\":["
					+ "{\"pee_time\":\"08:00\",\"pee_alias\":\"少量\"},{\"pee_time\":\"09:30\",\"pee_alias\":\"大量\"}]}");
			ListView list = openDataTab();
			waitFor(() -> list.getCount() == 2);
			JSONObject body = new JSONObject(server.lastBody);
			assertEquals("u1", body.getString("userid"));
			assertEquals("b1", body.getString("babyid"));
			// %tF gives today as year-month-day with zero-padded month and day, which is the form
			// the first request must carry.
			assertEquals(String.format("%tF", new Date()), body.getString("date"));
			assertEquals("09:30", text(list, 0, R.id.time));
			assertEquals("大量", text(list, 0, R.id.timeValue));
			assertEquals("08:00", text(list, 1, R.id.time));
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(false, ShadowDialog.getLatestDialog().isShowing());

			server.answers.put("/getPeeData", "{\"flag\":\"0\",\"msg\":\"\",\"datalist\":[]}");
			// The date string goes out unchanged, unpadded as given, as the next assert on the
			// body shows.
			DataDailyFragment.getMessage("2026-3-5");
			waitFor(() -> list.getVisibility() == View.GONE);
			assertEquals("2026-3-5", new JSONObject(server.lastBody).getString("date"));
			assertEquals(0, list.getCount());
			assertEquals("本日没有尿尿哟！", ((TextView) activity.findViewById(R.id.emptyview)).getText().toString());
		}
	}

	@Test
	public void refusedAnswersAndAStoppedServerDismissTheProgress() throws Exception {
		try (TestSupport server = new TestSupport()) {
			server.answers.put("/getPeeData", "{\"flag\":\"1\",\"msg\":\"宝宝不存在\"}");
			openDataTab();
			waitFor(() -> "宝宝不存在".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
		}
		// The server is closed here, so this request cannot be answered.
		DataDailyFragment.getMessage("2026-3-5");
		// Running a single task shows the progress dialog, which proves it opens before the
		// request fails; waiting then sees the failure dismiss it.
		ShadowLooper.getShadowMainLooper().runOneTask();
		assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
