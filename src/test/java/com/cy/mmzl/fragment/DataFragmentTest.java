/*
 * Tests the calendar and tabs of MainActivity's data tab. Before each test, a local TestSupport
 * server is started that answers /getPeeData with an empty list, and the tab is opened for baby
 * "b1"; after each test, the server is closed. The calendar's title shows year, month and day with
 * 年, 月 and 日. Its 42-cell grid is checked against GregorianCalendar as the arrows turn months, and
 * tapping a cell highlights it and reloads the daily list for that date. Further tests cover
 * DataFragment.switchF with and without a current baby, the share dialog's targets and screenshot,
 * and convertIconToString.
 */
package com.cy.mmzl.fragment;

import static com.cy.mmzl.TestSupport.login;
import static com.cy.mmzl.TestSupport.visible;
import static com.cy.mmzl.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Base64;
import android.widget.GridView;
import android.widget.TextView;

import com.cy.dlbb.R;
import com.cy.mmzl.TestSupport;
import com.cy.mmzl.activities.MainActivity;
import com.cy.mmzl.activities.MyApplication;
import com.cy.mmzl.activities.MyBabyActivity;
import com.fz.baseview.FzTabWidget;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataFragmentTest {
	/**
	 * The first four bytes of the PNG file signature, used to recognise PNG data.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G' };
	private TestSupport server;
	private MainActivity activity;
	private GridView grid;
	private final Calendar now = Calendar.getInstance();
	/**
	 * Calendar.MONTH counts from 0, so January's 0 becomes month 1, matching the 1-based months in
	 * titles and request dates.
	 */
	private final int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
	private final int day = now.get(Calendar.DAY_OF_MONTH);

	@Before
	public void openDataTab() throws Exception {
		server = new TestSupport();
		server.answers.put("/getPeeData", "{\"flag\":\"0\",\"msg\":\"\",\"datalist\":[]}");
		login("b1");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.dataLayout).performClick();
		ShadowLooper.idleMainLooper();
		grid = (GridView) activity.findViewById(R.id.record_gridView);
	}

	@After
	public void stopServer() {
		server.close();
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.record_title)).getText().toString();
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(id).performClick();
		}
		ShadowLooper.idleMainLooper();
	}

	private int day(int position) {
		return (Integer) grid.getAdapter().getItem(position);
	}

	/** The grid leads with 1 to 7 days of the month before, then the month, then the month after. */
	private void assertGrid(int y, int m) {
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7; minus one gives the cells before the
		// 1st in a Sunday-first week. For a month starting on a Wednesday (4), lead is 3: cells 0
		// to 2 belong to the month before and the 1st is in cell 3.
		int lead = new GregorianCalendar(y, m - 1, 1).get(Calendar.DAY_OF_WEEK) - 1;
		// A month starting on Sunday gets a full leading week of 7 instead of none.
		lead = lead == 0 ? 7 : lead;
		int length = new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		// The grid is six weeks of seven days.
		assertEquals(42, grid.getAdapter().getCount());
		// Day 0 of a month is read leniently as the last day of the month before, so the cell just
		// before the 1st must hold that day.
		assertEquals(new GregorianCalendar(y, m - 1, 0).get(Calendar.DAY_OF_MONTH), day(lead - 1));
		assertEquals(1, day(lead));
		assertEquals(length, day(lead + length - 1));
		assertEquals(1, day(lead + length));
	}

	private int cellColor(int position) {
		// getChildAt counts only laid-out children, so the position is taken relative to the first
		// visible one.
		return ((ColorDrawable) grid.getChildAt(position - grid.getFirstVisiblePosition()).getBackground()).getColor();
	}

	private void tap(int position, String expectedDate) throws Exception {
		// The child view, position and id all come from the same position, as a real tap on that
		// cell would give.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
		ShadowLooper.idleMainLooper();
		// The request goes out on the tap; its date is year-month-day without padding, for example
		// year + "-1-1".
		waitFor(() -> server.lastBody.contains("\"date\":\"" + expectedDate + "\""));
		// The tapped cell takes the selection colour.
		assertEquals(Color.rgb(93, 202, 217), cellColor(position));
	}

	@Test
	public void calendarShowsTodayAndTurnsMonths() {
		assertEquals("日志", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals(year + "年" + month + "月" + day + "日", title());
		assertGrid(year, month);
		int today = 0;
		// Today is the one cell drawn in red text, and it also starts selected.
		while (((TextView) grid.getChildAt(today)).getCurrentTextColor() != Color.RED) {
			today++;
		}
		assertEquals(day, day(today));
		assertEquals(Color.rgb(93, 202, 217), cellColor(today));
		// Twelve turns right land on the same month a year on, and the title keeps the day.
		click(R.id.record_right, 12);
		assertEquals((year + 1) + "年" + month + "月" + day + "日", title());
		assertGrid(year + 1, month);
		// From month m of next year, m turns left reach December of this year. For month 3, the
		// turns give February, January, then December.
		click(R.id.record_left, month);
		assertEquals(year + "年12月" + day + "日", title());
		assertGrid(year, 12);
	}

	@Test
	public void tappedDaysSetTitleAndReloadTheDailyList() throws Exception {
		int tenth = 0;
		// Cells below 7 are skipped so that only a 10 of the current month can match, never a
		// leading day.
		while (day(tenth) != 10 || tenth < 7) {
			tenth++;
		}
		tap(tenth, year + "-" + month + "-10");
		assertEquals(year + "年" + month + "月10日", title());

		// Turns right up to December of the current year.
		click(R.id.record_right, 12 - month);
		// From cell 29 on, December's own days are at least its 23rd, so the first 1 found is
		// January 1 of next year.
		int next = 29;
		while (day(next) != 1) {
			next++;
		}
		tap(next, (year + 1) + "-1-1");
		assertEquals((year + 1) + "年1月1日", title());

		// The tap on January 1 changed the title and the request, not the month shown, so one turn
		// right shows January. Cell 0 of January is its earliest leading December day, which
		// belongs to the current year.
		click(R.id.record_right, 1);
		int last = day(0);
		tap(0, year + "-12-" + last);
		assertEquals(year + "年12月" + last + "日", title());
	}

	@Test
	public void switchFShowsEachChildTabAndNeedsABaby() {
		FzTabWidget tabs = (FzTabWidget) activity.findViewById(R.id.widget);
		String[] tags = { "DAILYY", "RECORD", "CURVE", "RANKING" };
		// Index 0 comes last so that the tab really changes back to it from another index.
		for (int index : new int[] { 1, 2, 3, 0 }) {
			DataFragment.getInstance().switchF(index);
			ShadowLooper.idleMainLooper();
			assertTrue(tags[index], visible(activity, tags[index]));
			assertTrue(tabs.getChildAt(index).isSelected());
		}
		// MainActivity.switchF(1, 2) reaches the same child switch, here to index 2.
		activity.switchF(1, 2);
		ShadowLooper.idleMainLooper();
		assertTrue(visible(activity, "CURVE"));
		assertFalse(visible(activity, "DAILYY"));

		// With no baby chosen, the switch toasts and starts MyBabyActivity. The tab widget still
		// moves its selection to 1, but the shown fragment stays CURVE.
		MyApplication.getInstance().setCurrentBabyID("");
		DataFragment.getInstance().switchF(1);
		ShadowLooper.idleMainLooper();
		assertEquals("请先选择一个宝宝", ShadowToast.getTextOfLatestToast());
		assertEquals(MyBabyActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertTrue(visible(activity, "CURVE"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareTargetsToastWhenMissingAndShareTheScreenshotWhenInstalled() throws Exception {
		DataFragment fragment = DataFragment.getInstance();
		fragment.shareDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// QQ is not installed, so the click only toasts and the dialog stays open.
		dialog.findViewById(R.id.iv_qq).performClick();
		assertEquals("您还没有安装该应用", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		for (String name : new String[] { "com.tencent.mm", "com.sina.weibo" }) {
			PackageInfo app = new PackageInfo();
			app.packageName = name;
			// Once the WeChat and Weibo packages are installed in the shadow package manager,
			// their share buttons go on to share.
			shadowOf(activity.getPackageManager()).installPackage(app);
		}
		File shot = new File("/mnt/sdcard/dcim/Camera/imageShare.jpg");
		try {
			dialog.findViewById(R.id.iv_weixin).performClick();
			// Sharing first writes the screenshot as PNG data to that file, and the share intent
			// passes the file's URI.
			assertArrayEquals(PNG, Arrays.copyOf(Files.readAllBytes(shot.toPath()), 4));
			Intent share = shadowOf(activity).getNextStartedActivity();
			assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
			assertEquals(Uri.fromFile(shot), share.getParcelableExtra(Intent.EXTRA_STREAM));
			assertFalse(dialog.isShowing());
			fragment.shareDialog();
			ShadowDialog.getLatestDialog().findViewById(R.id.iv_sina).performClick();
			// The Weibo share is started wrapped: the image share intent travels inside
			// EXTRA_INTENT.
			Intent weibo = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Uri.fromFile(shot), weibo.getParcelableExtra(Intent.EXTRA_STREAM));
		} finally {
			// Deleting the file keeps it from surviving into other tests.
			shot.delete();
		}

		fragment.shareDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_return).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		String icon = fragment.convertIconToString(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		assertArrayEquals(PNG, Arrays.copyOf(Base64.decode(icon, Base64.DEFAULT), 4));
		// A null bitmap gives an empty string; a real one gives Base64 of PNG data.
		assertEquals("", fragment.convertIconToString(null));
	}
}
