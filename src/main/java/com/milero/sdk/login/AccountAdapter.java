/*
 * Feeds a list of account name strings to an Android list widget as one text row per entry. Each
 * row is inflated from a layout looked up by resource name, and recycled rows are reused through a
 * holder kept in the view's tag. The list starts empty, and setAccounts swaps in a new one and
 * asks the widget to redraw.
 */
package com.milero.sdk.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milero.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示账号列表adapter
 *
 */
public class AccountAdapter extends BaseAdapter{

	public Context context;
	public List<String> accounts;
	public LayoutInflater inflater;
	
	public AccountAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		accounts = new ArrayList<String>();
	}
	
    /**
     * The list is kept by reference, so later edits to the caller's list show only after another
     * notifyDataSetChanged call.
     */
    public void setAccounts(List<String> accounts) {
		this.accounts = accounts;
		notifyDataSetChanged();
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
		// The id is just the position, so ids shift whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// findViewById runs only when a row is first inflated; recycled rows get their TextView
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "ppa_login_account_item"), null);
			holder = new ViewHolder();
			holder.nameView = convertView.findViewById(ResourceUtil.getId(context, "tv_account_name"));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.nameView.setText(accounts.get(position));
		return convertView;
	}

	public static class ViewHolder{
		public TextView nameView;
	}
	
}
