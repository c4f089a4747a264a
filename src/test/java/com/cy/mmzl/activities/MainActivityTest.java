/*
 * Robolectric tests that drive MainActivity through its bottom tabs, Bluetooth checks, alarm
 * scheduling, baby changes, handler messages, back key and teardown. They check visible fragments,
 * label colours, toasts, started activities and AlarmManager state. The helpers drain the main
 * looper after start and after each tap, so posted work has run before any assert. Tests that need
 * a user call login first.
 */
package com.cy.mmzl.activities;

import static com.cy.mmzl.TestSupport.login;
import static com.cy.mmzl.TestSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cy.dlbb.R;
import com.cy.mmzl.ble.FzBleService;
import com.cy.mmzl.db.AlarmDBHelper;
import com.cy.mmzl.fragment.AlertHomeFragment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Text colour a bottom label must have while its tab is current; the other labels are expected
	 * to be rgb(138, 138, 138).
	 */
	private static final int SELECTED = Color.rgb(93, 196, 245);
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Drains work posted during setup, such as fragment transactions, before a test inspects
		// the screen.
		ShadowLooper.idleMainLooper();
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private int color(int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	private String monitorText() {
		return ((TextView) ((ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("MONITOR")
				.getView()).getChildAt(0)).getText().toString();
	}

	/**
	 * Seconds and milliseconds keep their current values, so today(0, 1) is some instant within
	 * 00:01 local time today.
	 */
	private static long today(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTimeInMillis();
	}

	@Test
	public void startShowsMonitorAndToastsWithoutBle() {
		start();
		assertTrue(visible(activity, "MONITOR"));
		assertEquals(SELECTED, color(R.id.motxt));
		// No BLE system feature is declared here, unlike the next test, and this toast is the
		// expected reaction.
		assertEquals("你的设备不支持蓝牙", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bluetoothOffAsksToEnableButNotAgainAfterCancel() {
		// Declares BLE support and switches the adapter off, so start must ask to enable Bluetooth
		// instead of toasting.
		shadowOf(MyApplication.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		start();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		// Result 0 is RESULT_CANCELED, after which no new request may follow.
		shadowOf(activity).receiveResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// Result -1 is RESULT_OK, which must lead to a request with code 1.
		shadowOf(activity).receiveResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), -1, null);
		assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void loggedInStartSchedulesFutureAlarms() {
		login("b1");
		AlarmDBHelper db = new AlarmDBHelper(MyApplication.getInstance());
		// One alarm an hour ahead for b1 and one a day past for b2: only the future one may be
		// scheduled, whichever baby it belongs to.
		db.addAlarm("b1", System.currentTimeMillis() + 3600000);
		db.addAlarm("b2", System.currentTimeMillis() - 86400000);
		start();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(activity.mAM).getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(MainActivity.class.getName(),
				shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void tabsNeedABabyThenShowTheirFragment() {
		start();
		// With no baby set, a data tap must toast, open MyBabyActivity and leave DATA hidden;
		// switchF(0) must open MyBabyActivity as well.
		tap(R.id.dataLayout);
		assertEquals("请先选择一个宝宝", ShadowToast.getTextOfLatestToast());
		assertEquals(MyBabyActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(visible(activity, "DATA"));
		activity.switchF(0);
		assertEquals(MyBabyActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Once a baby is set, each tab shows its fragment and colours its label; the bluetooth
		// button shows ALERT and greys all four labels.
		MyApplication.getInstance().setCurrentBabyID("b1");
		tap(R.id.dataLayout);
		assertTrue(visible(activity, "DATA"));
		assertEquals(SELECTED, color(R.id.datatxt));
		assertEquals(Color.rgb(138, 138, 138), color(R.id.motxt));
		tap(R.id.knowledgeLayout);
		assertTrue(visible(activity, "KNOWLEDGE"));
		assertEquals(SELECTED, color(R.id.knowtxt));
		tap(R.id.moreLayout);
		assertTrue(visible(activity, "MORE"));
		assertEquals(SELECTED, color(R.id.moretxt));
		tap(R.id.bluetoothLayout);
		assertTrue(visible(activity, "ALERT"));
		assertFalse(visible(activity, "MORE"));
		for (int id : new int[] { R.id.motxt, R.id.datatxt, R.id.knowtxt, R.id.moretxt }) {
			assertEquals(Color.rgb(138, 138, 138), color(id));
		}
		activity.switchF(0);
		ShadowLooper.idleMainLooper();
		assertTrue(visible(activity, "MONITOR"));
	}

	@Test
	public void babyChangeDropsTabsAndRecountsWhileNewIntentOnlyResets() {
		login("b1");
		AlarmDBHelper db = new AlarmDBHelper(MyApplication.getInstance());
		// Expected counts for today: b1 has one alarm; b2 has 00:01 and 23:59 today plus one
		// tomorrow, which makes two.
		db.addAlarm("b1", today(0, 1));
		db.addAlarm("b2", today(0, 1));
		db.addAlarm("b2", today(23, 59));
		db.addAlarm("b2", today(0, 1) + 86400000);
		start();
		assertEquals("今日提醒 1 次", monitorText());
		tap(R.id.dataLayout);
		tap(R.id.knowledgeLayout);
		tap(R.id.bluetoothLayout);
		// Changing the baby and then sending the change broadcast, as MyBabyActivity does, must
		// remove the opened tab fragments and recount for b2.
		MyApplication.getInstance().setCurrentBabyID("b2");
		activity.sendBroadcast(new Intent("com.fz.cy.actionbabychange"));
		ShadowLooper.idleMainLooper();
		for (String tag : new String[] { "DATA", "ALERT", "KNOWLEDGE" }) {
			assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
		}
		assertTrue(visible(activity, "MONITOR"));
		assertEquals("今日提醒 2 次", monitorText());

		// A third b2 alarm for today is added, yet a new intent must only reset to MONITOR and
		// drop DATA; the text staying at 2 shows that no recount happens.
		db.addAlarm("b2", today(0, 2));
		tap(R.id.dataLayout);
		controller.newIntent(new Intent(activity, MainActivity.class));
		ShadowLooper.idleMainLooper();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("DATA"));
		assertTrue(visible(activity, "MONITOR"));
		assertEquals("今日提醒 2 次", monitorText());
	}

	@Test
	public void handlerMessagesSetTheBluetoothButton() {
		start();
		// Message 112 must set the grey bluetooth drawable and 111 the normal one.
		MainActivity.mhandler.sendEmptyMessage(112);
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.bluetooth_center_gray,
				shadowOf(activity.findViewById(R.id.bluetoothLayout).getBackground()).getCreatedFromResId());
		MainActivity.mhandler.sendEmptyMessage(111);
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.bluetooth_center,
				shadowOf(activity.findViewById(R.id.bluetoothLayout).getBackground()).getCreatedFromResId());
	}

	@Test
	public void backClosesTheAlertAddStepFirstAndSavingStoresTheAlarm() {
		login("b1");
		start();
		tap(R.id.bluetoothLayout);
		AlertHomeFragment alert = (AlertHomeFragment) activity.getSupportFragmentManager().findFragmentByTag("ALERT");
		// A back key while the add panel shows must only hide the panel, not move the task back.
		tap(R.id.alert_add);
		assertTrue(alert.shouldBack());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(alert.shouldBack());
		assertFalse(shadowOf(activity).isTaskMovedToBack());
		// A full down-and-up back press with the panel closed must move the task back without
		// finishing the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(activity.isFinishing());

		tap(R.id.alert_add);
		TimePicker time = (TimePicker) activity.findViewById(R.id.alert_time);
		// 23:59 today lies in the future except during the day's last minute, so the expected
		// scheduled count follows the clock.
		time.setCurrentHour(23);
		time.setCurrentMinute(59);
		tap(R.id.alert_save);
		assertFalse(alert.shouldBack());
		// One row proves initData ran again; the monitor text proves setTodayAlarmCount reached
		// the existing MonitorFragment.
		assertEquals(1, ((android.widget.ListView) activity.findViewById(R.id.alert_list)).getCount());
		assertEquals(today(23, 59) > System.currentTimeMillis() ? 1 : 0,
				shadowOf(activity.mAM).getScheduledAlarms().size());
		assertEquals("今日提醒 1 次", monitorText());
	}

	@Test
	public void destroyClosesGattsAndUnregisters() throws Exception {
		start();
		BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter()
				.getRemoteDevice("00:11:22:33:44:55"));
		// The list is private, so reflection adds a shadow GATT whose closing is then checked.
		Field gatts = FzBleService.class.getDeclaredField("gatts");
		gatts.setAccessible(true);
		((List<BluetoothGatt>) gatts.get(FzBleService.getInstance())).add(gatt);
		// Full teardown must close held GATTs, clear MainActivity's static instance and unregister
		// every receiver.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(gatt).isClosed());
		assertNull(MainActivity.getInstance());
		assertTrue(shadowOf(MyApplication.getInstance()).getRegisteredReceivers().isEmpty());
	}
}
