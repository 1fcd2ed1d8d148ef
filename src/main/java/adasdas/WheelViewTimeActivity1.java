package adasdas;

import android.content.Intent;

import com.car.dealer.entity.GetCityResult;
import com.car.dealer.utils.LogUtil;
import com.car.dealer.utils.Tools;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 个人资料里选择城市：与选择所在地相同，不显示“不限”；所选的省份和城市先保存到服务器，再返回
 */
public class WheelViewTimeActivity1 extends WheelViewTimeActivity {

	@Override
	protected void answer(final Intent data) {
		String url = "http://appapi.cardealer.example/api.php?c=member&a=modifymember&userid=" + SavePreferences.getUDate(this, "uid")
				+ "&prvinceID=" + data.getStringExtra("provinceid") + "&cityID=" + data.getStringExtra("cityid")
				+ "&province=" + data.getStringExtra("city") + "&city=" + data.getStringExtra("area");
		LogUtil.i("url", "====url=" + url);
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
				Tools.showMsg(WheelViewTimeActivity1.this, "请检查网络设置!");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String res) {
				if (statusCode == 200) {
					GetCityResult baseResult = new Gson().fromJson(res, GetCityResult.class);
					Tools.showMsg(WheelViewTimeActivity1.this, baseResult.getMessage());
					WheelViewTimeActivity1.super.answer(data);
				}
			}
		});
	}
}
