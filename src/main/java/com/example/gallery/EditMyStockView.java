/*
 * Shows a reorderable, toggleable list of numbered entries stored in the private "mynews"
 * preferences, and saves the user's choices. dataInit reads "tvSetAll", the ordered list of entry
 * indices, and "tvSet", the checked subset. It builds aligned code and name lists that the adapter
 * then shares and edits in place. Clicking the save text rebuilds both strings from the adapter's
 * current order and toggle states, then opens MainActivity.
 */
package com.example.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.testgallary.R;

import java.util.ArrayList;

public class EditMyStockView extends Activity {

	private DragListView mShowAll;

	private EditListAdapter mSelectAdapter;
	private TextView tv;

	/**
	 * Each code is "<index>_<flag>", where flag 1 means the row's toggle is checked; mNameData
	 * holds the matching display name at the same position.
	 */
	private ArrayList<String> mCodeData = new ArrayList<String>();
	private ArrayList<String> mNameData = new ArrayList<String>();

	private int[] idarr = Const.idarr;
	private String[] textarr = Const.textarr;

	private String defaultTvSet = Const.defaultTvSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dzh_delete_win);

		mShowAll = (DragListView) findViewById(R.id.dzh_del_win_show_all);
		tv = (TextView) findViewById(R.id.saveTvSet);
		dataInit();
		System.out.println(mShowAll == null);
		mSelectAdapter = new EditListAdapter(this);
		mSelectAdapter.updateData(mCodeData, mNameData);

		mShowAll.setAdapter(mSelectAdapter);
	}

	/**
	 * The lists are cleared first, so a repeat call rebuilds them rather than appending.
	 */
	public void dataInit() {
		mCodeData.clear();
		mNameData.clear();
		SharedPreferences sp = this.getSharedPreferences("mynews",
				Context.MODE_PRIVATE);
		String tvSetAll = sp.getString("tvSetAll", "");
		String tvSet = sp.getString("tvSet", "");
		// An empty "tvSetAll" means nothing was saved yet, so the default set is persisted and
		// then used.
		if (tvSetAll.equals("")) {
			Editor editor = sp.edit();
			editor.putString("tvSetAll", Const.defaultTvSet);
			editor.commit();
			tvSetAll = Const.defaultTvSet;
		}
		String[] tvSetAllList = tvSetAll.split(",");

		for (int i = 0; i < tvSetAllList.length; i++) {
			int tvNum = Integer.parseInt(tvSetAllList[i]);
			// entry 14 is always appended on save and never shown in the list
			if (tvNum != 14) {
				// Wrapping both sides in commas makes the match whole-token: with tvSet "14,5",
				// tvNum 1 searches ",1," in ",14,5," and finds nothing, giving "1_0", while tvNum
				// 5 gives "5_1".
				if (("," + tvSet + ",").indexOf("," + tvNum + ",") >= 0)
					mCodeData.add(tvNum + "_" + "1");
				else
					mCodeData.add(tvNum + "_" + "0");
				mNameData.add(textarr[tvNum]);
			}
		}

		// The save listener is attached here, so dataInit must run after tv is found.
		tv.setOnClickListener(listener);
	}

	private void startMainActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int count = mSelectAdapter.getCount();
			String tvSet = "";
			String tvSetAll = "";
			for (int i = 0; i < count; i++) {
				// A fresh row is built with a null convertView for each position, so its name and
				// toggle reflect mShowCodeData rather than any on-screen view.
				View view = mSelectAdapter.getView(i, null, null);
				TextView tv = (TextView) view
						.findViewById(R.id.dzh_delete_item_name);
				ToggleButton delete = (ToggleButton) view
						.findViewById(R.id.dzh_delete_item_delete);
				String tvString = tv.getText().toString();
				int value = 0;
				// The row name is mapped back to its first matching index in textarr; a name with
				// no match is saved as 0.
				for (int j = 0; j < textarr.length; j++) {
					if (textarr[j].equals(tvString)) {
						value = j;
						break;
					}
				}
				// Rows [5_1, 3_0] produce tvSetAll "5,3,14" and tvSet "5,14" once 14 is appended
				// below.
				tvSetAll += value + ",";
				if (delete.isChecked()) {
					tvSet += value + ",";
				}
			}
			SharedPreferences sp = getSharedPreferences("mynews",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("tvSet", tvSet + "14");
			editor.putString("tvSetAll", tvSetAll + "14");
			editor.commit();
			// After the commit, MainActivity is started and this activity finishes, so Back does
			// not return to the editor.
			startMainActivity();
		}
	};

	/**
	 * Adapter over two parallel lists; every mutator changes both lists at the same positions so
	 * codes and names stay aligned.
	 */
	class EditListAdapter extends BaseAdapter {

		private Context mContext;

		private LayoutInflater mInflater;

		private ArrayList<String> mShowCodeData = new ArrayList<String>();
		private ArrayList<String> mShowNameData = new ArrayList<String>();

		public EditListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mShowCodeData.size();
		}

		@Override
		public String[] getItem(int position) {
			return new String[] { mShowCodeData.get(position),
					mShowNameData.get(position) };
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) {
			String itemCodeName = mShowCodeData.get(pos);
			String itemSymbolName = mShowNameData.get(pos);

			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.dzh_delete_win_item,
						null);
				viewHolder = new ViewHolder();

				viewHolder.name = (TextView) convertView
						.findViewById(R.id.dzh_delete_item_name);
				viewHolder.move = (ImageView) convertView
						.findViewById(R.id.move_item);
				viewHolder.delete = (ToggleButton) convertView
						.findViewById(R.id.dzh_delete_item_delete);

				String tvString = viewHolder.name.getText().toString();
				for (int j = 0; j < textarr.length; j++) {
					if (textarr[j].equals(tvString)) {
					}
				}

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (itemCodeName.equals(""))
				viewHolder.move.setBackgroundColor(getResources().getColor(
						R.color.sc_black));
			else
				viewHolder.move.setBackgroundResource(R.drawable.edit_move);

			if (itemCodeName != null) {

				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						ToggleButton delete = (ToggleButton) v;
						// Strips the flag, turning "5_1" into "5_", then appends the toggle's new
						// state, so the saved order and selection can be read back from
						// mShowCodeData.
						String onData = mShowCodeData.get(pos).replace("_0", "_")
								.replace("_1", "_");
						if (delete.isChecked()) {
							mShowCodeData.set(pos, onData + "1");
						} else {
							mShowCodeData.set(pos, onData + "0");
						}
					}
				};

				viewHolder.name.setText(itemSymbolName);
				// Any code containing "_0" is shown unchecked; all others are shown checked.
				if (itemCodeName.indexOf("_0") >= 0) {
					viewHolder.delete.setChecked(false);
				} else {
					viewHolder.delete.setChecked(true);
				}
				viewHolder.delete.setOnClickListener(listener);
			}

			return convertView;
		}

		/**
		 * Swaps the row with the one above in both lists; position 0 is left unchanged.
		 */
		public void up(int pos) {
			if (pos != 0) {
				String codeUpData = mShowCodeData.get(pos);
				String codeDownData = mShowCodeData.get(pos - 1);
				mShowCodeData.set(pos, codeDownData);
				mShowCodeData.set(pos - 1, codeUpData);
				String nameUpData = mShowNameData.get(pos);
				String nameDownData = mShowNameData.get(pos - 1);
				mShowNameData.set(pos, nameDownData);
				mShowNameData.set(pos - 1, nameUpData);
				notifyDataSetChanged();
			}
		}

		/**
		 * Swaps the row with the one below; the last row is left unchanged.
		 */
		public void down(int pos) {
			if (pos != mShowCodeData.size() - 1) {
				String codeDownData = mShowCodeData.get(pos);
				String codeUpData = mShowCodeData.get(pos + 1);
				mShowCodeData.set(pos, codeUpData);
				mShowCodeData.set(pos + 1, codeDownData);
				String nameDownData = mShowNameData.get(pos);
				String nameUpData = mShowNameData.get(pos + 1);
				mShowNameData.set(pos, nameUpData);
				mShowNameData.set(pos + 1, nameDownData);
				notifyDataSetChanged();
			}
		}

		public void deleteItem(int pos) {
			// Positions past the end are ignored.
			if (pos <= mShowCodeData.size() - 1) {
				mShowCodeData.remove(pos);
				mShowNameData.remove(pos);
				notifyDataSetChanged();
			}
		}

		public void deleteAll() {
			mShowCodeData.clear();
			mShowNameData.clear();
			notifyDataSetChanged();
		}

		public void updateData(ArrayList<String> codeDate,
				ArrayList<String> nameData) {
			// The lists are stored by reference, not copied, so later edits here also change the
			// activity's mCodeData and mNameData.
			mShowCodeData = codeDate;
			mShowNameData = nameData;
			notifyDataSetChanged();
		}

		public void remove(String[] item) {
			// Removal is by value: the first equal code and the first equal name are removed, each
			// independently.
			mShowCodeData.remove(item[0]);
			mShowNameData.remove(item[1]);
			notifyDataSetChanged();
		}

		public void insert(String[] item, int pos) {
			// Both lists receive the item at the same position, shifting later rows down by one.
			mShowCodeData.add(pos, item[0]);
			mShowNameData.add(pos, item[1]);
			notifyDataSetChanged();
		}

		public class ViewHolder {
			TextView name;
			TextView code;
			ImageView move;
			ToggleButton delete;
		}
	}
}
