package com.fz.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of tabs; the current one is the selected child.
 */
public class FzTabWidget extends LinearLayout {

	public FzTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}
}
