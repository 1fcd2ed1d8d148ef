/*
 * Backs a list of plain strings for a dialog, drawing each row with the text layout and painting
 * the selected row red and the others black. Tapping a row records it in selectPos and redraws
 * every row so only that one is red. It then reports the position, with flag false, to the
 * callback registered through setCallback. setSelect lets the owner replace the list and the
 * selection together.
 */
package com.car.dealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.car.dealer.utils.ViewHolder;
import com.example.cardealer.R;

import java.util.ArrayList;
import java.util.List;

public class FreeDialogListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<String> list;
	/**
	 * -1 means no row is selected, so every row starts out black.
	 */
	private int selectPos = -1;
	private DialogListAdapter.OnItemClickCallback callback = null;

	public FreeDialogListAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (list == null) {
			this.list = new ArrayList<String>();
		} else {
			this.list = list;
		}

	}

	public int getSelectPos() {
		return selectPos;
	}

	public void setSelect(int position, List<String> list) {
		this.selectPos = position;
		this.list = list;
		this.notifyDataSetChanged();
	}

	public void setCallback(DialogListAdapter.OnItemClickCallback callback) {
		this.callback = callback;
	}

	public interface OnItemClickCallback {
		void onClick(int position, boolean flag);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so the same id can name a different string after setSelect
		// swaps in a new list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.text, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.tv_text);

		if (list != null && list.size() > 0) {
			name.setText(list.get(position));
		} else {
			name.setText(list.get(position));
		}

		// 选中项红色显示
		if (position == selectPos) {
			name.setTextColor(Color.RED);
		} else {
			name.setTextColor(Color.BLACK);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				selectPos = position;
				FreeDialogListAdapter.this.notifyDataSetChanged();
				callback.onClick(selectPos,false);
				
			
			}
		});

		return convertView;
	}
	

}
