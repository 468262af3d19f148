/*
 * Fragment that draws activity history as a bar chart in a Gallery, one bar per day, per seven-day
 * span or per month, with totals for distance, calories and running time above it.
 * select_show_type empties item_list and HashMap_datetime, adds one empty slot per period to both,
 * and then calls query_local. query_local reads the stored records from History_db, adds their
 * distance, runtime, calories and steps into the matching slots and selects the latest slot that
 * has distance. Three AsyncTask classes do the network work: one loads the totals, one downloads
 * records when the local store is empty, and one uploads records that no_up still lists. A
 * receiver is registered in onCreateView and unregistered in onDestroy, and it reruns these steps
 * on the Login, outLogin and NoUploadData broadcasts.
 */
package com.sollerix.history;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerix.db.HistorySum_db;
import com.sollerix.db.HistoryTemp_db;
import com.sollerix.db.History_db;
import com.sollerix.net.NetConnect;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Covers the API-level and date-format lint warnings for everything in this fragment, including
 * the SimpleDateFormat built in query_local.
 */
@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class HistoryFragment extends Fragment implements AdapterView.OnItemSelectedListener {
	// The ordinal also places the red tab underline, at ordinal times a third of the screen width,
	// so the constants must keep the order of the day, week and month labels.
	public enum ShowTy {
		SHOW_DAY, SHOW_WEEK, SHOW_MONTHER
	}

	// Holds the chart slots in time order, and HistoryAdapter reads it by position. It is rebuilt
	// by select_show_type and emptied in onPause, so it holds nothing between pause and resume.
	List<HistoryItemEntity> item_list = new ArrayList<HistoryItemEntity>();
	// Maps a period key to its slot in item_list. Keys are "yyyy-MM-dd" for day and week slots and
	// "yyyy-MM" for month slots, and query_local must build the same form to find a slot.
	HashMap<String, HistoryItemEntity> HashMap_datetime = new HashMap<String, HistoryItemEntity>();
	// Holds the date label that is currently red, so the next selection can set it back to gray2.
	TextView textDateSelected = null;;
	private Gallery gallery;
	View line_red;
	int progress = 0;
	View view;
	String year, month, day, week, km, hour, minute, kcal, unit_steps;
	Context mContext = null;
	TextView text_day, text_month, text_week, distance_count_text,
			calories_count_text, runtime_count_text, text_app_used,
			distance_unite;
	LinearLayout data_deail;
	// Holds the highlighted bar. It is only replaced when the newly selected slot has a distance
	// above zero, so selecting an empty slot clears the old highlight and sets no new one.
	HistoryColumn selectHistoryColumn;
	History_db db;
	private NetConnect mConnect = null;
	HistoryAdapter historyAdapter;
	SharedPreferences share = null;
	SetupUtil setupUtil;
	// Holds the raw records that query_local last read for the current uid, or for "0" when logged
	// out. setDay counts used days from this list.
	List<HistoryItemEntity> item_list2 = null;
	// Holds the current view. The adapter reads it to scale bars, query_local reads it to choose
	// the summing path, and only select_show_type changes it.
	ShowTy showty = ShowTy.SHOW_WEEK;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment must be added with a parent container, because a null container throws
		// here.
		mContext = container.getContext();
		view = inflater.inflate(R.layout.history, container, false);
		setupUtil = new SetupUtil(mContext);
		// init must run after the layout is inflated, because it looks up every widget in view.
		init();
		intentFilter();
		return view;
	}

	// Starts the week label in red to match the SHOW_WEEK default of showty. share must be set
	// before loadTempHistory, which reads the uid from it.
	protected void init() {
		year = getResources().getString(R.string.year);
		month = getResources().getString(R.string.month);
		day = getResources().getString(R.string.day);
		week = getResources().getString(R.string.week);

		km = getResources().getString(R.string.km);
		hour = getResources().getString(R.string.hour);
		minute = getResources().getString(R.string.minute);
		kcal = getResources().getString(R.string.kcal_unit);
		unit_steps = getResources().getString(R.string.steps);// Unit

		distance_unite = (TextView) view.findViewById(R.id.distance_unite);
		text_day = (TextView) view.findViewById(R.id.text_day);
		text_day.setOnClickListener(new ClickEvent());
		text_week = (TextView) view.findViewById(R.id.text_week);
		text_week.setTextColor(getResources().getColor(R.color.red_title));
		text_week.setOnClickListener(new ClickEvent());
		text_month = (TextView) view.findViewById(R.id.text_month);
		text_month.setOnClickListener(new ClickEvent());
		line_red = view.findViewById(R.id.line_red);
		data_deail = (LinearLayout) view.findViewById(R.id.data_deail);
		data_deail.setOnClickListener(new ClickEvent());
		runtime_count_text = (TextView) view.findViewById(R.id.runtime_text);
		distance_count_text = (TextView) view.findViewById(R.id.distance_text);
		calories_count_text = (TextView) view.findViewById(R.id.calories_text);
		text_app_used = (TextView) view.findViewById(R.id.text_app_used);
		gallery = (Gallery) view.findViewById(R.id.gallery);

		db = new History_db(getActivity());
		historyAdapter = new HistoryAdapter(getActivity());

		gallery.setUnselectedAlpha(100);
		gallery.setAdapter(historyAdapter);
		gallery.setSelection(item_list.size() - 1);
		gallery.setOnItemSelectedListener(this);
		mConnect = new NetConnect(getActivity());
		// This "login" preference file gives the uid and username that Update_local_data sends,
		// and the uid that loadTempHistory reads.
		share = getActivity().getSharedPreferences("login",
				Context.MODE_PRIVATE);
		loadTempHistory();
	}

	// One listener class serves four views. The detail row opens HistoryListActivity. Each of the
	// three tab labels turns itself red, turns the other two gray6 and switches the chart view.
	class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == data_deail) {
				Intent intent = new Intent(mContext, HistoryListActivity.class);
				mContext.startActivity(intent);
			} else if (v == text_day) {
				text_day.setTextColor(getResources().getColor(
						R.color.red_title));
				text_week.setTextColor(getResources().getColor(R.color.gray6));
				text_month
						.setTextColor(getResources().getColor(R.color.gray6));
				select_show_type(ShowTy.SHOW_DAY);
			} else if (v == text_week) {
				text_day.setTextColor(getResources().getColor(R.color.gray6));
				text_week
						.setTextColor(getResources().getColor(R.color.red_title));
				text_month
						.setTextColor(getResources().getColor(R.color.gray6));
				select_show_type(ShowTy.SHOW_WEEK);
			} else if (v == text_month) {
				text_day.setTextColor(getResources().getColor(R.color.gray6));
				text_week.setTextColor(getResources().getColor(R.color.gray6));
				text_month.setTextColor(getResources().getColor(
						R.color.red_title));
				select_show_type(ShowTy.SHOW_MONTHER);
			}
		}
	}

	// The Gallery can report a selection with a null view, for example while it has no children,
	// and that case is skipped. Otherwise the red date colour and the bar highlight move from the
	// previous view to this one.
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (view != null) {
			HistoryItemEntity history_datetime = item_list.get(position);
			if (textDateSelected != null) {
				textDateSelected.setTextColor(getResources()
						.getColor(R.color.gray2));
			}
			textDateSelected = (TextView) view.findViewById(R.id.date_item);
			textDateSelected.setTextColor(Color.RED);
			if (selectHistoryColumn != null) {
				selectHistoryColumn.setSelected(false);
				selectHistoryColumn.invalidate();
			}
			if (history_datetime.getDistance() > 0) {
				selectHistoryColumn = (HistoryColumn) view
						.findViewById(R.id.HistoryColumn);
				selectHistoryColumn.setSelected(true);
				selectHistoryColumn.invalidate();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	// Fetches the user's own totals from the rank service, with myself set to 1 and type set to 0,
	// and stores them in HistorySum_db. onPostExecute always reads the totals back from that
	// table, so the last cached totals still show when the network is down or the request fails.
	class DowmloadSumData extends AsyncTask<String, String, String> {
		String distanceSum = null;
		String caloriesSum = null;
		String runtimeSum = null;

		@Override
		protected String doInBackground(String... arg0) {
			// Without a usable network, nothing is requested and onPostExecute shows the stored
			// values.
			if (mConnect.isNetOpen() && mConnect.isNetAvailable()) {
				try {
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					if (Utility.isLogin) {
						param.add(new BasicNameValuePair("uid",
								Utility.PERSON.getUid()));
						param.add(new BasicNameValuePair("username",
								Utility.PERSON.getUsername()));
						param.add(new BasicNameValuePair("myself", "1"));
						param.add(new BasicNameValuePair("type", "0"));
						String response = mConnect.sendHttp(Utility.getrank_url,
								param);
						JSONObject json_obj = new JSONObject(response);
						// Each getString throws if its field is missing. The empty catch then
						// skips the store, and nothing is saved.
						if (json_obj.has("myself")) {
							JSONObject json_myself = json_obj
									.getJSONObject("myself");
							distanceSum = json_myself.getString("distance");
							caloriesSum = json_myself.getString("calories");
							runtimeSum = json_myself.getString("runtime");
							HistorySum_db historySum_db = new HistorySum_db(
									mContext);
							historySum_db.add(distanceSum, caloriesSum,
									runtimeSum, Utility.PERSON.getUid());
						}
					}
				} catch (Exception e) {

				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A logged-out user sees fixed zero totals, whatever the table holds.
			if (Utility.isLogin) {
				HistorySum_db historySum_db = new HistorySum_db(mContext);
				HistoryItemEntity itemEntity = historySum_db
						.distanceSum_caloriesSum_runtimeSum(Utility.PERSON
								.getUid());
				if (itemEntity != null && !itemEntity.equals("")) {
					// The distance is divided by 1000 and shown with two decimals, so 12340 shows
					// as "12.34".
					distance_count_text.setText(String.format("%.2f",
							itemEntity.getShowDistance() / 1000.0));
					calories_count_text.setText(""
							+ String.valueOf(itemEntity.getCalories()));
					runtime_count_text.setText(HistoryUtil
							.runtime(String.valueOf(itemEntity.getRuntime())));
				}
			} else {
				distance_count_text.setText("0.00");
				calories_count_text.setText("0");
				runtime_count_text.setText("0:00:00");
			}
		}
	}

	// A new task object is made on every call, because an AsyncTask instance can only be executed
	// once.
	private void initDBData() {
		new DowmloadSumData().execute();
	}

	// Shows mi or km to match the unit setting, rebuilds the chart for the current view, refreshes
	// the totals and starts uploading pending records, in that order.
	@Override
	public void onResume() {
		super.onResume();
		if (setupUtil.isEnglishUnit()) {
			distance_unite.setText(getResources().getString(R.string.mi));
		} else {
			distance_unite.setText(getResources().getString(R.string.km));
		}
		item_list.clear();
		select_show_type(showty);
		initDBData();
		noUpload();
	}

	// Empties the slots and notifies the adapter, so the Gallery holds no stale rows while paused.
	// onResume rebuilds them.
	@Override
	public void onPause() {
		item_list.clear();
		historyAdapter.notifyDataSetChanged();
		super.onPause();
	}

	// getItem returns the position, not the entity, so callers read item_list directly, as
	// onItemSelected does.
	public class HistoryAdapter extends BaseAdapter {
		private Context mContext;

		public HistoryAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return item_list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			HistoryItemEntity history_datetime = item_list.get(position);
			// A fresh row is inflated each time and convertView is ignored. init_data and
			// setSelected(false) give every row a clean bar.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.history_distance, null);
			TextView text = (TextView) view.findViewById(R.id.date_item);
			HistoryColumn historyColumn = (HistoryColumn) view
					.findViewById(R.id.HistoryColumn);
			historyColumn.init_data();
			// The bar height divides the distance by 100, 200 or 300 for day, week or month, and
			// the label divides it by 1000. A week total of 4000 gives height 20 and label 4.0. A
			// total of zero or below gives height 0 and sets no label.
			if (showty == ShowTy.SHOW_DAY) {
				int day = history_datetime.getShowDistance();
				if (day > 0) {
					historyColumn.setHeightParm(day / 100f);
					historyColumn.setData_text(day / 1000f);
				} else {
					historyColumn.setHeightParm(0);
				}
				// Day and week rows are labelled "MM-DD"; month rows show only "MM".
				text.setText(history_datetime.getMonth() + "-"
						+ history_datetime.getDay());
			} else if (showty == ShowTy.SHOW_WEEK) {
				int week_data = history_datetime.getShowDistance();
				if (week_data > 0) {
					historyColumn.setHeightParm(week_data / 200f);
					historyColumn.setData_text(week_data / 1000f);
				} else {
					historyColumn.setHeightParm(0);
				}
				text.setText(history_datetime.getMonth() + "-"
						+ history_datetime.getDay());
			} else if (showty == ShowTy.SHOW_MONTHER) {
				int month = history_datetime.getShowDistance();
				if (month > 0) {
					historyColumn.setHeightParm(month / 300f);
					historyColumn.setData_text(month / 1000f);
				} else {
					historyColumn.setHeightParm(0);
				}
				text.setText(history_datetime.getMonth());
			}
			historyColumn.setSelected(false);
			historyColumn.invalidate();
			return view;
		}
	}

	// Logged-in users only. Each record that no_up returns for the uid gets its own
	// Update_local_data task, and each task posts one record.
	public void noUpload() {
		if (Utility.isLogin) {
			History_db history = new History_db(getActivity());
			List<HistoryItemEntity> item_list = history.no_up(Utility.PERSON
					.getUid());
			for (int i = 0; i < item_list.size(); i++) {
				new Update_local_data().execute(item_list.get(i));
			}
		}
	}

	// Downloads one page of records from the record service, using start and length. The maxid and
	// minid arguments are sent only when exactly four integers are passed, and query_local passes
	// just (0, 1000). Each record is stored through History_db.add with the logged-in uid and
	// username.
	class DownloadData2 extends AsyncTask<Integer, String, String> {
		@Override
		protected String doInBackground(Integer... params) {
			NetConnect mConnect = new NetConnect(getActivity());
			if (mConnect.isNetOpen() && mConnect.isNetAvailable()) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("uid", Utility.PERSON.getUid()));
				param.add(new BasicNameValuePair("username", Utility.PERSON
						.getUsername()));
				param.add(new BasicNameValuePair("start", params[0] + ""));
				param.add(new BasicNameValuePair("length", params[1] + ""));
				if (params.length == 4) {
					param.add(new BasicNameValuePair("maxid", params[2] + ""));
					param.add(new BasicNameValuePair("minid", params[3] + ""));
				}

				String response = mConnect.sendHttp(Utility.record_url, param);
				if (response != null) {
					try {
						JSONArray result = new JSONArray(response);
						for (int i = 0; i < result.length(); i++) {
							String rid = "";
							// Numeric fields default to "0", so Integer.valueOf still has a number
							// to parse when a key is absent.
							String mid = "0";
							String model = "";
							String runtime = "0";
							String calories = "0";
							String datetime = "";
							String type = "";
							String serial = "";
							String distance = "0";
							String steps = "0";
							String sportdata = "";
							String score = "";
							JSONObject json_item = result.getJSONObject(i);
							if (json_item.has("rid"))
								rid = json_item.getString("rid");
							if (json_item.has("mid"))
								mid = json_item.getString("mid");
							if (json_item.has("model"))
								model = json_item.getString("model");
							if (json_item.has("runtime"))
								runtime = json_item.getString("runtime");
							if (json_item.has("calories"))
								calories = json_item.getString("calories");
							if (json_item.has("score"))
								score = json_item.getString("score");
							if (json_item.has("datetime"))
								datetime = json_item.getString("datetime");
							if (json_item.has("type"))
								type = json_item.getString("type");
							if (json_item.has("serial"))
								serial = json_item.getString("serial");
							if (json_item.has("distance"))
								distance = json_item.getString("distance");
							if (json_item.has("steps"))
								steps = json_item.getString("steps");
							if (json_item.has("sportdata"))
								sportdata = json_item
										.getString("sportdata");

							HistoryItemEntity item = new HistoryItemEntity();
							item.setRid(rid);
							item.setMid(Integer.valueOf(mid));
							item.setUid(Integer.valueOf(Utility.PERSON
									.getUid()));
							item.setModel(model);
							item.setRuntime(Integer.valueOf(runtime));
							item.setUsername(Utility.PERSON.getUsername());
							item.setCalories(Integer.valueOf(calories));
							item.setScore(score);
							item.setDatetime(datetime);
							item.setType(type);
							item.setSerial(serial);
							item.setDistance(Integer.valueOf(distance));
							item.setSteps(Integer.valueOf(steps));
							item.setSportData(sportdata);
							item.setIs_upload(0);

							History_db his = new History_db(getActivity());
							his.add(item);
							item.setmTitle(HistoryUtil.time_title(
									item.getDatetime()));
						}
						// Returns right after the whole page has been stored, "" when it held
						// records so the chart is rebuilt from them. A JSON error skips the rest.
						return result.length() > 0 ? "" : null;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		/**
		 * The chart is rebuilt only for a non-empty page. An empty download then ends without
		 * calling query_local again, which would otherwise start another download.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (result != null)
				select_show_type(showty);
			historyAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	// Fills the slots built by select_show_type. Records come from the logged-in uid or from "0".
	// Day and month totals use one pass over the records. Week totals use one date-range query per
	// slot. Afterwards the used-days label and the Gallery selection are updated.
	private void query_local() {
		String mark_datetime = null;
		int distance_count = 0;
		int runtime_count = 0;
		int calories_count = 0;
		int steps_count = 0;
			if (Utility.isLogin) {
				item_list2 = db.select(Utility.PERSON.getUid());
				// This pass still fills the chart from the empty list. When the download stores
				// records, DownloadData2 calls select_show_type, which runs this method again with
				// the new data.
				if (item_list2.size() == 0) {
					new DownloadData2().execute(0, 1000);
				}
			} else {
				item_list2 = db.select("0");
			}
			// Day and month totals are running sums. They restart whenever a record's key differs
			// from the previous record's key, so a slot only sums one run of adjacent records. Two
			// same-day records of 1000 and 2500 set that day to 3500, and a record from another
			// day starts again at 0.
			if (showty == ShowTy.SHOW_DAY || showty == ShowTy.SHOW_MONTHER) {
				for (int i = 0; i < item_list2.size(); i++) {
					String datetime = null;
					if (showty == ShowTy.SHOW_DAY) {
						datetime = item_list2.get(i).getDatetime()
								.split(" ")[0];
						if (HashMap_datetime.containsKey(datetime))// 同一天的记录累加
						{
							// mark_datetime is updated even for keys that have no slot, so a
							// record outside the chart range still ends the current run.
							if (!datetime.equals(mark_datetime)) {
								distance_count = 0;
								runtime_count = 0;
								calories_count = 0;
								steps_count = 0;
							}
							distance_count += item_list2.get(i).getDistance();
							runtime_count += item_list2.get(i).getRuntime();
							calories_count += item_list2.get(i).getCalories();
							steps_count += item_list2.get(i).getSteps();
							HashMap_datetime.get(datetime).setDistance(
									distance_count);
							HashMap_datetime.get(datetime).setRuntime(
									runtime_count);
							HashMap_datetime.get(datetime).setCalories(
									calories_count);
							HashMap_datetime.get(datetime).setSteps(steps_count);
						}
						mark_datetime = datetime;
					} else if (showty == ShowTy.SHOW_MONTHER) {
						datetime = item_list2.get(i).getDatetime()
								.split(" ")[0];
						// Dropping the last three characters turns "yyyy-MM-dd" into "yyyy-MM",
						// the form of the month slot keys.
						datetime = datetime.substring(0, datetime.length() - 3);
						if (HashMap_datetime.containsKey(datetime)) {
							if (!datetime.equals(mark_datetime)) {
								distance_count = 0;
								runtime_count = 0;
								calories_count = 0;
								steps_count = 0;
							}
							distance_count += item_list2.get(i).getDistance();
							runtime_count += item_list2.get(i).getRuntime();
							calories_count += item_list2.get(i).getCalories();
							steps_count += item_list2.get(i).getSteps();
							HashMap_datetime.get(datetime).setDistance(
									distance_count);
							HashMap_datetime.get(datetime).setRuntime(
									runtime_count);
							HashMap_datetime.get(datetime).setCalories(
									calories_count);
							HashMap_datetime.get(datetime).setSteps(steps_count);
						}
						mark_datetime = datetime;
					}
				}
			} else if (showty == ShowTy.SHOW_WEEK) {
				// This loop goes over the slots, not the records, and runs one select_week query
				// for each slot.
				for (int i = 0; i < item_list.size(); i++) {
					HistoryItemEntity history_item = item_list.get(i);
					try {
						SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
						// The bounds are exclusive and compared as text with "yyyy-MM-dd HH:mm:ss",
						// so the slot date itself is in and the seventh day after it is out: the
						// slot sums its own date and the six days after it.
						String date = f.format(f.parse(
								history_item.getYY_MM_DD()).getTime());
						// The seven days are added in milliseconds: 24*60*60*1000*7 is 604800000,
						// which fits in an int. It is added to the long from getTime, so the sum
						// cannot overflow.
						String date3 = f.format(f.parse(
								history_item.getYY_MM_DD()).getTime()
								+ (24 * 60 * 60 * 1000 * 7));
						List<HistoryItemEntity> history_list;
						if (Utility.isLogin) {
							history_list = db.select_week(date, date3,
									Utility.PERSON.getUid());
						} else {
							history_list = db.select_week(date, date3, "0");
						}
						// The slot's totals are set again after each record in the range, so after
						// the last record they hold the full sum for the span.
						for(int temp = 0; temp < history_list.size(); temp++){
							distance_count += history_list.get(temp).getDistance();
							runtime_count += history_list.get(temp).getRuntime();
							calories_count += history_list.get(temp).getCalories();
							steps_count += history_list.get(temp).getSteps();
							HashMap_datetime.get(history_item.getYY_MM_DD())
							.setDistance(distance_count);
					HashMap_datetime.get(history_item.getYY_MM_DD())
							.setRuntime(runtime_count);
					HashMap_datetime.get(history_item.getYY_MM_DD())
							.setCalories(calories_count);
					HashMap_datetime.get(history_item.getYY_MM_DD()).setSteps(steps_count);
					}
						// The counters are cleared after each slot, so no sum carries into the
						// next span.
						distance_count = 0;
						runtime_count = 0;
						calories_count = 0;
						steps_count = 0;
						
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}
			}
			setDay();
			// The Gallery is first centred. Then the scan from the end selects the latest slot
			// with distance, stopping at index 1, so index 0 is never chosen. In day view, the 731
			// slots centre on index 365, which is today.
			gallery.setSelection(item_list.size() / 2);
			historyAdapter.notifyDataSetChanged();
			for (int i = item_list.size() - 1; i > 0; i--) {
				if (item_list.get(i).getDistance() > 0) {
					gallery.setSelection(i);
					historyAdapter.notifyDataSetChanged();
					break;
				}
			}
	}

	// Moves the underline, stores the new view, rebuilds the slots for it and calls query_local.
	// Every caller that wants fresh totals goes through here.
	public void select_show_type(ShowTy type) {
		// The start and end X are the same, so the underline jumps with no slide, and setFillAfter
		// keeps it there. On a 1080-pixel screen the week tab, ordinal 1, puts it at 360.
		Animation animation = new TranslateAnimation(type.ordinal()
				* Utility.dm.widthPixels / 3, type.ordinal()
				* Utility.dm.widthPixels / 3, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(500);
		line_red.startAnimation(animation);
		showty = type;
		// The map and list are emptied and rebuilt for the new view before query_local fills in
		// totals.
		HashMap_datetime.clear();
		item_list.clear();
		historyAdapter.notifyDataSetChanged();
		if (type == ShowTy.SHOW_DAY) {
			// With i running from 730 down to 0 and an offset of 365 - i, the 731 slots run from
			// 365 days ago to 365 days ahead.
			for (int i = 365 * 2; i >= 0; i--) {
				Date date = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DAY_OF_MONTH, -i + 365);
				HistoryItemEntity history_datetime = new HistoryItemEntity();
				// "%02d" leaves a four-digit year unchanged, and it pads month and day to two
				// digits, matching the "yyyy-MM-dd" keys.
				history_datetime.setYear(String
						.format("%02d", cal.get(Calendar.YEAR)));
				history_datetime.setMonth(String.format("%02d",
						(cal.get(Calendar.MONTH) + 1)));
				history_datetime.setDay(String.format("%02d",
						cal.get(Calendar.DATE)));
				history_datetime.setYY_MM_DD(history_datetime.getYear() + "-"
						+ history_datetime.getMonth() + "-"
						+ history_datetime.getDay());
				HashMap_datetime.put(history_datetime.getYY_MM_DD(),
						history_datetime);
				item_list.add(history_datetime);
			}
		} else if (type == ShowTy.SHOW_WEEK) {
			// The calendar is set to January 1 of last year and moved back one day, to December 31
			// of the year two years back. Slots follow every seven days while the date is after
			// January 1 of that year and before January 1 three years ahead. Each span therefore
			// starts on that first day's weekday, not on a fixed weekday.
			Calendar calendar = Calendar.getInstance();
			calendar.set(calendar.get(Calendar.YEAR) - 1, 0, 1);
			int currentyear = (calendar.get(Calendar.YEAR) - 1);
			int nextyear = calendar.get(Calendar.YEAR) + 4;
			Calendar cstart = Calendar.getInstance();
			Calendar cend = Calendar.getInstance();
			cstart.set(currentyear, 0, 1);
			cend.set(nextyear, 0, 1);
			calendar.add(Calendar.DAY_OF_MONTH, -calendar.get(Calendar.MONTH)
					- 1);
			while (calendar.before(cend) && calendar.after(cstart)) {
				HistoryItemEntity history_datetime = new HistoryItemEntity();
				history_datetime.setYear(String.format("%02d",
						calendar.get(Calendar.YEAR)));
				history_datetime.setMonth(String.format("%02d",
						calendar.get(Calendar.MONTH) + 1));
				history_datetime.setDay(String.format("%02d",
						calendar.get(Calendar.DATE)));
				history_datetime.setYY_MM_DD(history_datetime.getYear() + "-"
						+ history_datetime.getMonth() + "-"
						+ history_datetime.getDay());
				HashMap_datetime.put(history_datetime.getYY_MM_DD(),
						history_datetime);
				item_list.add(history_datetime);
				calendar.add(Calendar.DAY_OF_YEAR, 7);
			}
		} else if (type == ShowTy.SHOW_MONTHER) {
			// The start is January 1 five years back. Each step adds that month's own length, so
			// it always lands on the first of the next month. The 168 slots cover 14 years, from
			// February five years back to January nine years ahead.
			int currentyear = Calendar.getInstance().get(Calendar.YEAR);
			Calendar cstart = Calendar.getInstance();
			cstart.set(currentyear - 5, 0, 1);
			for (int i = 0; i < 12 * 14; i++) {
				int days = cstart.getActualMaximum(Calendar.DATE);
				cstart.add(Calendar.DAY_OF_YEAR, days);
				HistoryItemEntity history_datetime = new HistoryItemEntity();
				history_datetime.setYear(String.format("%02d",
						cstart.get(Calendar.YEAR)));
				history_datetime.setMonth(String.format("%02d",
						cstart.get(Calendar.MONTH) + 1));
				history_datetime.setDay(String.format("%02d",
						cstart.get(Calendar.DATE)));
				history_datetime.setYY_MM_DD(history_datetime.getYear() + "-"
						+ history_datetime.getMonth() + "-"
						+ history_datetime.getDay());
				// Month slots are keyed by "yyyy-MM" only, which query_local matches by stripping
				// the day.
				HashMap_datetime.put(history_datetime.getYear() + "-"
						+ history_datetime.getMonth(), history_datetime);
				item_list.add(history_datetime);
			}
		}
		query_local();
	}

	// The receiver is registered on the activity. onDestroy must unregister it, so each
	// registration has one matching removal.
	public void intentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("NoUploadData");
		filter.addAction("Login");
		filter.addAction("outLogin");
		getActivity().registerReceiver(mReceiver, filter);

	}

	// Login only refreshes the totals. outLogin rebuilds the chart, so query_local reads the
	// records again. NoUploadData starts the pending uploads.
	public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("Login")) {
				initDBData();
			} else if (action.equals("outLogin")) {
				item_list.clear();
				select_show_type(showty);
			} else if (action.equals("NoUploadData")) {
				noUpload();
			}
		}
	};

	public void onDestroy() {
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	// Posts one record to the save service, with the uid and username_tmp read from the "login"
	// preferences and with mid and score fixed at "0". update_info is called with the returned
	// rid, uid and datetime only when the reply has a non-empty rid and an err other than "21". A
	// reply that fails to parse leaves rid empty, so nothing is updated.
	class Update_local_data extends AsyncTask<HistoryItemEntity, String, String> {
		String result = "";

		@Override
		protected String doInBackground(HistoryItemEntity... params1) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", share.getString("uid", "")));
			params.add(new BasicNameValuePair("username", share.getString(
					"username_tmp", "")));
			params.add(new BasicNameValuePair("datetime", params1[0]
					.getDatetime()));
			params.add(new BasicNameValuePair("mid", "0"));
			params.add(new BasicNameValuePair("type", String
					.valueOf(params1[0].getType())));
			params.add(new BasicNameValuePair("model", params1[0].model));
			params.add(new BasicNameValuePair("serial", params1[0].getSerial()));
			params.add(new BasicNameValuePair("runtime", String
					.valueOf(params1[0].getRuntime())));
			params.add(new BasicNameValuePair("distance", String
					.valueOf(params1[0].getDistance())));
			params.add(new BasicNameValuePair("calories", String
					.valueOf(params1[0].getCalories())));
			params.add(new BasicNameValuePair("steps", String
					.valueOf(params1[0].getSteps())));
			params.add(new BasicNameValuePair("score", "0"));
			params.add(new BasicNameValuePair("sportdata", params1[0]
					.getSportData()));
			// Without a usable network, nothing is sent and the record stays pending. The next
			// noUpload call picks it up again.
			if (mConnect.isNetOpen() && mConnect.isNetAvailable()) {
				result = mConnect.sendHttp(Utility.saverecord_url, params);
				String rid = "";
				String err = "";
				try {
					JSONObject jsonobj = new JSONObject(result);
					rid = jsonobj.getString("rid");
					err = jsonobj.getString("err");

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!"21".equals(err) && !"".equals(rid)) {
					if (!result.equals("")) {
						History_db his = new History_db(getActivity());
						his.update_info(rid, params1[0].getUid() + "",
								params1[0].getDatetime());
					}
				}
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	// Runs at the end of init, so share must already be set.
	public void loadTempHistory() {
		HistoryTemp_db historyTemp_db = new HistoryTemp_db(getActivity());
		// Reads the pending temp record for the stored uid, "0" (logged out) when none is saved.
		// The temp table is updated before the record is loaded into History_db.
		HistoryItemEntity historyItemEntity = historyTemp_db.no_up(share
				.getString("uid", "0"));
		historyTemp_db.update_info(share.getString("uid", "0"));
		History_db his = new History_db(getActivity());
		if (historyItemEntity != null)
			his.tempDataLoad(historyItemEntity);
	}

	// The count comes from item_list2, so it reflects the records that the last query_local read.
	private void setDay() {
		text_app_used.setText(usedDays(getResources(), item_list2));
	}

	// Counts used days as changes of date between consecutive records, so it equals the number of
	// distinct days only when the records are ordered by date. Also the achievements' header.
	public static String usedDays(Resources resources, List<HistoryItemEntity> records) {
		// Records dated A, A, B, A count 3. An empty list counts 0.
		String mark_datetime2 = null;
		int count = 0;
		for (int i = 0; i < records.size(); i++) {
			String daytime = records.get(i).getDatetime().split(" ")[0];
			if (!daytime.equals(mark_datetime2)) {
				count++;
			}
			mark_datetime2 = daytime;
		}
		// The label is the used text, the count and the day unit, separated by spaces.
		return resources.getString(R.string.usedSolleRix)
				+ " " + count + " "
				+ resources.getString(R.string.usedSolleRix_day);
	}
}
