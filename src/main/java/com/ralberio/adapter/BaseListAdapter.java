package com.ralberio.adapter;

import java.util.ArrayList;
import java.util.List;

import android.widget.BaseAdapter;

/**
 * Items are untyped, and list positions double as item ids.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	protected List dataList = new ArrayList();

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are prepended.
		return position;
	}

	/**
	 * Replaces the list with a fresh page (a gap to the cached items)
	 */
	@SuppressWarnings("unchecked")
	public void setNewDataList(List list) {
		// The list is stored as a new ArrayList, so later changes to the caller's list do not
		// reach the adapter. None of these methods calls notifyDataSetChanged.
		dataList = new ArrayList(list);
	}

	/**
	 * Prepends newer items
	 */
	@SuppressWarnings("unchecked")
	public void addToListHead(List list) {
		dataList.addAll(0, list);
	}

	/**
	 * Appends older items
	 */
	@SuppressWarnings("unchecked")
	public void addData(List list) {
		dataList.addAll(list);
	}
}
