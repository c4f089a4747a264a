/*
 * Shows the user's babies in a plain ListView filled by the baby-list request. A tap stores the
 * chosen baby's id as current, broadcasts the change action and finishes. The list stays empty
 * until the server answers with flag "0", and the progress dialog stays open for the whole
 * request.
 */
package com.cy.mmzl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cy.mmzl.bean.BabyData;
import com.cy.mmzl.http.JSONParams;
import com.cy.mmzl.http.MotherCallBack;
import com.cy.mmzl.http.MotherHttpReq;
import com.cy.mmzl.utils.Config;
import com.fz.afinal.http.FzHttpResponse;
import com.fz.pop.FzProgressDialog;

/**
 * Lists the user's babies; a tap makes that baby the current one and tells MainActivity.
 */
public class MyBabyActivity extends MotherActivity implements
		AdapterView.OnItemClickListener {
	private ListView mList;
	private ArrayAdapter<BabyData> mAdapter;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		mList = new ListView(this);
		setContentView(mList);
		mAdapter = new ArrayAdapter<BabyData>(this,
				android.R.layout.simple_list_item_1);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		final FzProgressDialog dialog = new FzProgressDialog(this);
		new MotherHttpReq().post(Config.GETBABYLIST, new JSONParams(true),
				new MotherCallBack<BabyData>(this, dialog) {
					@Override
					public void onSuccess(FzHttpResponse<BabyData> response) {
						super.onSuccess(response);
						// Only flag "0" fills the list; for any other flag, the superclass call
						// above has already toasted the message and closed the dialog.
						if (response.getFlag().equals("0")) {
							mAdapter.addAll(response.getDatalist());
							dialog.dismissProgress();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// The superclass only logs, so the dialog is closed here when the network
						// call or the parsing fails.
						super.onFailure(t, errorNo, strMsg);
						dialog.dismissProgress();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows come straight from the adapter, so the position maps to the BabyData whose toString
		// gave that row's text.
		MyApplication.getInstance().setCurrentBabyID(
				mAdapter.getItem(position).getBabyid());
		sendBroadcast(new Intent("com.fz.cy.actionbabychange"));
		finish();
	}
}
