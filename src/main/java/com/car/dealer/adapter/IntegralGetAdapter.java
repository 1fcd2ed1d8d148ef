package com.car.dealer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.car.dealer.integral.entity.IntegralRuleResultList;
import com.car.dealer.photo.utils.CommonAdapter;
import com.car.dealer.photo.utils.ViewHolder;
import com.example.cardealer.R;

import java.util.List;

/**
 * 积分获取规则列表
 */
public class IntegralGetAdapter extends CommonAdapter<IntegralRuleResultList> {

	public IntegralGetAdapter(Context context, List<IntegralRuleResultList> list) {
		super(context, list, R.layout.list_item_integral);
	}

	@Override
	public void convert(ViewHolder helper, IntegralRuleResultList rule) {
		((TextView) helper.getView(R.id.integra_project)).setText(rule.getName());
		((TextView) helper.getView(R.id.integra_count)).setText("+" + rule.getCreidts());
	}
}
