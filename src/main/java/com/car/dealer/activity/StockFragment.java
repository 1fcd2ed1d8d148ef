/*
 * Shows the stock menu as a set of buttons and opens the matching screen when one is tapped. The
 * layout is inflated in onCreateView, and the buttons are looked up and wired in
 * onActivityCreated, once getView() can return that layout. Every handled tap starts a new
 * activity with no extras and does not wait for a result, so Back returns to this menu.
 */
package com.car.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.car.dealer.source.car.activity.CollectCarsActivity;
import com.car.dealer.source.car.activity.CurrentSaleCarsActivity;
import com.car.dealer.source.car.activity.SoldCarsActivity;
import com.car.dealer.source.car.activity.SpecialCarsActivity;
import com.car.dealer.source.car.activity.XiajiaCarsActivity;
import com.car.finance.FinanceCarActivity;
import com.easemob.chatuidemo.activity.MyTongjiActivity;
import com.example.cardealer.R;

public class StockFragment extends Fragment implements View.OnClickListener {
	private LinearLayout stock_btn_fcrk;// 放车入库
	private LinearLayout stock_btn_zkc;// 在库车
	private LinearLayout stock_btn_ckysc;// 出库已售出车
	private LinearLayout stock_btn_xjc;// 下架车
	private LinearLayout stock_btn_wdtm;// 我的特卖
	private LinearLayout stock_btn_scdc;// 收藏调车
	private LinearLayout stock_btn_yjfx;// 业绩分析
	private LinearLayout stock_btn_wdrz;// 我的融资
	private LinearLayout stock_btn_shz;// 上货帐

	/**
	 * attachToRoot is false because the fragment manager adds the returned view to the container
	 * itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.stock, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView() returns the view built in onCreateView, so these lookups only work after that
		// method has run.
		stock_btn_fcrk = (LinearLayout) getView().findViewById(R.id.stock_btn_fcrk);
		stock_btn_zkc = (LinearLayout) getView().findViewById(R.id.stock_btn_zkc);
		stock_btn_ckysc = (LinearLayout) getView().findViewById(R.id.stock_btn_ckysc);
		stock_btn_xjc = (LinearLayout) getView().findViewById(R.id.stock_btn_xjc);
		stock_btn_wdtm = (LinearLayout) getView().findViewById(R.id.stock_btn_wdtm);
		stock_btn_scdc = (LinearLayout) getView().findViewById(R.id.stock_btn_scdc);
		stock_btn_yjfx = (LinearLayout) getView().findViewById(R.id.stock_btn_yjfx);
		stock_btn_wdrz = (LinearLayout) getView().findViewById(R.id.stock_btn_wdrz);
		stock_btn_shz = (LinearLayout) getView().findViewById(R.id.stock_btn_shz);

		// All nine buttons share this fragment as their listener, and onClick tells them apart by
		// view ID.
		stock_btn_fcrk.setOnClickListener(this);
		stock_btn_zkc.setOnClickListener(this);
		stock_btn_ckysc.setOnClickListener(this);
		stock_btn_xjc.setOnClickListener(this);
		stock_btn_wdtm.setOnClickListener(this);
		stock_btn_scdc.setOnClickListener(this);
		stock_btn_yjfx.setOnClickListener(this);
		stock_btn_wdrz.setOnClickListener(this);
		stock_btn_shz.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// A view ID with no matching case leaves the switch without starting anything.
		switch (v.getId()) {
		case R.id.stock_btn_fcrk:// 放车入库
			// getActivity() supplies the context for the Intent, since a fragment is not itself a
			// Context.
			Intent intent = new Intent(getActivity(), UploadCarInfoFirstActivity.class);
			startActivity(intent);
			break;
		case R.id.stock_btn_zkc:// 在库车
			Intent intent2 = new Intent(getActivity(), CurrentSaleCarsActivity.class);
			startActivity(intent2);
			break;
		case R.id.stock_btn_ckysc:// 出库已售出车
			Intent intent3 = new Intent(getActivity(), SoldCarsActivity.class);
			startActivity(intent3);
			break;
		case R.id.stock_btn_xjc:// 下架车
			Intent intent4 = new Intent(getActivity(), XiajiaCarsActivity.class);
			startActivity(intent4);
			break;
		case R.id.stock_btn_wdtm:// 我的特卖
			Intent intent5 = new Intent(getActivity(), SpecialCarsActivity.class);
			startActivity(intent5);
			break;
		case R.id.stock_btn_wdrz:// 我的融资
			Intent intent22 = new Intent(getActivity(), FinanceCarActivity.class);
			startActivity(intent22);
			break;
		case R.id.stock_btn_scdc:// 收藏调车
			Intent intent6 = new Intent(getActivity(), CollectCarsActivity.class);
			startActivity(intent6);
			break;
		case R.id.stock_btn_yjfx: // 业绩分析
			Intent intent1 = new Intent(getActivity(), MyTongjiActivity.class);
			startActivity(intent1);
			break;
		}
	}

}
