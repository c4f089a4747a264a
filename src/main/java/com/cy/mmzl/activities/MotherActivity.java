/*
 * Base activity that runs the subclass's fzOnCreate right after the platform's onCreate, so
 * subclasses build their views there, and adds a startActivity that can also finish the calling
 * activity.
 */
package com.cy.mmzl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's activities: subclasses build their screen in fzOnCreate.
 */
public abstract class MotherActivity extends FragmentActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fzOnCreate(savedInstanceState);
	}

	protected abstract void fzOnCreate(Bundle savedInstanceState);

	@Override
	public void onClick(View v) {
	}

	public void startActivity(Class<?> cls, boolean finish) {
		startActivity(new Intent(this, cls));
		if (finish) {
			finish();
		}
	}
}
