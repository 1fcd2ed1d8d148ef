/*
 * Shows spending rows with IntegralDetailAdapter's row layout and binding.
 */
package com.car.dealer.intergal.adapter;

import android.content.Context;

import com.car.dealer.integral.entity.IntegralDetailResultList;
import com.car.dealer.integral.entity.IntegralExpendResultList;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分消费列表，行与积分明细相同
 */
public class IntegralExpendAdapter extends IntegralDetailAdapter {

	public IntegralExpendAdapter(Context context, List<IntegralExpendResultList> list) {
		// The rows are copied into a new list because a List of the subclass is not a List of the
		// parent type. A null list throws here, and later changes to the caller's list never reach
		// the adapter.
		super(context, new ArrayList<IntegralDetailResultList>(list));
	}
}
