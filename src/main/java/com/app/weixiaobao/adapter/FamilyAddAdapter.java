/*
 * Edits the family-member list, where each row has a name, a relation to the baby, a phone number
 * and a delete button. Relations are offered from a pool of six Chinese relation names; a tap on a
 * row's relation opens a dialog that lists only the names no member holds yet, and the choice is
 * stored as a code through AppSetting's reverse map. A phone tap requires a relation and then
 * opens ContactsActivity for a result, using the row position as the request code. Deleting a
 * member puts its relation back into the pool.
 */
package com.app.weixiaobao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.base.WxbBaseAdapter;
import com.app.weixiaobao.bean.UsersBean;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.ContactsActivity;
import com.app.weixiaobao.ui.FamilyAddActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 亲人列表
 * 
 */
public class FamilyAddAdapter extends WxbBaseAdapter<UsersBean> {

	/**
	 * The pool of relation display names still on offer; it is pruned each time the relation
	 * dialog opens and refilled when a relation is replaced or its member deleted.
	 */
	private List<String> stationList = new ArrayList<String>();
	/**
	 * Maps each bound position to its row's phone TextView; because rows are recycled, one
	 * TextView can be stored under several positions.
	 */
	public Map<Integer, TextView> phoneViews = new HashMap<Integer, TextView>();

	public FamilyAddAdapter(Context mContext, AQuery aq) {
		super(mContext, aq);
		stationList.add("爸爸");
		stationList.add("妈妈");
		stationList.add("爷爷");
		stationList.add("奶奶");
		stationList.add("外公");
		stationList.add("外婆");
	}
	
	public List<UsersBean> getDatas() {
		return this.list;
	}

	@Override
	public UsersBean getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ShowToast", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.img_family_add, null);
			holder.name = (TextView) convertView.findViewById(R.id.family_add_item_name);
			holder.station = (TextView) convertView.findViewById(R.id.family_add_item_station);
			holder.phone = (TextView) convertView.findViewById(R.id.family_add_item_phone);
			holder.del = convertView.findViewById(R.id.family_add_item_del);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final UsersBean userBean = getItem(position);
		holder.name.setText(userBean.getBabyname());
		if (!TextUtils.isEmpty(userBean.getStation())) {
			// Stored stations are codes; STATION_MAP turns a code into the display name shown
			// here.
			holder.station.setText(AppSetting.STATION_MAP.get(userBean.getStation()));
		} else {
			holder.station.setText("亲人");
		}
		phoneViews.put(position, holder.phone);
		holder.phone.setText(userBean.getMobile());
		// The text shown at bind time is kept, so the replaced relation can be returned to the
		// pool after a new one is picked.
		final String oldStation = holder.station.getText().toString();
		holder.station.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (UsersBean member : list) {
					// Every relation held by a member is removed from the pool, so with 爸爸 and 妈妈
					// taken the dialog offers only 爷爷, 奶奶, 外公 and 外婆.
					stationList.remove(AppSetting.STATION_MAP.get(member.getStation()));
				}
				if (stationList.isEmpty()) {
					Toast.makeText(mContext, "您已经添加了所有成员", Toast.LENGTH_LONG).show();
				} else {
					String[] items = stationList.toArray(new String[stationList.size()]);
					new MaterialDialog.Builder(mContext)
					.items(items)
					.itemsGravity(GravityEnum.CENTER)
					.itemsCallback(new MaterialDialog.ListCallback() {
						
						@Override
						public void onSelection(MaterialDialog materialDialog,
								View view, int which, CharSequence charSequence) {
							// The placeholder 亲人 is not a real relation, so it never goes into the
							// pool.
							if (!"亲人".equals(oldStation)) {
								stationList.add(oldStation);
							}
							// The chosen display name is turned back into a station code before it
							// is stored.
							userBean.setStation(AppSetting.STATION_REVERSE_MAP.get(charSequence.toString()));
							notifyDataSetChanged();
						}
					}).show();
				}
			}
		});
		// INVISIBLE rather than GONE keeps the row's layout steady while hiding delete when only
		// one member is left.
		holder.del.setVisibility(getCount() == 1 ? View.INVISIBLE : View.VISIBLE);
		holder.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list.remove(userBean);
				// The deleted member's relation goes back into the pool, unless it is still there
				// (no dialog has pruned it yet) or the member had none.
				String station = AppSetting.STATION_MAP.get(userBean.getStation());
				if (station != null && !stationList.contains(station)) {
					stationList.add(station);
				}
				notifyDataSetChanged();
			}
		});
		holder.phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(userBean.getStation())) {
					Toast.makeText(mContext, "请选择和宝贝的关系！", Toast.LENGTH_LONG).show();
				} else {
					// The chosen station code travels with the intent under the key "station".
					Intent intent = new Intent(mContext, ContactsActivity.class);
					intent.putExtra("station", userBean.getStation());
					((FamilyAddActivity)mContext).startActivityForResult(intent,
							position
							);
				}
			}
		});

		return convertView;
	}

	class Holder {
		TextView name;
		TextView station;
		TextView phone;
		View del;
	}

}
