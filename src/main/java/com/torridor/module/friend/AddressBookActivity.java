/*
 * Reads the phone's contacts on a background thread, sends them to AttendApi.findUsersByPhoneBook
 * and lists only the contacts the server answers for. getPhoneContacts fills four parallel lists
 * (id, name, number, avatar Uri) with one entry per phone row that has a number. onPostExecute
 * then runs initData on the main thread, which builds a Contact from each index and starts the
 * request. The listener matches each returned ContactStatus to contacts by cid, copies its uid and
 * state onto the match and shows the matches through a ContactsAdapter.
 */
package com.torridor.module.friend;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.utils.ToastUtils;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.adapter.ContactsAdapter;
import com.torridor.model.Contact;
import com.torridor.model.ContactStatus;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpListListener;
import com.torridor.utils.connection.api.AttendApi;

import java.util.ArrayList;
import java.util.List;

public class AddressBookActivity extends BaseActivity {
	private ArrayList<Contact> contacts = new ArrayList<>();
	/**
	 * Contacts that matched a server result, ordered by the server's list; this is what the
	 * adapter displays.
	 */
	private ArrayList<Contact> contactsNew = new ArrayList<>();
	/**
	 * These four lists are parallel: index i in each refers to the same phone row, and
	 * getPhoneContacts appends to all four together.
	 */
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	private ArrayList<Long> mContactsId=new ArrayList<Long>();
	private ArrayList<Uri> mContactsPhonto=new ArrayList<Uri>();
	private static final String[] PHONES_PROJECTION = new String[] {
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID
	};

	/**
	 * Each index must match the position of its column in PHONES_PROJECTION.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;
    private ListView lvContracts;
	private TextView tvEmpty;
	private ContactsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_book);
		initView();

		// The query runs off the main thread; initData runs in onPostExecute so that building
		// contacts and the network call start only after every row has been read.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				getPhoneContacts();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				initData();
			}
		};
		task.execute();
	}

	private void initView(){
		initTop("通讯录");
		lvContracts = (ListView)findViewById(R.id.lv_contacts);
		tvEmpty = (TextView)findViewById(R.id.tv_listEmpty);
		lvContracts.setEmptyView(tvEmpty);
	}

	private void initData(){
		// Bounded by the shorter of two lists, though all four grow together and so have equal
		// length.
		for (int i = 0; i < Math.min(mContactsPhonto.size(), mContactsName.size()); i++) {
			Contact entity = new Contact();
			if(i==0) {
				entity.setShowTop(true);
			}
			entity.setCid(mContactsId.get(i));
			entity.setName(mContactsName.get(i));
			entity.setAvatarUri(mContactsPhonto.get(i));
			// Phone.CONTENT_URI yields one row per number, so a person with two numbers becomes
			// two Contact objects that share one cid, each holding a single number.
			List<String> phone = new ArrayList<>();
			phone.add(mContactsNumber.get(i));
			entity.setMobiles(phone);
			contacts.add(entity);
		}

		AttendApi.findUsersByPhoneBook(this, contacts, listener);
	}

	private void getPhoneContacts() {
		ContentResolver resolver = getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);

		// A null cursor skips the loop and leaves every list empty, so initData sends an empty
		// contact list.
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				//得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				//当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				//得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);

				//得到联系人ID
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

				//得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

				//得到联系人头像Uri
				Uri uri=null;

				//photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
				if(photoid > 0 ) {
					// A positive photo id means the contact has a photo, and the avatar Uri then
					// points at the contact entry built from its contact id.
					uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);
				}
				else {
					// Contacts without a photo get a fixed resource Uri inside this app's package.
					uri=Uri.parse("android.resource://"+getPackageName()+"/2130837591");
				}

				mContactsId.add(contactid);
				mContactsName.add(contactName);
				mContactsNumber.add(phoneNumber);
				mContactsPhonto.add(uri);

			}

			// Closed only after every row has been read.
			phoneCursor.close();
		}
	}

	private HttpListListener<ContactStatus> listener = new HttpListListener<ContactStatus>(ContactStatus.class) {
		@Override
		public void onError(ErrorMsg errorMsg) {
			// A failure only shows the server's message; the list keeps showing its empty view.
			ToastUtils.show(getApplicationContext(),errorMsg.getMessage(), Toast.LENGTH_SHORT);
		}

		@Override
		public void OnSuccess(List<ContactStatus> list) {
			if(list!=null){
				for(int i=0;i<list.size();i++){
					for(int j=0;j<contacts.size();j++){
						// Every contact whose cid matches a result is updated and added, so a
						// person stored with two numbers produces two rows from one server entry.
						if(list.get(i).getCid()==contacts.get(j).getCid()) {
							Contact contact = contacts.get(j);
							contact.setUid(list.get(i).getUid());
							contact.setState(list.get(i).getState());
							contactsNew.add(contact);
						}
					}
				}
				// A new adapter is built on each success; with a null list no adapter is set, and
				// the ListView keeps showing tvEmpty.
				mAdapter = new ContactsAdapter(AddressBookActivity.this, contactsNew);
				lvContracts.setAdapter(mAdapter);
			}
		}

		@Override
		public Context getContext() {
			return AddressBookActivity.this;
		}
	};
	
	public static void launch(Context context) {
		Intent intent = new Intent(context, AddressBookActivity.class);
		context.startActivity(intent);
	}
}
