package adasdas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.car.dealer.activity.BaseActivity;
import com.car.dealer.adapter.ArrayWheelAdapter;
import com.car.dealer.ui.OnWheelChangedListener;
import com.car.dealer.ui.WheelView;
import com.car.dealer.utils.CityUtil;
import com.example.cardealer.R;

/**
 * 选择所在地：省份和城市两个滚轮，确定后以结果码3返回
 */
public class WheelViewTimeActivity extends BaseActivity {
	private WheelView wheelLeft;
	private WheelView wheelRight;
	private String[] cityIds;
	private String[] cityNames;
	private String[][] areaIds;
	private String[][] areaNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheel_time);
		// 是否显示“不限”
		if (getIntent().getBooleanExtra("is_xianshi_buxian", false)) {
			cityIds = CityUtil.cityIds_buxian;
			cityNames = CityUtil.cityNames_buxian;
			areaIds = CityUtil.areaIds_buxian;
			areaNames = CityUtil.areaNames_buxian;
		} else {
			cityIds = CityUtil.cityIds;
			cityNames = CityUtil.cityNames;
			areaIds = CityUtil.areaIds;
			areaNames = CityUtil.areaNames;
		}
		if (cityNames == null) {
			finish();
			return;
		}
		wheelLeft = (WheelView) findViewById(R.id.wheel1);
		wheelRight = (WheelView) findViewById(R.id.wheel2);
		wheelLeft.setAdapter(new ArrayWheelAdapter<String>(cityNames));
		wheelRight.setAdapter(new ArrayWheelAdapter<String>(areas(areaNames, 0)));
		wheelLeft.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheelRight.setAdapter(new ArrayWheelAdapter<String>(areas(areaNames, newValue)));
			}
		});
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int province = wheelLeft.getCurrentItem();
				int area = wheelRight.getCurrentItem();
				String[] ids = areas(areaIds, province);
				String[] names = areas(areaNames, province);
				Intent data = new Intent();
				data.putExtra("provinceid", cityIds[province]);
				data.putExtra("city", cityNames[province]);
				data.putExtra("cityid", area < ids.length ? ids[area] : "");
				data.putExtra("area", area < names.length ? names[area] : "");
				answer(data);
			}
		});
	}

	/** 以结果码3返回所选的省份和城市 */
	protected void answer(Intent data) {
		setResult(3, data);
		finish();
	}

	/** 某省的城市，尚未加载时为空 */
	private static String[] areas(String[][] all, int province) {
		return all == null || all[province] == null ? new String[0] : all[province];
	}
}
