/*
 * Backs the account drop-down with the caller's list of names. Each row is inflated from layoutId
 * and shows the name in the view with id "flsdk_drop_builder_item_name". A click fills editText,
 * then notifies the optional callback, then dismisses dropDownBuilder, in that order, so the
 * callback already finds the chosen name in the field.
 */
package com.fl.gamehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.fl.gamehelper.ui.util.ResourceUtil;
import com.fl.gamehelper.ui.util.ViewCallBack;
import com.fl.gamehelper.ui.widget.DropDownBuilder;

import java.util.ArrayList;

/**
 * The rows of the account drop-down: one account name each. Choosing a row writes the name into
 * the input field, tells the callback (if any) and closes the drop-down.
 */
public class AccountAdapter extends BaseAdapter {

	private final Context context;
	private final DropDownBuilder dropDownBuilder;
	/**
	 * Kept by reference, not copied. Changes the owner makes show once the list view is told the
	 * data changed.
	 */
	private final ArrayList<String> accounts;
	private final int layoutId;
	private final EditText editText;
	/**
	 * Optional; while null, choosing a row only fills the field and closes the drop-down.
	 */
	private ViewCallBack.DropCallback callback;

	public AccountAdapter(Context context, DropDownBuilder dropDownBuilder, ArrayList<String> accounts,
			int layoutId, EditText editText) {
		this.context = context;
		this.dropDownBuilder = dropDownBuilder;
		this.accounts = accounts;
		this.layoutId = layoutId;
		this.editText = editText;
	}

	public void setCallback(ViewCallBack.DropCallback callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent for layout params but not attached, since the list view
			// adds rows itself; recycled views skip this step.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		// The layout passed as layoutId must contain a TextView with this id name.
		TextView name = (TextView) convertView.findViewById(ResourceUtil.getId(context, "flsdk_drop_builder_item_name"));
		name.setText(accounts.get(position));
		// A new listener is set on every bind because a recycled row may now show another
		// position. Each listener captures the position of its own bind.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is read at click time, so if the list changed since binding, the entry
				// now at that index is used.
				String account = accounts.get(position);
				editText.setText(account);
				if (callback != null) {
					callback.onAccountSelected(account);
				}
				dropDownBuilder.dismiss();
			}
		});
		return convertView;
	}
}
