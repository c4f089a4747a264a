/*
 * Shows one baby's pee records for a single day, fetched from the server and listed in a ListView.
 * On each start, initData calls getData to set the shared date to today, builds the progress
 * dialog, attaches the adapter, then posts the babyid and date. The static getMessage stores
 * another date and sends message 111 to the handler made in initView. That handler recomputes
 * selectedTime and fetches again. Rows go into data_dailyAdapter_arr, which the adapter reads in
 * place.
 */
package com.cy.mmzl.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cy.dlbb.R;
import com.cy.mmzl.activities.MyApplication;
import com.cy.mmzl.bean.BabyPeeData;
import com.cy.mmzl.http.JSONParams;
import com.cy.mmzl.http.MotherCallBack;
import com.cy.mmzl.http.MotherHttpReq;
import com.cy.mmzl.utils.Config;
import com.cy.mmzl.utils.Date_U;
import com.cy.mmzl.view.EmptyView;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.FzHttpResponse;
import com.fz.base.BaseFragment;
import com.fz.pop.FzProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.bither.util.DataDailyList_adapter;

public class DataDailyFragment extends BaseFragment {

	private int year, month, day, hour, minute, ss;
	/**
	 * Static, so it is shared by every instance and written by both getData and getMessage; it
	 * holds a year-MM-dd string.
	 */
	private static String date;
	private String today, dataJudge;
	private Long nowTime;
	private Date_U date_U = new Date_U();
	/**
	 * Holds the timestamp of the chosen day; only the comparison with nowTime uses it, to pick the
	 * empty-state text.
	 */
	private long selectedTime;
	private MotherHttpReq httpReq;
	private FzProgressDialog mDialog;
	/**
	 * Static so the static getMessage can reach it; it stays null until initView runs.
	 */
	private static Handler handler;
	private List<BabyPeeData> babyPeeDatasList;
	/**
	 * The adapter's backing list; it is cleared and refilled in place so the same adapter instance
	 * sees each change.
	 */
	public ArrayList<HashMap<String, Object>> data_dailyAdapter_arr = new ArrayList<HashMap<String, Object>>();
	@ViewInject(id = R.id.listview)
	private ListView mDisplay;
	 public DataDailyList_adapter dataDailyAdapter;
	static QuickAdapter<BabyPeeData> mAdapter;
	@ViewInject(id = R.id.emptyview)
	private static EmptyView mEmptyView;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_data_daily, null);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		httpReq = new MotherHttpReq();
		
		
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Message 111 reloads the list for whatever date is stored at that moment.
				case 111:
					// Appending "-23-59-59" gives the last second of the chosen day, so the later
					// comparison treats a past day as earlier than now and today as not earlier.
					selectedTime = Long.parseLong(date_U.dateToTimestamp(date + "-23-59-59"));
					getDataDaily();
					break;
				default:
					break;
				}
			}

		};
	}

	@Override
	public void onStart() {
		super.onStart();

		// This runs on every start, so getData resets date to today and any date set earlier
		// through getMessage is replaced.
		initData();

	}

	/**
	 * Reads the clock once and zero-pads each field to two digits, so dateToTimestamp always gets
	 * fixed-width parts.
	 */
	public void getData() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		ss = c.get(Calendar.SECOND);
		String month2, day2, hour2, minute2, ss2;
		// Calendar.MONTH is zero-based
		if (month + 1 < 10) {
			month2 = "0" + (month + 1);
		} else {
			month2 = "" + (month + 1);
		}
		// For example, day 7 becomes "07" while 12 stays "12"; the same pattern repeats for hour,
		// minute and second.
		if (day < 10) {
			day2 = "0" + day;
		} else {
			day2 = "" + day;
		}
		if (hour < 10) {
			hour2 = "0" + hour;
		} else {
			hour2 = "" + hour;
		}
		if (minute < 10) {
			minute2 = "0" + minute;
		} else {
			minute2 = "" + minute;
		}
		if (ss < 10) {
			ss2 = "0" + ss;
		} else {
			ss2 = "" + ss;
		}

		// This gives a year-MM-dd-HH-mm-ss string, while date keeps only the year-MM-dd part sent
		// to the server.
		dataJudge = year + "-" + month2 + "-" + day2 + "-" + hour2 + "-"
				+ minute2 + "-" + ss2;
		date = year + "-" + month2 + "-" + day2;
		today = date_U.dateToTimestamp(dataJudge);
		// This throws NumberFormatException if dateToTimestamp returns anything that is not a plain
		// integer.
		nowTime = Long.parseLong(today);
		// selectedTime starts equal to nowTime, so the empty view uses the today wording until
		// another date is chosen.
		selectedTime = nowTime;
		date_U.timestampToDate(today);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}

	/**
	 * Requires initView to have run, because it dereferences the static handler; the reload
	 * happens when the handler processes message 111.
	 */
	public static void getMessage(String s) {

		date = s;
		Message msg = new Message();
		msg.what = 111;
		handler.sendMessage(msg);
	}

	@Override
	protected void initData() {
		super.initData();
		getData();

		// A new dialog is made on each start and handed to the callback, which dismisses it on
		// failure or when the flag is "0".
		mDialog = new FzProgressDialog(getActivity());
		// The adapter must exist before getDataDaily, since onSuccess calls notifyDataSetChanged
		// on it.
		getDailyList();
		getDataDaily();

	}

	/**
	 * 数据
	 */
	public void getDataDaily() {
		
		JSONParams params = new JSONParams(true);
		params.put("babyid", MyApplication.getInstance().getCurrentBabyID());
		params.put("date", date);
		Log.i("params", "" + params);
		if (httpReq == null) {
			httpReq = new MotherHttpReq();
		}
		httpReq.post(Config.GETPEEDATA, params,
				new MotherCallBack<BabyPeeData>(getActivity(), mDialog) {

					@Override
					public void onSuccess(
							FzHttpResponse<BabyPeeData> fzHttpResponse) {
						super.onSuccess(fzHttpResponse);

						// Only flag "0" touches the list; any other flag leaves the previous rows
						// on screen.
						if (fzHttpResponse.getFlag().equals("0")) {
							babyPeeDatasList = fzHttpResponse.getDatalist();

							if (babyPeeDatasList.size() != 0) {
								
								data_dailyAdapter_arr.clear();
								mDisplay.setVisibility(View.VISIBLE);
								
								// Walks from last to first, so rows appear in the reverse of the
								// server's order.
								for (int i = babyPeeDatasList.size() - 1; i >= 0; i--) {
									HashMap<String, Object> dataList = new HashMap<String, Object>();
									dataList.put("time",
											babyPeeDatasList.get(i)
													.getPee_time());
									dataList.put("timeValue",
											babyPeeDatasList.get(i)
													.getPee_alias());
									dataList.put("waterValue", babyPeeDatasList
											.get(i).getPee_time());
									dataList.put("timeValueInterrupted",
											"  ·  "
													+ babyPeeDatasList.get(i)
															.getPee_time());
									

									data_dailyAdapter_arr.add(dataList);
								}
								
								if(babyPeeDatasList.size()>0){
									// After copying, the server list is emptied; the displayed
									// rows live only in data_dailyAdapter_arr.
									babyPeeDatasList.clear();
								}
								dataDailyAdapter.notifyDataSetChanged();
								
							} else {
								mDisplay.setVisibility(View.GONE);
								if(babyPeeDatasList.size()>0){
									babyPeeDatasList.clear();
								}
								data_dailyAdapter_arr.clear();
							
								dataDailyAdapter.notifyDataSetChanged();
								// With two records missing, a past day's end-of-day timestamp is
								// below nowTime and gives the first message; today's is above it
								// and gives the second.
								if(selectedTime<nowTime){
		                        	   mEmptyView.setText("本日没有尿尿哟！");
		                            }else{
		 	                           mEmptyView.setText("今日没有尿尿哟！");
		                            }
							}
							mDialog.dismissProgress();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						mDialog.dismissProgress();
					}

				});

	}
	/**
	 * Builds a new adapter over data_dailyAdapter_arr and attaches it to the injected list view;
	 * each call replaces the adapter.
	 */
	public void getDailyList(){
		dataDailyAdapter = new DataDailyList_adapter(
				getActivity(), data_dailyAdapter_arr);

			mDisplay.setAdapter(dataDailyAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
}
