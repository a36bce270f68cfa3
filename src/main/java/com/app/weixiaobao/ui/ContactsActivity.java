/*
 * Reads every phone contact's display name and number once into a list, shows them as two-line
 * rows and, when one is tapped, returns its number to the caller. The caller's request code comes
 * back unchanged, so the caller can tell which row asked. The title is built from the relation
 * code in the "station" extra, looked up in AppSetting.STATION_MAP.
 */
package com.app.weixiaobao.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.app.weixiaobao.R;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录: the phone's contacts; the tapped one's number goes back as extra "phone" to the request
 * code that opened this screen (FamilyAddActivity's row). Extra station: the relation, for the
 * title.
 */
public class ContactsActivity extends BaseActivity {

	private List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_activity);
		// A code missing from the map gives null, which String.format writes into the title as
		// "null".
		String station = AppSetting.STATION_MAP.get(getIntent().getStringExtra("station"));
		setHeadTitle(String.format(getString(R.string.contacts_title), station));
		// The projection fixes the column order the loop below relies on: index 0 is the name,
		// index 1 the number.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor leaves the list empty, and the screen then shows no rows.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Map<String, String> contact = new HashMap<String, String>();
				contact.put("name", cursor.getString(0));
				contact.put("phone", cursor.getString(1));
				contacts.add(contact);
			}
			// The cursor is closed once all rows are copied into plain maps, which the list keeps
			// showing.
			cursor.close();
		}
		ListView listView = (ListView) findViewById(R.id.contacts_lv);
		// Each map's "name" goes into text1 and its "phone" into text2 of the built-in two-line
		// row.
		listView.setAdapter(new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_2,
				new String[] { "name", "phone" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The position indexes the same list the adapter shows, so it picks the tapped
				// contact's number.
				data.putExtra("phone", contacts.get(position).get("phone"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected int getBackBtnResId() {
		return R.drawable.back_btn;
	}
}
