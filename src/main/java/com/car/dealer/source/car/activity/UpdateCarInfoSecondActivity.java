/*
 * Second step of editing a car listing. It takes the values the previous screen put in the
 * launching Intent, shows the vehicle details in editable rows, and sends every value on to the
 * next screen. Values move from the Intent into fields in setData, into the views in init, and
 * through the user's edits. Then check copies the views back into the fields and validates them,
 * and a new Intent carries them to the third or first step. The brand comes back through
 * onActivityResult, colour, gearbox and emission standard through popWindowShow with the static
 * option lists, and dates through Tools.datePicker.
 */
package com.car.dealer.source.car.activity;

import adasdas.WheelViewTimeActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.activity.SelectCarBrandActivity;
import com.car.dealer.utils.CityUtil;
import com.car.dealer.utils.Tools;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A single listener serves every clickable row, tab and button, and onClick tells them apart by
 * view id.
 */
public class UpdateCarInfoSecondActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_pinpaichexing,rl_waiguanyanse,rl_chudengriqi,rl_bianxiangsu,rl_nianshendaoqi,rl_jiaoqiangxianriqi,rl_huanbaobiaozhun;//品牌型号rl
	private TextView tv_pinpaichexing,tv_waiguanyanse,tv_chudengriqi,tv_bianxiangsu,tv_nianshendaoqi,tv_jiaoqiangxianriqi,tv_huanbaobiaozhun,tv_car_info;//品牌型号tv
	/**
	 * Each view holds the id of the option chosen for the matching label (colour, gearbox,
	 * emission standard), and check reads it back. A selection row therefore counts as filled when
	 * either its label or its id is set.
	 */
	private TextView tv_waiguanyanse_id,tv_biansuxiang_id,tv_huanbaobiaozhun_id;
	private ImageView iv_waiguanyanse,iv_bianxiangsu,iv_huanbaobiaozhun;
	private EditText et_xingshilicheng,et_paiqiliang;//行驶里程，排气量
	private FrameLayout fl_upd_pic,fl_car_info,fl_trad_info;
	private LinearLayout btn_back;
	private Button btn_next;
	private Gson gson = new Gson();
	//上一步传递过来的数据
	private String uid,cid,title,pinpaichexing,waiguanyanse,chudengriqi,bianxiangsu,nianshendaoqi,jiaoqiangxianriqi,huanbaobiaozhun,
	xingshilicheng,paiqiliang,waiguanyanseId,biansuxiangId,huanbaobiaozhunId;
	/**
	 * Values carried through this step without a row of their own. Only title, titleChuan,
	 * brandID, seriesID and typeID can change here, through onActivityResult. The rest are
	 * forwarded as they arrived.
	 */
	private String titleChuan,brandID,seriesID,typeID,shiyongxingzi,shangpaidiqu,cheliangmiaosu,sale_price,wholesale_price;
	
	/**
	 * Option lists for the three popups; setData points them at the lists held by CityUtil, and
	 * being static they are shared by every instance of this screen.
	 */
	private static List<Map<String, String>> carWcolor,carBsu,carHBbz;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_uploadcarinfosecond);
		// Order matters: init writes the fields filled here into the views, so running init first
		// would leave every row empty.
		setData();
		init();
	}
	/**
	 * Reads each listing value from the launching Intent; a missing extra leaves its field null,
	 * which init then shows as empty text.
	 */
	private void setData(){
		carWcolor = new ArrayList<Map<String,String>>();
		carWcolor = CityUtil.carWcolor;
		carBsu = new ArrayList<Map<String,String>>();
		carBsu = CityUtil.carBsu;
		carHBbz = new ArrayList<Map<String,String>>();
		carHBbz = CityUtil.carHBbz;
		Intent it = getIntent();
		title = it.getStringExtra("title");
		cid = it.getStringExtra("cid");
		// uid is the only value taken from saved preferences rather than from the Intent.
		uid  = SavePreferences.getUDate(this, "uid");
		pinpaichexing = it.getStringExtra("pinpaichexing");
		waiguanyanse = it.getStringExtra("waiguanyanse");
		waiguanyanseId = it.getStringExtra("waiguanyanseId");
		chudengriqi = it.getStringExtra("chudengriqi");
		xingshilicheng = it.getStringExtra("xingshilicheng");
		paiqiliang = it.getStringExtra("paiqiliang");
		bianxiangsu = it.getStringExtra("bianxiangsu");
		biansuxiangId = it.getStringExtra("biansuxiangId");
		nianshendaoqi = it.getStringExtra("nianshendaoqi");
		jiaoqiangxianriqi = it.getStringExtra("jiaoqiangxianriqi");
		huanbaobiaozhun = it.getStringExtra("huanbaobiaozhun");
		huanbaobiaozhunId = it.getStringExtra("huanbaobiaozhunId");
		titleChuan = it.getStringExtra("titleChuan");
		brandID = it.getStringExtra("brandID");
		seriesID = it.getStringExtra("seriesID");
		typeID = it.getStringExtra("typeID");
		shiyongxingzi = it.getStringExtra("shiyongxingzi");
		shangpaidiqu = it.getStringExtra("shangpaidiqu");
		cheliangmiaosu = it.getStringExtra("cheliangmiaosu");
		sale_price = it.getStringExtra("sale_price");
		wholesale_price = it.getStringExtra("wholesale_price");
		
	}
	/**
	 * Binds the views, routes all their clicks to onClick, and prefills each row from the fields,
	 * including the hidden id views that check later reads.
	 */
	private void init(){
		rl_pinpaichexing = (RelativeLayout) findViewById(R.id.rl_pinpaichexing);
		rl_waiguanyanse = (RelativeLayout) findViewById(R.id.rl_waiguanyanse);
		rl_chudengriqi = (RelativeLayout) findViewById(R.id.rl_chudengriqi);
		rl_bianxiangsu = (RelativeLayout) findViewById(R.id.rl_bianxiangsu);
		rl_nianshendaoqi = (RelativeLayout) findViewById(R.id.rl_nianshendaoqi);
		rl_jiaoqiangxianriqi = (RelativeLayout) findViewById(R.id.rl_jiaoqiangxianriqi);
		rl_huanbaobiaozhun = (RelativeLayout) findViewById(R.id.rl_huanbaobiaozhun);
		tv_pinpaichexing = (TextView) findViewById(R.id.tv_pinpaichexing);
		tv_waiguanyanse = (TextView) findViewById(R.id.tv_waiguanyanse);
		tv_chudengriqi = (TextView) findViewById(R.id.tv_chudengriqi);
		tv_bianxiangsu = (TextView) findViewById(R.id.tv_bianxiangsu);
		tv_nianshendaoqi = (TextView) findViewById(R.id.tv_nianshendaoqi);
		tv_jiaoqiangxianriqi = (TextView) findViewById(R.id.tv_jiaoqiangxianriqi);
		tv_huanbaobiaozhun = (TextView) findViewById(R.id.tv_huanbaobiaozhun);
		et_xingshilicheng = (EditText) findViewById(R.id.et_xingshilicheng);
		et_paiqiliang = (EditText) findViewById(R.id.et_paiqiliang);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_waiguanyanse_id = (TextView) findViewById(R.id.tv_waiguanyanse_id);
		tv_biansuxiang_id = (TextView) findViewById(R.id.tv_biansuxiang_id);
		tv_huanbaobiaozhun_id = (TextView) findViewById(R.id.tv_huanbaobiaozhun_id);
		iv_waiguanyanse = (ImageView) findViewById(R.id.iv_waiguanyanse);
		iv_bianxiangsu = (ImageView) findViewById(R.id.iv_bianxiangsu);
		iv_huanbaobiaozhun = (ImageView) findViewById(R.id.iv_huanbaobiaozhun);
		fl_upd_pic = (FrameLayout) findViewById(R.id.fl_upd_pic);
		fl_car_info = (FrameLayout) findViewById(R.id.fl_car_info);
		fl_trad_info = (FrameLayout) findViewById(R.id.fl_trad_info);
		tv_car_info = (TextView) findViewById(R.id.tv_car_info);
		// Recolours the label of the car-info tab, the tab for this screen; the other two tabs
		// lead to the first and third steps.
		tv_car_info.setTextColor(getResources().getColor(R.color.ba8f55));
		fl_upd_pic.setOnClickListener(this);
		// fl_car_info has no case in onClick, so tapping it does nothing.
		fl_car_info.setOnClickListener(this);
		fl_trad_info.setOnClickListener(this);
		rl_pinpaichexing.setOnClickListener(this);
		rl_waiguanyanse.setOnClickListener(this);
		rl_chudengriqi.setOnClickListener(this);
		rl_bianxiangsu.setOnClickListener(this);
		rl_nianshendaoqi.setOnClickListener(this);
		rl_jiaoqiangxianriqi.setOnClickListener(this);
		rl_huanbaobiaozhun.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_pinpaichexing.setText(pinpaichexing);
		tv_waiguanyanse.setText(waiguanyanse);
		tv_chudengriqi.setText(chudengriqi);
		tv_bianxiangsu.setText(bianxiangsu);
		tv_nianshendaoqi.setText(nianshendaoqi);
		tv_jiaoqiangxianriqi.setText(jiaoqiangxianriqi);
		tv_huanbaobiaozhun.setText(huanbaobiaozhun);
		et_xingshilicheng.setText(xingshilicheng);
		et_paiqiliang.setText(paiqiliang);
		tv_waiguanyanse_id.setText(waiguanyanseId);
		tv_biansuxiang_id.setText(biansuxiangId);
		tv_huanbaobiaozhun_id.setText(huanbaobiaozhunId);
	}
	@Override
	public void onClick(View v) {
		// Every branch that moves to another step sends the same set of extras. btn_next and
		// fl_trad_info send them only after check passes, and check has by then copied the current
		// screen values into the fields.
		switch(v.getId()){
			case R.id.btn_back:
				// Closes this step without returning any result.
				this.finish();
				break;
			case R.id.rl_pinpaichexing:
				Intent intent = new Intent(this,SelectCarBrandActivity.class);
				// Request code 0 is what onActivityResult matches to take the chosen brand back.
				startActivityForResult(intent, 0);
				break;
			case R.id.rl_waiguanyanse:
				// Passes the row, the colour options, and this row's id view, label view and icon.
				// check later reads the chosen colour from the id and label views.
				popWindowShow(rl_waiguanyanse, carWcolor, tv_waiguanyanse_id, tv_waiguanyanse, iv_waiguanyanse);
				break;
			case R.id.rl_chudengriqi:
				// Tools.datePicker gets the row's TextView, and check reads the date from that
				// view rather than from a field.
				Tools.datePicker(this, tv_chudengriqi);
				break;
			case R.id.rl_bianxiangsu:
				popWindowShow(rl_bianxiangsu, carBsu, tv_biansuxiang_id, tv_bianxiangsu, iv_bianxiangsu);
				break;
			case R.id.rl_nianshendaoqi:
				Tools.datePicker(this, tv_nianshendaoqi);
				break;
			case R.id.rl_jiaoqiangxianriqi:
				Tools.datePicker(this, tv_jiaoqiangxianriqi);
				break;
			case R.id.rl_shangpaidiqu:
				//上牌地区选择，不显示“不限”选项
				Intent itz = new Intent(this, WheelViewTimeActivity.class);
				itz.putExtra("is_xianshi_buxian", false);
				startActivityForResult(itz, 0);
				break;
			case R.id.rl_huanbaobiaozhun:
				popWindowShow(rl_huanbaobiaozhun, carHBbz, tv_huanbaobiaozhun_id, tv_huanbaobiaozhun, iv_huanbaobiaozhun);
				break;
			case R.id.btn_next:
				if (check()) {
					// At this point the fields hold the trimmed screen values that check has just
					// copied in.
					Intent it = new Intent(UpdateCarInfoSecondActivity.this,UpdateCarInfoThirdActivity.class);
					it.putExtra("cid", cid);
					it.putExtra("title", title);
					it.putExtra("pinpaichexing", pinpaichexing);
					it.putExtra("waiguanyanse", waiguanyanse);
					it.putExtra("waiguanyanseId", waiguanyanseId);
					it.putExtra("chudengriqi", chudengriqi);
					it.putExtra("xingshilicheng", xingshilicheng);
					it.putExtra("paiqiliang", paiqiliang);
					it.putExtra("bianxiangsu", bianxiangsu);
					it.putExtra("biansuxiangId", biansuxiangId);
					it.putExtra("nianshendaoqi", nianshendaoqi);
					it.putExtra("jiaoqiangxianriqi", jiaoqiangxianriqi);
					it.putExtra("huanbaobiaozhun", huanbaobiaozhun);
					it.putExtra("huanbaobiaozhunId", huanbaobiaozhunId);
					it.putExtra("titleChuan", titleChuan);
					it.putExtra("brandID", brandID);
					it.putExtra("seriesID", seriesID);
					it.putExtra("typeID", typeID);
					it.putExtra("shiyongxingzi", shiyongxingzi);
					it.putExtra("shangpaidiqu", shangpaidiqu);
					it.putExtra("cheliangmiaosu", cheliangmiaosu);
					it.putExtra("sale_price", sale_price);
					it.putExtra("wholesale_price", wholesale_price);
					// The step is started, not finished, so this screen stays below it in the back
					// stack.
					startActivity(it);
				}
				break;
			// Unlike btn_next and fl_trad_info, this case skips check, so it forwards the fields
			// as last set by setData, check or onActivityResult; screen edits made since then are
			// not sent.
			case R.id.fl_upd_pic:
				Intent intent1 = new Intent(UpdateCarInfoSecondActivity.this,UpdateCarInfoFirstActivity.class);
				intent1.putExtra("cid", cid);
				intent1.putExtra("title", title);
				intent1.putExtra("pinpaichexing", pinpaichexing);
				intent1.putExtra("waiguanyanse", waiguanyanse);
				intent1.putExtra("waiguanyanseId", waiguanyanseId);
				intent1.putExtra("chudengriqi", chudengriqi);
				intent1.putExtra("xingshilicheng", xingshilicheng);
				intent1.putExtra("paiqiliang", paiqiliang);
				intent1.putExtra("bianxiangsu", bianxiangsu);
				intent1.putExtra("biansuxiangId", biansuxiangId);
				intent1.putExtra("nianshendaoqi", nianshendaoqi);
				intent1.putExtra("jiaoqiangxianriqi", jiaoqiangxianriqi);
				intent1.putExtra("huanbaobiaozhun", huanbaobiaozhun);
				intent1.putExtra("huanbaobiaozhunId", huanbaobiaozhunId);
				intent1.putExtra("titleChuan", titleChuan);
				intent1.putExtra("brandID", brandID);
				intent1.putExtra("seriesID", seriesID);
				intent1.putExtra("typeID", typeID);
				intent1.putExtra("shiyongxingzi", shiyongxingzi);
				intent1.putExtra("shangpaidiqu", shangpaidiqu);
				intent1.putExtra("cheliangmiaosu", cheliangmiaosu);
				intent1.putExtra("sale_price", sale_price);
				intent1.putExtra("wholesale_price", wholesale_price);
				startActivity(intent1);
				break;
			case R.id.fl_trad_info:
				// as for btn_next, check copies the on-screen values into the fields first
				if (!check()) {
					break;
				}
				// Same extras as the btn_next branch, so both routes reach the third step with
				// identical data.
				Intent intent2 = new Intent(UpdateCarInfoSecondActivity.this,UpdateCarInfoThirdActivity.class);
				intent2.putExtra("cid", cid);
				intent2.putExtra("title", title);
				intent2.putExtra("pinpaichexing", pinpaichexing);
				intent2.putExtra("waiguanyanse", waiguanyanse);
				intent2.putExtra("waiguanyanseId", waiguanyanseId);
				intent2.putExtra("chudengriqi", chudengriqi);
				intent2.putExtra("xingshilicheng", xingshilicheng);
				intent2.putExtra("paiqiliang", paiqiliang);
				intent2.putExtra("bianxiangsu", bianxiangsu);
				intent2.putExtra("biansuxiangId", biansuxiangId);
				intent2.putExtra("nianshendaoqi", nianshendaoqi);
				intent2.putExtra("jiaoqiangxianriqi", jiaoqiangxianriqi);
				intent2.putExtra("huanbaobiaozhun", huanbaobiaozhun);
				intent2.putExtra("huanbaobiaozhunId", huanbaobiaozhunId);
				intent2.putExtra("titleChuan", titleChuan);
				intent2.putExtra("brandID", brandID);
				intent2.putExtra("seriesID", seriesID);
				intent2.putExtra("typeID", typeID);
				intent2.putExtra("shiyongxingzi", shiyongxingzi);
				intent2.putExtra("shangpaidiqu", shangpaidiqu);
				intent2.putExtra("cheliangmiaosu", cheliangmiaosu);
				intent2.putExtra("sale_price", sale_price);
				intent2.putExtra("wholesale_price", wholesale_price);
				startActivity(intent2);
				break;
		}
	}
	
	/**
	 * Copies the trimmed text of every row into its field before testing, so the fields are
	 * updated even when validation fails. Tests run in screen order, and only the first empty
	 * value gets a prompt naming it. The method returns true only when every test passes.
	 */
	private boolean check(){
		boolean ischeck = false;
		pinpaichexing = tv_pinpaichexing.getText().toString().trim();
		waiguanyanse = tv_waiguanyanse.getText().toString().trim();
		chudengriqi = tv_chudengriqi.getText().toString().trim();
		xingshilicheng = et_xingshilicheng.getText().toString().trim();
		paiqiliang = et_paiqiliang.getText().toString().trim();
		bianxiangsu = tv_bianxiangsu.getText().toString().trim();
		nianshendaoqi = tv_nianshendaoqi.getText().toString().trim();
		jiaoqiangxianriqi = tv_jiaoqiangxianriqi.getText().toString().trim();
		huanbaobiaozhun = tv_huanbaobiaozhun.getText().toString().trim();
		waiguanyanseId = tv_waiguanyanse_id.getText().toString().trim();
		biansuxiangId = tv_biansuxiang_id.getText().toString().trim();
		huanbaobiaozhunId = tv_huanbaobiaozhun_id.getText().toString().trim();
		
		if(TextUtils.isEmpty(pinpaichexing)){
			Tools.showMsg(this, "请选择车辆品牌");
		}else if(TextUtils.isEmpty(waiguanyanse) && TextUtils.isEmpty(waiguanyanseId)){
			Tools.showMsg(this, "请选择车辆颜色");
		}else if(TextUtils.isEmpty(chudengriqi)){
			Tools.showMsg(this, "请选择初始登记日期");
		}else if(TextUtils.isEmpty(xingshilicheng)){
			Tools.showMsg(this, "请输入已经行驶的公里数");
		}else if(TextUtils.isEmpty(paiqiliang)){
			Tools.showMsg(this, "请输入排气量");
		}else if(TextUtils.isEmpty(bianxiangsu) && TextUtils.isEmpty(biansuxiangId)){
			Tools.showMsg(this, "请选择变速箱");
		}else if(TextUtils.isEmpty(nianshendaoqi)){
			Tools.showMsg(this, "请选择车辆年审日期");
		}else if(TextUtils.isEmpty(jiaoqiangxianriqi)){
			Tools.showMsg(this, "请选择交强险日期");
		}else if(TextUtils.isEmpty(huanbaobiaozhun) && TextUtils.isEmpty(huanbaobiaozhunId)){
			Tools.showMsg(this, "请选择环保标准");
		}else{
			ischeck = true;
		}
		return ischeck;
	}
	
	/**
	 * Takes back the brand choice from SelectCarBrandActivity. The branch needs request code 0,
	 * result code 0 (the value of Activity.RESULT_CANCELED) and a non-null Intent, and otherwise
	 * nothing changes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==0 && resultCode==0 && data != null){
			// This updates title, not pinpaichexing. pinpaichexing picks up the new brand only
			// when check next copies it from the view.
			title = data.getStringExtra("title");
			titleChuan = data.getStringExtra("titleChuan");
			brandID = data.getStringExtra("brandID");
			seriesID = data.getStringExtra("seriesID");
			typeID = data.getStringExtra("typeID");
		
			
			// Shows the new title in the brand row, so the next check sends it as pinpaichexing
			// while title itself is forwarded too.
			tv_pinpaichexing.setText(title);
		}
	}
	
	
}
