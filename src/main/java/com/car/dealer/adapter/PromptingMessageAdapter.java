package com.car.dealer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.car.dealer.entity.RepertoryRemindModel;
import com.car.dealer.photo.utils.CommonAdapter;
import com.car.dealer.photo.utils.ViewHolder;
import com.example.cardealer.R;

import java.util.List;

/**
 * 消息列表：未读的加粗
 */
public class PromptingMessageAdapter extends CommonAdapter<RepertoryRemindModel> {

	public PromptingMessageAdapter(Context context, List<RepertoryRemindModel> list) {
		super(context, list, R.layout.remind_message_list_view);
	}

	@Override
	public void convert(ViewHolder helper, RepertoryRemindModel message) {
		TextView title = helper.getView(R.id.tv_message_title);
		title.setText(message.getTitle());
		title.setTypeface(null, "1".equals(message.getIs_read()) ? Typeface.NORMAL : Typeface.BOLD);
		((TextView) helper.getView(R.id.tv_message_content)).setText(message.getContent());
		((TextView) helper.getView(R.id.tv_message_time)).setText(message.getAdd_time());
	}
}
