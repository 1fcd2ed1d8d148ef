/*
 * Renders red-packet log entries as list rows and reuses inflated rows through a ViewHolder kept
 * in each view's tag. Each entry's amount string is parsed as a BigDecimal. A positive amount is
 * shown as income with its end time, a plus sign and a highlight color. Zero or a negative amount
 * is shown as expenditure.
 */
package com.car.dealer.redpayment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.car.dealer.redpayment.model.PaymentActivityDetailModel;
import com.example.cardealer.R;

import java.math.BigDecimal;
import java.util.List;

public class RedPaymentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<PaymentActivityDetailModel> list;
	
	public RedPaymentAdapter(Context context,List<PaymentActivityDetailModel> list){
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public PaymentActivityDetailModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids, so the position serves as the id.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.payment_list_item, null);
			holder.pay_name = (TextView) convertView.findViewById(R.id.pay_name);
			holder.pay_time = (TextView) convertView.findViewById(R.id.pay_time);
			holder.pay_money = (TextView) convertView.findViewById(R.id.pay_money);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		PaymentActivityDetailModel paymentActivityDetailModel = list.get(position);
		if(paymentActivityDetailModel != null){
			System.out.println(paymentActivityDetailModel.getCreidts_item());
			// The string must be numeric, or the BigDecimal constructor throws
			// NumberFormatException. For example, 12.50 prints as +12.50元 and -3 as -3元.
			BigDecimal amount = new BigDecimal(paymentActivityDetailModel.getCreidts_item());
			if(amount.signum() > 0){
				// An sfgq value of "0" marks the income as expired; any other value shows only the
				// deadline.
				if(paymentActivityDetailModel.getSfgq().equals("0")){
					holder.pay_name.setText("红包收入截止时间："+paymentActivityDetailModel.getEnd_time()+"(已过期)");
				}else{
					holder.pay_name.setText("红包收入(截止时间："+paymentActivityDetailModel.getEnd_time()+")");
				}
				holder.pay_money.setText("+"+amount+"元");
				holder.pay_money.setTextColor(context.getResources().getColor(R.color.db528));
			}else{
				holder.pay_name.setText("红包支出");
				holder.pay_money.setText(amount+"元");
			}
			holder.pay_time.setText(paymentActivityDetailModel.getChange_time());
			holder.pay_time.setTextColor(context.getResources().getColor(R.color.afafaf));
		}
		return convertView;
	}
	class ViewHolder {
		public TextView pay_name;
		public TextView pay_time;
		public TextView pay_money;
	}
}
