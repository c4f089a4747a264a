/*
 * Hosts the app's bottom-tab screen. Five fragments share one container, and switchFragment shows
 * one at a time by hiding the others; it creates each fragment lazily or finds an existing one by
 * tag. Clicks on the four tab layouts and the Bluetooth button all go through switchFragment.
 * Every tab other than 0 needs a selected baby; without one the user is sent to MyBabyActivity. A
 * baby-change broadcast and onNewIntent both drop the data, alert and knowledge fragments and
 * return to tab 0. Startup also checks for updates, asks to enable Bluetooth, syncs alarms for a
 * logged-in user and publishes a static instance and handler.
 */
package com.cy.mmzl.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.dlbb.R;
import com.cy.mmzl.ble.FzBleService;
import com.cy.mmzl.db.AlarmDBHelper;
import com.cy.mmzl.fragment.AlertHomeFragment;
import com.cy.mmzl.fragment.DataFragment;
import com.cy.mmzl.fragment.KnowledgeFragment;
import com.cy.mmzl.fragment.MonitorFragment;
import com.cy.mmzl.fragment.MoreFragment;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.utils.ToastUtils;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends MotherActivity implements
		DialogInterface.OnClickListener {

	private FragmentManager mManager;
	private MonitorFragment mMonitorFragment;
	private AlertHomeFragment mAlertFragment;
	private DataFragment mDataFragment;
	private MoreFragment mMoreFragment;
	private KnowledgeFragment mKnowledgeFragment;
	/**
	 * Index of the tab last committed by switchFragment. It starts at -1 so the first
	 * switchFragment(0) in fzOnCreate is not skipped as a repeat.
	 */
	private int currentTab = -1;
	/**
	 * Static so other classes can post to it: message 111 gives the Bluetooth button its normal
	 * background and 112 its gray one. It stays null until fzOnCreate finishes and is replaced by
	 * each new activity instance.
	 */
	public static Handler mhandler;
	private MyReceiver receiver;
	/**
	 * Set in fzOnCreate and cleared in onDestroy, so getInstance returns null outside that window.
	 */
	public static MainActivity instance;
	public AlarmManager mAM;

	@ViewInject(id = R.id.widget)
	private BluetoothAdapter mBluetoothAdapter;
	private static final int REQUEST_ENABLE_BT = 1;
	private LinearLayout monitorLayout;
	private LinearLayout moreLayout;
	private LinearLayout dataLayout;
	private LinearLayout knowledgeLayout;
	private ImageButton bluetoothLayout;
	private ImageView mopic, datapic, morepic, knowpic;
	private TextView datatxt, motxt, knowtxt, moretxt;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		monitorLayout = (LinearLayout) findViewById(R.id.monitorLayout);
		monitorLayout.setOnClickListener(this);
		moreLayout = (LinearLayout) findViewById(R.id.moreLayout);
		moreLayout.setOnClickListener(this);
		dataLayout = (LinearLayout) findViewById(R.id.dataLayout);
		dataLayout.setOnClickListener(this);
		knowledgeLayout = (LinearLayout) findViewById(R.id.knowledgeLayout);
		knowledgeLayout.setOnClickListener(this);
		bluetoothLayout = (ImageButton) findViewById(R.id.bluetoothLayout);
		bluetoothLayout.setOnClickListener(this);
		mopic = (ImageView) findViewById(R.id.mopic);
		datapic = (ImageView) findViewById(R.id.datapic);
		morepic = (ImageView) findViewById(R.id.morepic);
		knowpic = (ImageView) findViewById(R.id.knowpic);
		datatxt = (TextView) findViewById(R.id.datatxt);
		motxt = (TextView) findViewById(R.id.motxt);
		knowtxt = (TextView) findViewById(R.id.knowtxt);
		moretxt = (TextView) findViewById(R.id.moretxt);
		mManager = getSupportFragmentManager();
		// Must come after the views and mManager are assigned, because switchFragment calls
		// changeBottom and begins a transaction. With currentTab at -1 this always commits the
		// monitor tab.
		switchFragment(0);
		checkUpdate();
		// Only intents with exactly this action reach MyReceiver. The receiver is unregistered
		// again in onDestroy.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter(
				"com.fz.cy.actionbabychange");
		registerReceiver(receiver, filter);
		instance = this;
		mAM = (AlarmManager) getSystemService(ALARM_SERVICE);
		initBle();
		syncAlarms();
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 111:
					bluetoothLayout
							.setBackgroundResource(R.drawable.bluetooth_center);
					break;
				case 112:
					bluetoothLayout
							.setBackgroundResource(R.drawable.bluetooth_center_gray);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Without BLE support only a toast is shown and mBluetoothAdapter stays unset. Otherwise a
	 * missing or disabled adapter launches the system enable prompt, whose answer comes back
	 * through onActivityResult under REQUEST_ENABLE_BT.
	 */
	@SuppressLint("NewApi")
	private void initBle() {
		// 判断是否支持BLE
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "你的设备不支持蓝牙", Toast.LENGTH_SHORT).show();
		} else {
			// Initializes Bluetooth adapter.
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
				// 打开蓝牙获取用户授权
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled enable request stops here; calling initBle again would ask once more on every
		// refusal. Any other result re-runs initBle, which asks again while Bluetooth stays off.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
			// 防止进入循环
		} else {
			initBle();
			// super is reached only for results other than a cancelled enable request.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Alarm sync through AlarmDBHelper is skipped entirely while no user is logged in.
	 */
	private void syncAlarms() {
		if (MyApplication.getInstance().isLogin()) {
			AlarmDBHelper dbHelper = new AlarmDBHelper(this);
			dbHelper.syncAlarms();
		}
	}

	private void checkUpdate() {
		UmengUpdateAgent.setDefault();
		// Update checks run on any network, not only on Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}

	/**
	 * Entry point for other screens. It repeats the baby check for every index, including 0, so
	 * even the monitor tab is refused while no baby is selected.
	 */
	public void switchF(int index) {
		if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentBabyID())) {
			ToastUtils.showLongToast("请先选择一个宝宝");
			startActivity(MyBabyActivity.class, false);
		} else {
			switchFragment(index);
		}
	}

	/**
	 * Works like switchF(index), then forwards type to the data fragment's own switchF. That call
	 * is skipped while DataFragment.instance is null.
	 */
	public void switchF(int index, int type) {
		if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentBabyID())) {
			ToastUtils.showLongToast("请先选择一个宝宝");
			startActivity(MyBabyActivity.class, false);
		} else {
			switchFragment(index);
			if (null != DataFragment.instance) {
				DataFragment.instance.switchF(type);
			}
		}
	}

	/**
	 * Does nothing when index is already the current tab. Tabs 1–4 need a selected baby; if none
	 * is set, the transaction is dropped without a commit. An index outside 0–4 still becomes
	 * currentTab and commits an empty transaction.
	 */
	private void switchFragment(int index) {
		FragmentTransaction transaction = mManager.beginTransaction();
		if (currentTab != index) {
			if (index == 1 || index == 2 || index == 3 || index == 4) {
				if (TextUtils.isEmpty(MyApplication.getInstance()
						.getCurrentBabyID())) {
					ToastUtils.showLongToast("请先选择一个宝宝");
					startActivity(MyBabyActivity.class, false);
					return;
				}
			}
			currentTab = index;
			// Tab numbers and changeBottom indexes differ. Tab 2 (alert) passes 4, which grays all
			// four icons, and tab 4 (more) passes 2, the index that highlights the more icon.
			switch (index) {
			case 0:
				changeBottom(index);
				// Looking up by tag first means a revisit reuses the fragment mManager already
				// holds instead of adding another under the same tag.
				mMonitorFragment = (MonitorFragment) mManager
						.findFragmentByTag("MONITOR");
				// The chosen fragment is shown after the hides in the same transaction, so it ends
				// up as the only one visible among those hidden.
				hideFragments(transaction);
				if (null == mMonitorFragment) {
					mMonitorFragment = new MonitorFragment();
					transaction.add(R.id.container, mMonitorFragment, "MONITOR");
				}
				transaction.show(mMonitorFragment);
				break;
			case 1:
				changeBottom(index);
				if (TextUtils.isEmpty(MyApplication.getInstance()
						.getCurrentBabyID())) {
					ToastUtils.showLongToast("请先选择一个宝宝");
					return;
				}
				mDataFragment = (DataFragment) mManager.findFragmentByTag("DATA");
				hideFragments(transaction);
				if (null == mDataFragment) {
					mDataFragment = new DataFragment();
					transaction.add(R.id.container, mDataFragment, "DATA");
				}
				transaction.show(mDataFragment);
				break;
			case 2:
				changeBottom(4);
				mAlertFragment = (AlertHomeFragment) mManager.findFragmentByTag("ALERT");
				hideFragments(transaction);
				if (null == mAlertFragment) {
					mAlertFragment = new AlertHomeFragment();
					transaction.add(R.id.container, mAlertFragment, "ALERT");
				}
				transaction.show(mAlertFragment);
				break;
			case 3:
				changeBottom(index);
				mKnowledgeFragment = (KnowledgeFragment) mManager.findFragmentByTag("KNOWLEDGE");
				hideFragments(transaction);
				if (null == mKnowledgeFragment) {
					mKnowledgeFragment = new KnowledgeFragment();
					transaction.add(R.id.container, mKnowledgeFragment, "KNOWLEDGE");
				}
				transaction.show(mKnowledgeFragment);
				break;
			case 4:
				changeBottom(2);
				mMoreFragment = (MoreFragment) mManager.findFragmentByTag("MORE");
				hideFragments(transaction);
				if (null == mMoreFragment) {
					mMoreFragment = new MoreFragment();
					transaction.add(R.id.container, mMoreFragment, "MORE");
				}
				transaction.show(mMoreFragment);
				break;
			}
			// commitAllowingStateLoss lets the switch go through even after state has been saved,
			// for example when MyReceiver fires while the activity is in the background.
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Hides only fragments whose field is set. A fragment held by mManager whose field was never
	 * assigned is left as it is.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (null != mMonitorFragment) {
			transaction.hide(mMonitorFragment);
		}
		if (null != mDataFragment) {
			transaction.hide(mDataFragment);
		}
		if (null != mKnowledgeFragment) {
			transaction.hide(mKnowledgeFragment);
		}
		if (null != mAlertFragment) {
			transaction.hide(mAlertFragment);
		}
		if (null != mMoreFragment) {
			transaction.hide(mMoreFragment);
		}
	}

	/**
	 * Because super is not called, the support fragment manager does not write its fragments into
	 * outState. A re-created activity therefore restores no fragments and builds tab 0 afresh in
	 * fzOnCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions from clearing the BLE service are only printed, so the receiver is still
			// unregistered and instance still cleared.
			FzBleService.getInstance().clearAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		unregisterReceiver(receiver);
		instance = null;
	}

	/**
	 * Removes the data, alert and knowledge fragments, each in its own transaction, and nulls
	 * their fields so the next visit builds them anew. The monitor and more fragments survive.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.fz.cy.actionbabychange")) {
				if (null != mDataFragment) {
					FragmentTransaction transaction = mManager
							.beginTransaction();
					transaction.remove(mDataFragment);
					transaction.commitAllowingStateLoss();
					mDataFragment = null;
				}
				if (null != mAlertFragment) {
					FragmentTransaction transaction = mManager
							.beginTransaction();
					transaction.remove(mAlertFragment);
					transaction.commitAllowingStateLoss();
					mAlertFragment = null;
				}
				if (null != mKnowledgeFragment) {
					FragmentTransaction transaction = mManager
							.beginTransaction();
					transaction.remove(mKnowledgeFragment);
					transaction.commitAllowingStateLoss();
					mKnowledgeFragment = null;
				}
				// If currentTab is already 0 this switch does nothing, so the visible monitor tab
				// is refreshed only by the alarm-count call below.
				switchFragment(0);
				if (MonitorFragment.getInstance() != null) {
					MonitorFragment.getInstance().setTodayAlarmCount();
				}
			}
		}
	}

	public static MainActivity getInstance() {
		return instance;
	}

	long starttime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never finishes this activity. On the alert tab, AlertHomeFragment first gets the
		// chance to step back within itself. Otherwise moveTaskToBack(false) sends the task to the
		// background, which the platform does only when this activity is the task's root.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentTab == 2
					&& mAlertFragment.shouldBack()) {
				mAlertFragment.back();
				return true;
			}
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Does the same reset as MyReceiver, minus the alarm-count refresh: a new intent to the
		// running activity discards the data, alert and knowledge fragments and returns to tab 0.
		if (null != mDataFragment) {
			FragmentTransaction transaction = mManager.beginTransaction();
			transaction.remove(mDataFragment);
			transaction.commitAllowingStateLoss();
			mDataFragment = null;
		}
		if (null != mAlertFragment) {
			FragmentTransaction transaction = mManager.beginTransaction();
			transaction.remove(mAlertFragment);
			transaction.commitAllowingStateLoss();
			mAlertFragment = null;
		}
		if (null != mKnowledgeFragment) {
			FragmentTransaction transaction = mManager.beginTransaction();
			transaction.remove(mKnowledgeFragment);
			transaction.commitAllowingStateLoss();
			mKnowledgeFragment = null;
		}
		switchFragment(0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The Bluetooth button opens tab 2, the alert fragment, while the knowledge and more
		// layouts map to tabs 3 and 4.
		switch (v.getId()) {
		case R.id.monitorLayout:
			switchFragment(0);
			break;
		case R.id.dataLayout:
			switchFragment(1);
			break;
		case R.id.knowledgeLayout:
			switchFragment(3);
			break;
		case R.id.moreLayout:
			switchFragment(4);
			break;
		case R.id.bluetoothLayout:
			switchFragment(2);
			break;
		}
	}

	/**
	 * Highlights one icon with blue text and grays the other three. Indexes are 0 monitor, 1 data,
	 * 2 more and 3 knowledge; 4 grays all four, and any other value changes nothing.
	 */
	public void changeBottom(int index) {
		if (index == 0) {
			mopic.setBackgroundResource(R.drawable.ic_tab_monitor_p);
			motxt.setTextColor(Color.rgb(93, 196, 245));

			datapic.setBackgroundResource(R.drawable.ic_tab_data_n);
			datatxt.setTextColor(Color.rgb(138, 138, 138));

			morepic.setBackgroundResource(R.drawable.ic_tab_more_n);
			moretxt.setTextColor(Color.rgb(138, 138, 138));

			knowpic.setBackgroundResource(R.drawable.ic_tab_knowledge_n);
			knowtxt.setTextColor(Color.rgb(138, 138, 138));

		} else if (index == 1) {
			datapic.setBackgroundResource(R.drawable.ic_tab_data_p);
			datatxt.setTextColor(Color.rgb(93, 196, 245));

			mopic.setBackgroundResource(R.drawable.ic_tab_monitor_n);
			motxt.setTextColor(Color.rgb(138, 138, 138));

			morepic.setBackgroundResource(R.drawable.ic_tab_more_n);
			moretxt.setTextColor(Color.rgb(138, 138, 138));

			knowpic.setBackgroundResource(R.drawable.ic_tab_knowledge_n);
			knowtxt.setTextColor(Color.rgb(138, 138, 138));

		} else if (index == 2) {
			morepic.setBackgroundResource(R.drawable.ic_tab_more_p);
			moretxt.setTextColor(Color.rgb(93, 196, 245));

			datapic.setBackgroundResource(R.drawable.ic_tab_data_n);
			datatxt.setTextColor(Color.rgb(138, 138, 138));

			mopic.setBackgroundResource(R.drawable.ic_tab_monitor_n);
			motxt.setTextColor(Color.rgb(138, 138, 138));

			knowpic.setBackgroundResource(R.drawable.ic_tab_knowledge_n);
			knowtxt.setTextColor(Color.rgb(138, 138, 138));

		} else if (index == 3) {
			mopic.setBackgroundResource(R.drawable.ic_tab_monitor_n);
			motxt.setTextColor(Color.rgb(138, 138, 138));

			datapic.setBackgroundResource(R.drawable.ic_tab_data_n);
			datatxt.setTextColor(Color.rgb(138, 138, 138));

			morepic.setBackgroundResource(R.drawable.ic_tab_more_n);
			moretxt.setTextColor(Color.rgb(138, 138, 138));

			knowpic.setBackgroundResource(R.drawable.ic_tab_knowledge_p);
			knowtxt.setTextColor(Color.rgb(93, 196, 245));
		} else if (index == 4) {
			mopic.setBackgroundResource(R.drawable.ic_tab_monitor_n);
			motxt.setTextColor(Color.rgb(138, 138, 138));

			datapic.setBackgroundResource(R.drawable.ic_tab_data_n);
			datatxt.setTextColor(Color.rgb(138, 138, 138));

			morepic.setBackgroundResource(R.drawable.ic_tab_more_n);
			moretxt.setTextColor(Color.rgb(138, 138, 138));

			knowpic.setBackgroundResource(R.drawable.ic_tab_knowledge_n);
			knowtxt.setTextColor(Color.rgb(138, 138, 138));
		}
	}

	/**
	 * Required by DialogInterface.OnClickListener; dialog clicks routed here are ignored.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
