/*
 * Its onCreateView asks the subclass for a root view, assigns the @ViewInject fields from that
 * view by id, and then calls initView, so subclasses can use those fields there. initEvent and
 * initData are empty hooks that subclasses call themselves. The default root is an empty
 * FrameLayout.
 */
package com.fz.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;

/**
 * Inflates the view, fills every @ViewInject field (static ones too) and then calls initView.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		// getDeclaredFields covers only the runtime class, so annotated fields in its superclasses
		// stay unset; an id that is absent from the view sets the field to null.
		for (Field field : getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject != null) {
				field.setAccessible(true);
				try {
					field.set(this, view.findViewById(inject.id()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		initView(view);
		return view;
	}

	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return new FrameLayout(getActivity());
	}

	protected void initView(View view) {
	}

	protected void initEvent() {
	}

	protected void initData() {
	}

	@Override
	public void onClick(View v) {
	}

	public void startActivity(Class<?> cls, boolean finish) {
		startActivity(new Intent(getActivity(), cls));
		if (finish) {
			getActivity().finish();
		}
	}
}
