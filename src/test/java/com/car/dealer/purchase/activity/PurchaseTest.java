/*
 * Tests of the 洽谈 tab, the friend invitations built on the phone's contacts, and purchase
 * requests. PhoneContacts is registered under the contacts authority, so the app reads a fixed
 * three-person address book. request() posts a purchase straight through call(), the way the
 * publish screen does. chitchat opens the tab and idles the main looper so the fragment's views
 * exist; purchases waits for the unread badge and opens the hub; open starts one of its lists;
 * rows waits for a given number of requests plus the header. backend.down and backend.refusal make
 * the server fail or turn requests down.
 */
package com.car.dealer.purchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.car.dealer.activity.ChitchatFragment;
import com.car.dealer.activity.MarketTest;
import com.car.dealer.activity.RequestAddReceivedActivity;
import com.car.dealer.photo.activity.PhotoActivity1;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.example.cardealer.AppTestBase;
import com.example.cardealer.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 洽谈 tab and the phone's contacts, purchase requests, publishing one. */
public class PurchaseTest extends AppTestBase {

	/** The phone's address book: id, name, mobile number. */
	public static class PhoneContacts extends DeviceProvider {
		/**
		 * The third person's number is that of the member who logs in, which is the case that
		 * triggers the refusal to add oneself.
		 */
		static final String[][] PEOPLE = { { "1", "老王", "12300000002" }, { "2", "小李", "12300000009" }, { "3", "我", "12300000001" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Photo queries get a single row holding one PNG blob.
			if (uri.getPath().endsWith(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
				ByteArrayOutputStream photo = new ByteArrayOutputStream();
				// An 8 by 8 bitmap compressed to PNG at quality 100 gives the bytes of that blob.
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
				cursor.addRow(new Object[] { photo.toByteArray() });
				return cursor;
			}
			for (String[] person : PEOPLE) {
				// The contacts list gets id and name for every person.
				if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
					cursor.addRow(new Object[] { Integer.parseInt(person[0]), person[1] });
				} else if (selection != null && selection.endsWith("=" + person[0])) {
					cursor.addRow(new Object[] { person[2], ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE });
				}
			}
			return cursor;
		}
	}

	/** A request posted by a member as the publish screen posts it. */
	private static void request(String uid, String type, String friends) throws Exception {
		// The "+" in the content stands for a space in form encoding.
		call("c=Purchase&a=add_purchase&uid=" + uid + "&brandID=1&seriesID=11&brandID_name=aodi&seriesID_name=A4L&content=want+one&day=10&type="
				+ type + "&friends=" + friends, null);
	}

	/** The main screen's 洽谈 tab. */
	private static View chitchat(Activity main) {
		main.findViewById(R.id.btn_chitchat).performClick();
		// Idling runs the pending fragment transaction, so the tab's views can be found.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main.findViewById(R.id.fragment_container);
	}

