/*
 * Builds a centred TextView and fills it with the current baby's alarm count for today, read
 * through AlarmDBHelper. A static instance is set once the view exists and cleared on destroy.
 * Through it, other fragments can ask for a recount after they change alarms.
 */
package com.cy.mmzl.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.mmzl.activities.MyApplication;
import com.cy.mmzl.db.AlarmDBHelper;
import com.fz.base.BaseFragment;

/**
 * Shows how many alarms the current baby has today.
 */
public class MonitorFragment extends BaseFragment {
	private static MonitorFragment instance;
	private TextView mCount;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// The whole view is this TextView, so mCount exists before initView calls
		// setTodayAlarmCount.
		mCount = new TextView(getActivity());
		mCount.setGravity(Gravity.CENTER);
		mCount.setTextSize(20);
		return mCount;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		instance = this;
		setTodayAlarmCount();
	}

	public static MonitorFragment getInstance() {
		return instance;
	}

	public void setTodayAlarmCount() {
		AlarmDBHelper db = new AlarmDBHelper(getActivity());
		mCount.setText("今日提醒 " + db.getTodayCount(MyApplication.getInstance()
				.getCurrentBabyID()) + " 次");
		db.close();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
