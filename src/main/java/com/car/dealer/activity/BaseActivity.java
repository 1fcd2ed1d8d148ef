package com.car.dealer.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.car.dealer.adapter.DialogListAdapter;
import com.example.cardealer.R;

import java.util.List;
import java.util.Map;

/**
 * 大部分页面的基类
 */
public class BaseActivity extends Activity {
	/** 页面当前弹出的窗口 */
	public PopupWindow popupWindow;
	/** 下拉列表是否打开：0 关闭，1 打开 */
	public int time;

	/**
	 * 打开或关闭 {"id","type"} 下拉列表：选中后 tv 显示 type，tv_id（可为空）记下 id
	 */
	public void popWindowShow(View view, List<Map<String, String>> list, TextView tv_id, TextView tv, ImageView iv) {
		if (time == 0) {
			showPopupWindow(view, list, tv_id, tv, iv);
			if (iv != null) {
				iv.setBackgroundResource(R.drawable.xiajiantou);
			}
			time = 1;
		} else {
			if (iv != null) {
				iv.setBackgroundResource(R.drawable.zuojiantou);
			}
			time = 0;
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
	}

	/**
	 * 在 view 下方弹出列表
	 */
	public void showPopupWindow(final View view, final List<Map<String, String>> list, final TextView tv_id,
			final TextView tv, final ImageView iv) {
		ListView listView = new ListView(this);
		listView.setBackgroundResource(R.color.white);
		DialogListAdapter adapter = new DialogListAdapter(this, list);
		final PopupWindow window = new PopupWindow(listView, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		adapter.setCallback(new DialogListAdapter.OnItemClickCallback() {
			@Override
			public void onClick(int position, boolean flag) {
				tv.setText(list.get(position).get("type"));
				if (tv_id != null) {
					tv_id.setText(list.get(position).get("id"));
				}
				window.dismiss();
			}
		});
		listView.setAdapter(adapter);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 关闭后恢复箭头和标记
				if (time == 1) {
					popWindowShow(view, list, tv_id, tv, iv);
				}
			}
		});
		popupWindow = window;
		window.showAsDropDown(view);
	}
}
