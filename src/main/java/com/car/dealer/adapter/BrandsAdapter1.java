package com.car.dealer.adapter;

import android.content.Context;

import com.car.dealer.entity.SelectCarBrandResultList;

import java.util.List;

/**
 * 第二列（车系、更多条件）的列表，与品牌列表相同
 */
public class BrandsAdapter1 extends BrandsAdapter {

	public BrandsAdapter1(Context context, List<SelectCarBrandResultList> list, int a, int b) {
		super(context, list, a, b);
	}
}
