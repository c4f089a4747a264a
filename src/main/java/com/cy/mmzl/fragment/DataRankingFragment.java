package com.cy.mmzl.fragment;

import android.view.View;

import com.fz.base.BaseFragment;

public class DataRankingFragment extends BaseFragment {

	/**
	 * Declared here so that DataFragment, in this package, can call it.
	 */
	@Override
	protected void initView(View view) {
		super.initView(view);
	}
}
