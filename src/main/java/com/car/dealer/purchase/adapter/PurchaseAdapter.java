/*
 * Binds a list of purchase-request records to list rows, each showing the poster's avatar, name,
 * city, dates, wanted brand and series, a note and a three-column picture grid sized to fit its
 * pictures. Each row's click listeners compare the record's uid with the signed-in uid. A tap on
 * another user's avatar opens RequestAddReceivedActivity, and a tap on another user's row or
 * pictures opens ChatActivity. On the user's own posts a delete link opens a confirm dialog, sends
 * a GET to the server and, on HTTP 200, removes the record from the shared list and redraws.
 */
package com.car.dealer.purchase.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.dealer.activity.RequestAddReceivedActivity;
import com.car.dealer.purchase.model.PurchaseDynamicModel;
import com.car.dealer.purchase.model.PurchassePicModel;
import com.car.dealer.utils.Tools;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.untils.HttpUtil;
import com.easemob.untils.SavePreferences;
import com.example.cardealer.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class PurchaseAdapter extends BaseAdapter {

	private Context context;
	private List<PurchaseDynamicModel> list;
	private DisplayImageOptions options;
	/**
	 * One listener is shared by every row, so its record of already-shown URIs covers the whole
	 * list and each avatar fades in only the first time.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Read once in the constructor; the delete visibility and chat clicks compare against this
	 * cached value, while the avatar click rereads the preference on every tap.
	 */
	private String myUid = null;
	/**
	 * Width given to each picture grid, 20 pixels less than the screen width passed in; for
	 * example 720 gives 700.
	 */
	private int gridWidth;

	public PurchaseAdapter(Context context, List<PurchaseDynamicModel> list,
			int screenWidth) {
		this.list = list;
		this.context = context;
		this.gridWidth = screenWidth - 20;
		// 配置显示选项
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nomap_icon_) // 设置图片正在加载时显示的图片
				.showImageForEmptyUri(R.drawable.nomap_icon_) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.nomap_icon_) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(20)) // 设置显示风格
				.build();
		myUid = SavePreferences.getUDate(context, "uid");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift after a delete removes an earlier record.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View view = convertView;
		// A view is inflated only when there is none to recycle; its child views are looked up
		// once and kept in the Holder stored as its tag.
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(
					R.layout.purchase_dynamic_item, parent, false);
			holder.ll_dy_onclick=(LinearLayout)view.findViewById(R.id.ll_dy_onclick);//点击头像的布局
			// 缓冲的时候用的
			holder.dynamic_tvUserName = (TextView) view
					.findViewById(R.id.dynamic_tvUserName);
			holder.dynamic_jl_date = (TextView) view
					.findViewById(R.id.dynamic_jl_date);
			holder.dynamic_date = (TextView) view
					.findViewById(R.id.dynamic_date);
			holder.dynamic_addr = (TextView) view
					.findViewById(R.id.dynamic_addr);
			holder.dynamic_delete_tv = (TextView) view
					.findViewById(R.id.dynamic_delete_tv);
			holder.dynamic_content_qg = (TextView) view
					.findViewById(R.id.dynamic_content_qg);
			holder.dynamic_content_bz = (TextView) view
					.findViewById(R.id.dynamic_content_bz);

			holder.ll_images = (LinearLayout) view.findViewById(R.id.ll_images);
			holder.dynamic_imgheader = (ImageView) view
					.findViewById(R.id.dynamic_imgheader);

			holder.dynamic_gallery = (GridView) view
					.findViewById(R.id.dynamic_gallery);

			holder.dynamic_comment = (LinearLayout) view
					.findViewById(R.id.dynamic_comment);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// Captured as final so the click listeners below can use it; every listener is set again
		// on each bind, so a recycled row never keeps the previous record's actions.
		final PurchaseDynamicModel purchaseDynamicModel = list.get(position);
		final String uid = purchaseDynamicModel.getUid();
		List<PurchassePicModel> pic = purchaseDynamicModel.getPic();
		if (purchaseDynamicModel != null) {

			holder.dynamic_imgheader.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The preference is read again here, and the friend-request screen opens only
					// for someone else's avatar.
					if (!uid.equals(SavePreferences.getUDate(context,
							"uid"))) {// 是否是点击自己的头像
						Intent intent = new Intent(context,
								RequestAddReceivedActivity.class);
						intent.putExtra("userId", uid);
						context.startActivity(intent);
					}
				}
			});
			// 点击求购跳转
			holder.ll_dy_onclick.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!myUid.equals(uid)) {
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("userId", uid);
						context.startActivity(intent);
					}
				}
			});
			// 跳转到聊天界面
			holder.dynamic_gallery
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The tapped picture's position is ignored; any picture opens a chat
							// with the poster, as long as it is not the signed-in user.
							if (!myUid.equals(uid)) {
								Intent intent = new Intent(context,
										ChatActivity.class);
								intent.putExtra("userId", uid);
								context.startActivity(intent);
							}
						}
					});
			// 删除
			holder.dynamic_delete_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final AlertDialog dialog = new AlertDialog.Builder(context).create();
					// The dialog is shown first so its window exists, then the window's content is
					// replaced with the custom confirm layout.
					dialog.show();
					LayoutInflater inflater = LayoutInflater
							.from(context);
					View layout = inflater
							.inflate(R.layout.current_sale_car_dialog, null);// 获取自定义布局
					final Window window = dialog.getWindow();
					window.setContentView(layout);
					LinearLayout ll_top = (LinearLayout) layout
							.findViewById(R.id.ll_top);
					ll_top.setVisibility(View.GONE);
					TextView tv_title = (TextView) layout
							.findViewById(R.id.tv_title);
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText("确定删除吗？");
					Button btn_quxiao = (Button) layout
							.findViewById(R.id.btn_quxiao);
					Button btn_quding = (Button) layout
							.findViewById(R.id.btn_queren);
					// Clearing this flag lets the dialog's window work with the soft keyboard.
					dialog.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					// 确定
					btn_quding.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							// The request carries the record's uid and id as query parameters, and
							// the position captured at bind time tells delete which entry to drop
							// locally.
							String url = "http://appapi.dealerhub.example/"
									+ "api.php?c=Purchase&a=del_qg&uid=" + uid
									+ "&pid="
									+ purchaseDynamicModel.getId();
							delete(url, position);
						}
					});
					// 取消
					btn_quxiao.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});

				}
			});
			// 隐藏删除按钮
			if (!myUid.equals(uid)) {
				holder.dynamic_delete_tv.setVisibility(View.GONE);
			} else {
				holder.dynamic_delete_tv.setVisibility(View.VISIBLE);
			}
			holder.dynamic_jl_date.setText("有效期:"
					+ purchaseDynamicModel.getExp_time());// 设置有效期
			holder.dynamic_tvUserName.setText(purchaseDynamicModel
					.getUsername());// 设置用户名
			holder.dynamic_addr
					.setText(purchaseDynamicModel.getCityID_name());
			holder.dynamic_date.setText(purchaseDynamicModel.getAdd_time());
			holder.dynamic_content_qg.setText("求购:"
					+ purchaseDynamicModel.getBrandID_name() + "  "
					+ purchaseDynamicModel.getSeriesID_name());
			holder.dynamic_content_bz.setText("备注:"
					+ purchaseDynamicModel.getContent());
			ImageLoader.getInstance().displayImage(
					purchaseDynamicModel.getAvatar_url(),
					holder.dynamic_imgheader, options, animateFirstListener);
			// 动态图片
			if (pic != null && pic.size() > 0) {
				holder.ll_images.setVisibility(View.VISIBLE);
				int count = pic.size();
				int columns = 3;// 得到列
				int line;// 得到行
				// Rows are the ceiling of count / 3; for example 4 pictures give 4 / 3 + 1 = 2
				// rows, and 3 pictures give exactly 1.
				if (count % columns == 0) {
					line = count / columns;
				} else {
					line = count / columns + 1;
				}
				// With gridWidth 700 and 2 rows the grid is 700 * 2 / 3 = 466 pixels tall, so each
				// row is about one column wide.
				int height = (gridWidth * line) / columns;
				holder.dynamic_gallery.setNumColumns(columns);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.dynamic_gallery
						.getLayoutParams();
				// 初始化gridview的宽高，因为在listview里面，解决在scrollview里面显示不全的问题
				linearParams.width = gridWidth;// 设置GridView的宽度
				linearParams.height = height;// 光设置宽没有用，还要设置高，不然显示不了多少item
				holder.dynamic_gallery.setLayoutParams(linearParams);
				// A new item adapter is built on every bind and given one row's height (466 / 2 =
				// 233 in the example); line is at least 1 here, so the division is safe.
				holder.dynamic_gallery.setAdapter(new PurchaseItemAdapter(
						context, pic, height / line, uid));
			} else {
				// A null or empty picture list hides the whole image area.
				holder.ll_images.setVisibility(View.GONE);
			}
		}
		return view;
	}

	private class Holder {
		private LinearLayout ll_dy_onclick;//点击头像的布局
		private TextView dynamic_jl_date, dynamic_tvUserName, dynamic_date,
				dynamic_addr, dynamic_delete_tv, dynamic_content_qg,
				dynamic_content_bz;
		private ImageView dynamic_imgheader;
		private LinearLayout ll_images;
		private GridView dynamic_gallery;
		private LinearLayout dynamic_comment;
	}
	
	/**
	 * 删除接口
	 * */
	private void delete(String url, final int position) {
		// The request runs asynchronously, and the list is changed only inside its callbacks.
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Only status 200 removes the row; any other success status leaves the list
				// untouched and shows nothing.
				if (statusCode == 200) {
					Tools.showMsg(context, "删除成功");
					// The record is removed from the same list the caller passed in, then
					// notifyDataSetChanged rebinds every visible row.
					list.remove(position);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// A failed request only shows a message, and the list stays unchanged.
				Tools.showMsg(context, "删除失败");
			}
		});
	}

	/**
	 * 图片首次显示时淡入
	 * */
	public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Holds every URI already animated; the contains check keeps out duplicates, and entries
		 * remain for the adapter's lifetime.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// An image shown again after scrolling or a cache hit is displayed without the
				// fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A 500 ms fade-in, applied only once per URI.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
