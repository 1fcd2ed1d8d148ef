/*
 * Shows a dealer's statistics for a date range: stock, acquisitions, sales, cost, revenue and
 * profit. initview sets the range from the first of the current month to today and fetches it at
 * once. Choosing an end date builds a new query from both date labels and fetches again.
 * sendInfoToService parses the JSON reply into Tongji and fills the text views.
 */
package com.easemob.chatuidemo.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.car.dealer.entity.Tongji;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

/**
 * 我的统计
 * 
 */
public class MyTongjiActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout btn_back;
	private RelativeLayout rl_qishishijian,rl_jieshushijian;
	private TextView tv_qishishijian,tv_jieshushijian;//起始时间，结束时间
	private TextView dangqiankucun,shougou,shouchu,shougouchengben,xiaoshouyeji,xiaoshoulirun;//当前库存，收购，售出，收购成本，销售业绩，销售利润
	//搜索时间
	private String minyear;//最小时间
	/**
	 * Both bounds are sent as query parameters and also shown in the two date labels.
	 */
	private String maxyear;//最大时间
	ListView listView2;
	
	private Gson gson = new Gson();
	
	private String uid;
	private String url;
	
	/**
	 * Set to true only after the end-date dialog is shown; the first onDateSet then clears it, so
	 * any further callback from that dialog is ignored.
	 */
	private boolean first =false;//控件点击事件防止执行两次
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytongji);
		
		initview();
	}
	/**
	 * Binds the views, reads the stored uid and derives the default range, so the first request
	 * goes out while the screen is being created.
	 */
	private void initview() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		rl_qishishijian=(RelativeLayout)findViewById(R.id.rl_qishishijian);
		rl_qishishijian.setOnClickListener(this);
		rl_jieshushijian = (RelativeLayout) findViewById(R.id.rl_jieshushijian);
		rl_jieshushijian.setOnClickListener(this);
		
		shougou=(TextView)findViewById(R.id.shougou);
		shouchu=(TextView)findViewById(R.id.shouchu);
		shougouchengben=(TextView)findViewById(R.id.shougouchengben);
		xiaoshouyeji=(TextView)findViewById(R.id.xiaoshouyeji);
		xiaoshoulirun=(TextView)findViewById(R.id.xiaoshoulirun);
		dangqiankucun=(TextView)findViewById(R.id.dangqiankucun);
		
		tv_qishishijian=(TextView)findViewById(R.id.tv_qishishijian);
		tv_jieshushijian=(TextView)findViewById(R.id.tv_jieshushijian);
    	uid = SavePreferences.getUDate(this, "uid");
		//获取当前系统日期
    	SimpleDateFormat sDateFormat    =   new   SimpleDateFormat("yyyy-MM-dd");    
    	maxyear=sDateFormat.format(new java.util.Date());
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    	// The month pattern plus "-1" gives an unpadded first day, while maxyear uses the
    	// zero-padded yyyy-MM-dd form.
    	minyear = sdf.format(new Date())+"-1";
    	// The same URL pattern is rebuilt in the end-date listener, so both places must change
    	// together.
    	url = "http://api.example/api.php?c=auto&a=my_count&uid="+uid+"&maxyear="+maxyear+"&minyear="+minyear;
    	tv_qishishijian.setText(minyear);
		tv_jieshushijian.setText(maxyear);
    	sendInfoToService(url);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_qishishijian:
			// Picking a start date sends no request; its label is read only when an end date is
			// chosen.
			Tools.datePicker(this, tv_qishishijian);
			break;
		case R.id.rl_jieshushijian:
			// 获取Calendar对象，用于获取当前时间
			final Calendar c = Calendar.getInstance();
			// 实例化一个DatePickerDialog对象
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
						// Ensures that one selection sends only one request.
						if(first){
							first=false;
							// Month is zero-based in the callback, hence +1; month and day are not
							// zero-padded.
							tv_jieshushijian.setText(year + "-" + (monthOfYear + 1)
									+ "-" + dayOfMonth);
						maxyear = tv_jieshushijian.getText().toString();
						// The start bound comes from whatever text the start label holds at this
						// moment.
						minyear = tv_qishishijian.getText().toString();
						url = "http://api.example/api.php?c=auto&a=my_count&uid="+uid+"&maxyear="+maxyear+"&minyear="+minyear;

							sendInfoToService(url);
						}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// Stops end dates before the start; the start label must parse as yyyy-MM-dd, and
				// an unpadded day still parses because the parser is lenient by default.
				dialog.getDatePicker().setMinDate(format.parse(tv_qishishijian.getText().toString()).getTime());
			} catch (ParseException e) {
				// If parsing fails, the dialog opens with no minimum date.
				e.printStackTrace();
			} // 把最小时间限制在起始时间
			dialog.show();
			first = true;
			break;

		default:
			break;
		}
	}

	/**
	 * Runs an asynchronous GET, and the callbacks update the views directly; onFinish does
	 * nothing.
	 */
	private void sendInfoToService(String url) {
		
		LogUtil.i("url", "Stringurl="+url);
		HttpUtil.get(url, new TextHttpResponseHandler() {


			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Any other 2xx code is dropped without any message.
				if (statusCode == 200) {
					LogUtil.i("hck", responseString);
					Type type = new TypeToken<Tongji>(){}.getType();
					Tongji tongji=gson.fromJson(responseString, type);
					// Response 0 means data is present; 1 shows the server message; any other
					// value changes nothing.
					if(tongji.getResponse()==0){
						if(tongji.getList().getStockValue()==null){
							// Replaces a missing stock value so the sentence shows 0 and not null.
							tongji.getList().setStockValue("0");
						}
						dangqiankucun.setText("当前库存："+tongji.getList().getStock()+"台，库存资金约"+tongji.getList().getStockValue()+"万元。");
						shougou.setText(tongji.getList().getPublish()+"");
						shouchu.setText(tongji.getList().getSold()+"");
						xiaoshouyeji.setText(tongji.getList().getPrice_sale()+"");
						shougouchengben.setText(tongji.getList().getPrice_cost()+"");
						xiaoshoulirun.setText(tongji.getList().getGain()+"");
						
						}else if (tongji.getResponse()==1) {
							String message=tongji.getMessage();
							Tools.showMsg(MyTongjiActivity.this, message);
							} 
					}
				}

			// Every failure shows the same network-settings prompt, whatever the status code or
			// exception.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// 提示数据加载失败
				Tools.showMsg(MyTongjiActivity.this, "请检查网络设置!");
			}

		});
	}
	
	
}
