/*
 * Lists the current baby's alarm times as text and lets the user pick an hour and minute to add an
 * alarm for today. Saving writes the alarm, re-arms future alarms, refreshes the monitor's count
 * when that fragment exists, reloads the list and hides the add panel. shouldBack and back let a
 * back press close the panel before anything else.
 */
package com.cy.mmzl.fragment;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TimePicker;

import com.cy.dlbb.R;
import com.cy.mmzl.activities.MyApplication;
import com.cy.mmzl.db.AlarmDBHelper;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseFragment;

import java.util.Calendar;

/**
 * The current baby's alarms. Adding one is a sub-step that back closes.
 */
public class AlertHomeFragment extends BaseFragment {
	@ViewInject(id = R.id.alert_list)
	private ListView mList;
	@ViewInject(id = R.id.alert_add)
	private View mAdd;
	@ViewInject(id = R.id.alert_step)
	private View mAddStep;
	@ViewInject(id = R.id.alert_time)
	private TimePicker mTime;
	@ViewInject(id = R.id.alert_save)
	private View mSave;
	private ArrayAdapter<CharSequence> mAdapter;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Inflated with a null parent, so the layout root's own layout parameters are not applied.
		return inflater.inflate(R.layout.fragment_alert_home, null);
	}

	@Override
	protected void initView(View view) {
		// BaseFragment has already filled the @ViewInject fields by the time this runs.
		super.initView(view);
		mAdapter = new ArrayAdapter<CharSequence>(getActivity(),
				android.R.layout.simple_list_item_1);
		mList.setAdapter(mAdapter);
		mAdd.setOnClickListener(this);
		mSave.setOnClickListener(this);
		initData();
	}

	@Override
	protected void initData() {
		super.initData();
		AlarmDBHelper db = new AlarmDBHelper(getActivity());
		// Clearing first makes repeated calls, such as the one after a save, replace the rows
		// instead of appending to them.
		mAdapter.clear();
		for (long time : db.getAlarms(MyApplication.getInstance()
				.getCurrentBabyID())) {
			mAdapter.add(DateFormat.format("yyyy-MM-dd HH:mm", time));
		}
		db.close();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.alert_add:
			mAddStep.setVisibility(View.VISIBLE);
			break;
		case R.id.alert_save:
			Calendar c = Calendar.getInstance();
			// The picked time is set on today's date; a time already past is still stored, but
			// syncAlarms will not schedule it.
			c.set(Calendar.HOUR_OF_DAY, mTime.getCurrentHour());
			c.set(Calendar.MINUTE, mTime.getCurrentMinute());
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			AlarmDBHelper db = new AlarmDBHelper(getActivity());
			db.addAlarm(MyApplication.getInstance().getCurrentBabyID(),
					c.getTimeInMillis());
			// syncAlarms closes this helper, so no close call follows.
			db.syncAlarms();
			// The static instance is null when the monitor's view was never built or the fragment
			// was destroyed.
			if (MonitorFragment.getInstance() != null) {
				MonitorFragment.getInstance().setTodayAlarmCount();
			}
			initData();
			back();
			break;
		}
	}

	public boolean shouldBack() {
		return mAddStep.getVisibility() == View.VISIBLE;
	}

	public void back() {
		mAddStep.setVisibility(View.GONE);
	}
}
