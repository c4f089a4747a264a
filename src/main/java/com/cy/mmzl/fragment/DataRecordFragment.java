/*
 * Declares a fragment type that adds no members to BaseFragment.
 */
package com.cy.mmzl.fragment;

import com.fz.base.BaseFragment;

public class DataRecordFragment extends BaseFragment {
}
