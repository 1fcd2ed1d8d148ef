package com.car.dealer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.dealer.activity.activity_general_content;
import com.car.dealer.entity.GeneralResultList;
import com.car.dealer.photo.utils.CommonAdapter;
import com.car.dealer.photo.utils.ViewHolder;
import com.example.cardealer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 会员工具格子：图标和名称，点击打开工具页面
 */
public class GeneralAdapter extends CommonAdapter<GeneralResultList> {

	public GeneralAdapter(List<GeneralResultList> list, Context context) {
		super(context, list, R.layout.general_item);
	}

	@Override
	public void convert(ViewHolder helper, final GeneralResultList tool) {
		ImageLoader.getInstance().displayImage(tool.getIcon(), (ImageView) helper.getView(R.id.iv_icon));
		((TextView) helper.getView(R.id.tv_text)).setText(tool.getName());
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, activity_general_content.class);
				intent.putExtra("title", tool.getName());
				intent.putExtra("url", tool.getUrl());
				mContext.startActivity(intent);
			}
		});
	}
}
