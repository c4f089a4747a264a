package com.cy.mmzl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text shown where a list has nothing to show.
 */
public class EmptyView extends TextView {

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
