package com.fz.adapter;

import android.widget.BaseAdapter;

/**
 * An adapter over a list of T; only declared as a type here.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
}
