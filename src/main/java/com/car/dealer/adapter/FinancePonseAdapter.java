package com.car.dealer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.car.dealer.photo.utils.CommonAdapter;
import com.car.dealer.photo.utils.ViewHolder;
import com.car.finance.entity.ProductCarLoansModel;
import com.example.cardealer.R;

import java.util.List;

/**
 * 金融产品列表
 */
public class FinancePonseAdapter extends CommonAdapter<ProductCarLoansModel> {

	public FinancePonseAdapter(Context context, List<ProductCarLoansModel> list) {
		super(context, list, R.layout.item_financing_app);
	}

	@Override
	public void convert(ViewHolder helper, ProductCarLoansModel item) {
		((TextView) helper.getView(R.id.tv_text)).setText(item.getName());
	}
}
