/*
 * Reads the device address book through the ContentResolver taken from the given Context and
 * builds FriendInfo entries with id, name, cleaned mobile number and photo. getContacts walks all
 * contacts and, for each one, runs a phone query and a photo lookup, skipping contacts whose phone
 * lookup yields no number.
 */
package com.car.dealer.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.car.dealer.entity.FriendInfo;
import com.car.dealer.entity.PhoneInfo;

import java.io.InputStream;
import java.util.ArrayList;

public class ContentProviderUtil {
	private ContentResolver cr;

	public ContentProviderUtil(Context context){
		cr = context.getContentResolver();
	}

	/**
	 * 获取通讯录
	 * 
	 * @return
	 */
	public ArrayList<FriendInfo> getContacts() {
		// Stays null when the contacts query returns no cursor, so callers must handle null as
		// well as an empty list.
		ArrayList<FriendInfo> friendInfos = null;
		// 获得联系人的ID号
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		String[] projection = {ContactsContract.Contacts._ID,ContactsContract.Contacts.DISPLAY_NAME};
		Cursor c = cr.query(uri, projection, null, null, null);
		if(c != null){
			friendInfos = new ArrayList<FriendInfo>();
			while(c.moveToNext()){
				FriendInfo friendInfo = new FriendInfo();
				friendInfo.setContactId(c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID)));
				friendInfo.setName(c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
				
				//判断通讯录中是否有电话，如果有电话继续，无则退出此次循环
				String phone = getPhone(friendInfo.getContactId()).getPhone();
				// getPhone returns a blank PhoneInfo when no mobile-type number exists, so
				// contacts with only home or work numbers are skipped too.
				if(phone == null || "".equals(phone)){
					continue;
				}
				// Removes dashes and spaces, e.g. "138-1234 5678" becomes "13812345678"; other
				// characters such as "+" stay.
				phone = phone.replace("-", "").replace(" ", "");
				
				friendInfo.setPhone(phone);
				friendInfo.setPhoto(getPhoto(friendInfo.getContactId()));
				LogUtil.i("info", "----->"+friendInfo);
				friendInfos.add(friendInfo);
			}
			c.close();
		}
		return friendInfos;
	}

	/**
	 * 根据查询出来的联系人ID号查询好友的电话号码
	 * 
	 * @param contactId
	 * @return
	 */
	private PhoneInfo getPhone(int contactId) {
		// Returned unchanged when the contact has no mobile-type row.
		PhoneInfo phoneInfo = new PhoneInfo();
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.TYPE};
		Cursor resultCursor = cr.query(uri, projection,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
		if (resultCursor != null) {
			while (resultCursor.moveToNext()) {
				PhoneInfo phone = new PhoneInfo();
				phone.setPhone(resultCursor.getString(resultCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				phone.setType(resultCursor.getInt(resultCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
				// Only mobile-type rows are kept, and a later one overwrites an earlier one, so
				// with two mobile numbers the last row read wins.
				if (ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE == phone.getType())
					phoneInfo = phone;
			}
			resultCursor.close();
		}
		return phoneInfo;
	}
	
	/**
	 * 根据联系人 id获取通讯录的头像
	 * 
	 * @param id
	 */
	public Bitmap getPhoto(int id){
		InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(
				cr,ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,id));
		Bitmap photo = BitmapFactory.decodeStream(is);
		return photo;
	}
}