	/** The rows of a purchase list once it shows that many requests. */
	private static ListView rows(DymanicPurchaseActivity list, int requests) {
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.dynamic_listview)).getRefreshableView();
		// The header counts as one row: rows(list, 10) waits for 11.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == requests + 1);
		return rows;
	}

	/** Opens a list of the purchase tab (hy, tc, yd, wd). */
	private static DymanicPurchaseActivity open(Activity purchases, int row) {
		purchases.findViewById(row).performClick();
		// Consumes the intent that the tap started, so each open needs its own tap.
		return start(shadowOf(purchases).getNextStartedActivity(), DymanicPurchaseActivity.class);
	}

	@Test
	public void contactsFriendsAndInvitations() throws Exception {
		// The provider must be registered before login so that the tab's first read finds it.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		String friend = registerMember("12300000002", "pass123");
		Activity main = loggedIn("12300000001", "pass123");
		ListView contacts = chitchat(main).findViewById(R.id.lv_friends);
		assertEquals(3, contacts.getAdapter().getCount());

		// Position 2 is the member's own number, position 0 a registered member, and position 1
		// someone with no account, who gets an invitation dialog.
		contacts.getAdapter().getView(2, null, contacts).findViewById(R.id.btn_add_friend).performClick();
		waitFor(() -> "不能添加自己".equals(ShadowToast.getTextOfLatestToast()));
		contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.btn_add_friend).performClick();
		waitFor(() -> "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
		contacts.getAdapter().getView(1, null, contacts).findViewById(R.id.btn_add_friend).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_queren).performClick();
		waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));

		// the friend accepts on their device and posts a request for their friends
		start(logIn(launch(), "12300000002", "pass123"), MainActivity.class);
		// Accepts the invitation as the friend, using member 2's ID.
		EMContactManager.getInstance().acceptInvitation(backend.member("2").get("ID").toString());
		// A type "1" request sent to friend id 2.
		request(friend, "1", "2");
		main = start(logIn(launch(), "12300000001", "pass123"), MainActivity.class);
		contacts = chitchat(main).findViewById(R.id.lv_friends);
		contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.btn_add_friend).performClick();
		waitFor(() -> "此用户已是你的好友".equals(ShadowToast.getTextOfLatestToast()));

		TextView badge = main.findViewById(R.id.iv_chitchat_purchase);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString()); // the friend's request counts in 好友 and 异地
		Activity purchases = purchases(main);
		waitFor(() -> "1".equals(((TextView) purchases.findViewById(R.id.tv_haoyoutixing)).getText().toString()));
		DymanicPurchaseActivity friends = open(purchases, R.id.purchase_py);
		rows(friends, 1);
		// Opening the friends list resets the static count to "0".
		assertEquals("0", ChitchatFragment.haoyou);

		// the back key leaves the hub for the tab
		purchases.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		purchases.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(purchases.isFinishing());
	}

	/** The 洽谈 tab's 求购信息 entry, tapped once the unread counts have arrived. */
	private static PurchaseActivity purchases(Activity main) {
		TextView badge = main.findViewById(R.id.iv_chitchat_purchase);
		waitFor(() -> badge.getText().length() > 0);
		main.findViewById(R.id.chitchat_purchase).performClick();
		return start(shadowOf(main).getNextStartedActivity(), PurchaseActivity.class);
	}

	@Test
	public void purchaseListsPagesDeleteAndRows() throws Exception {
		String other = registerMember("12300000003", "pass123");
		// The other member is put in city 101, the same city as the logged-in member is given
		// below.
		call("c=member&a=modifymember&userid=" + other + "&cityID=101&city=%E4%B8%9C%E5%9F%8E%E5%8C%BA", null);
		// Eleven requests are more than the ten the city list shows on its first page.
		for (int i = 0; i < 11; i++) {
			request(other, "2", "");
		}
		Activity main = loggedIn("12300000001", "pass123");
		String me = backend.member("2").get("ID").toString();
		call("c=member&a=modifymember&userid=" + me + "&cityID=101", null);
		request(me, "1", "");
		chitchat(main);
		Activity purchases = purchases(main);
		waitFor(() -> "11".equals(((TextView) purchases.findViewById(R.id.tv_tongchengtixing)).getText().toString()));

		DymanicPurchaseActivity city = open(purchases, R.id.purchase_tc);
		ListView list = rows(city, 10);
		// The list is moved to its last item and populated so that the drag from y 600 to 100
		// pulls it up to load the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(list).populateItems();
		View pull = city.findViewById(R.id.dynamic_listview);
		long now = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		// The eleventh request arrives with the all-loaded toast.
		rows(city, 11);
		assertEquals("数据已全部加载完毕", ShadowToast.getTextOfLatestToast());
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.dynamic_imgheader).performClick();
		// The poster's avatar opens their page with the poster's uid as userId.
		assertEquals(other, start(shadowOf(city).getNextStartedActivity(), RequestAddReceivedActivity.class).getIntent().getStringExtra("userId"));
		row.findViewById(R.id.ll_dy_onclick).performClick();
		start(shadowOf(city).getNextStartedActivity(), ChatActivity.class);

		DymanicPurchaseActivity mine = open(purchases, R.id.purchase_wd);
		View own = rows(mine, 1).getAdapter().getView(1, null, rows(mine, 1));
		own.findViewById(R.id.dynamic_delete_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_queren).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Twelve requests minus the deleted own one leaves eleven.
		assertEquals(11, backend.purchaseRequests());
	}

	@Test
	public void publishRequestWithPhotos() throws Exception {
		Activity main = loggedIn("12300000001", "pass123");
		albumPhoto("a.jpg");
		albumPhoto("b.jpg");
		albumPhoto("c.jpg");
		albumPhoto("d.jpg");
		chitchat(main);
		DymanicPurchaseActivity mine = open(purchases(main), R.id.purchase_wd);
		mine.findViewById(R.id.btn_fb_purchase).performClick();
		FabuQiugouActivity publish = start(shadowOf(mine).getNextStartedActivity(), FabuQiugouActivity.class);
		pickBrand(publish, R.id.rl_pinpaichexing);
		((EditText) publish.findViewById(R.id.fabuqiugou_et)).setText("求购");
		// "求购" is refused as shorter than five characters.
		publish.findViewById(R.id.btn_submit).performClick();
		assertEquals("车辆描述不应小于5个字", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.fabuqiugou_et)).setText("求购一台白色奥迪A4L");

		// the album: three pictures, a fourth is refused
		GridView photos = publish.findViewById(R.id.gv_car_photo);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.btn_add).performClick();
		popupItem(R.id.rl_xiangce);
		ShadowActivity.IntentForResult request = shadowOf(publish).getNextStartedActivityForResult();
		PhotoActivity1 album = start(request.intent, PhotoActivity1.class);
		GridView grid = album.findViewById(R.id.id_gridView);
		// Four taps on the grid; the fourth is refused by the album.
		for (int i = 0; i < 4; i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
		}
		assertEquals("最多选3张照片", ShadowToast.getTextOfLatestToast());
		album.findViewById(R.id.btn_submit).performClick();
		// The album answers with its result code and no data.
		shadowOf(publish).receiveResult(request.intent, shadowOf(album).getResultCode(), null);
		assertEquals(4, photos.getAdapter().getCount()); // three photos and the add cell

		publish.findViewById(R.id.btn_submit).performClick();
		waitFor(publish::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Three pictures are stored for request 1.
		assertEquals(3, backend.purchasePictures("1"));
		mine = open(purchases(main), R.id.purchase_wd);
		rows(mine, 1);
	}

	@Test
	public void emptiedOrFailedListAndFailedOrRefusedPublishing() throws Exception {
		Activity main = loggedIn("12300000001", "pass123");
		String me = backend.member("1").get("ID").toString();
		request(me, "1", "");
		chitchat(main);
		DymanicPurchaseActivity mine = open(purchases(main), R.id.purchase_wd);
		ListView list = rows(mine, 1);
		PullToRefreshListView pull = mine.findViewById(R.id.dynamic_listview);
		// deleted on another device: pulled down, the list shows no row
		call("c=Purchase&a=del_qg&pid=1&uid=" + me, null);
		MarketTest.pull(pull, true);
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		// Only the header is left.
		assertEquals(1, list.getCount());
		// the server fails: the refresh ends with a message
		backend.down = true;
		MarketTest.pull(pull, true);
		waitFor(() -> "请检查网络设置!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pull.isRefreshing());
		backend.down = false;

		// publishing: the server fails, then turns the request down; the screen is free again each time
		mine.findViewById(R.id.btn_fb_purchase).performClick();
		FabuQiugouActivity publish = start(shadowOf(mine).getNextStartedActivity(), FabuQiugouActivity.class);
		pickBrand(publish, R.id.rl_pinpaichexing);
		((EditText) publish.findViewById(R.id.fabuqiugou_et)).setText("求购一台白色奥迪A4L");
		// The same network toast already appeared above, so without this reset the wait could end
		// at once.
		ShadowToast.reset();
		backend.down = true;
		publish.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "请检查网络设置!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		backend.down = false;
		// The server turns the request down with this text, and the screen shows it as a toast.
		backend.refusal = "发布失败";
		publish.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		// The dialog is closed and the screen stays open, so publishing can be tried again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(publish.isFinishing());
	}
}
