/*
 * Shows a user's exercise history as a list, filled from a local History_db store and from a
 * server records endpoint. Every change to the shared data list goes through one Handler on the
 * main thread: the background tasks LocalData, DownloadData and DeleteData post messages to it,
 * and so can the adapter and the type popup, which are both given the handler; the message's what
 * code picks the action. Start-up runs LocalData, which posts each stored row and starts a
 * download when it found none. A pull to refresh empties the list, refills it with rows from
 * no_up, deletes the stored rows for the current filter and downloads again. Users who are not
 * logged in are keyed by uid "0" in the database.
 */
package com.sollerix.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollerix.custom.CustomProgressDialog;
import com.sollerix.db.History_db;
import com.sollerix.main.DisplayUtil;
import com.sollerix.net.NetConnect;
import com.sollerix.util.PullToRefreshLayout;
import com.sollerix.util.RequestDialog;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own pull-to-refresh listener, so onRefresh and onLoadMore are driven by the
 * layout registered in initView.
 */
@SuppressLint("HandlerLeak")
public class HistoryListActivity extends Activity implements
		PullToRefreshLayout.OnRefreshListener {
	SetupUtil setupUtil;
	/**
	 * The what codes 0 to 6 all go to the same Handler, so each value must stay distinct; for this
	 * code, arg1 carries the list position of the row to delete.
	 */
	public static int DELETE_REQUEST = 0;
	private final int DELETE_SUCCESS = 1;
	private final int DELETE_FAIL = 2;
	static final int Refresh_DATA = 3;
	/**
	 * Sent as the second request value, which becomes the "length" parameter; onLoadMore sends the
	 * start plus this number instead.
	 */
	final int DOWNLOAD_NUMBER = 1000;
	final int ADD_DATA = 4;
	public final static int SHOWTYPE = 5;
	public final static int CLEAR_DATA = 6;
	/**
	 * Static, so the value is shared by every instance of this activity, not held per screen.
	 */
	private static int DELETE_POSITION = 0;
	private HistoryListView mListView;
	private List<HistoryItemEntity> data = new ArrayList<HistoryItemEntity>();
	private HistoryListAdapter mAdapter = null;
	private TextView historyTitlleText, select_sportType_windown_but;
	private SelectHistoryTypePoPup selectHistoryTypePoP;
	private TextView history_return;
	private CustomProgressDialog progressDialog = null;
	private PullToRefreshLayout pullToRefreshLayout;
	private LinearLayout nohistoryView;
	/**
	 * Changed only by a SHOWTYPE message; read by ADD_DATA filtering, by onRefresh's delete_all
	 * and by onLoadMore.
	 */
	private int showType = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_list);
		DisplayUtil.initSystemBar(this);
		setupUtil = new SetupUtil(this);
		// The handler must exist before initView runs, because initView passes it to the adapter
		// and to the popup; built afterwards, they would hold null.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A logged-in delete goes to the server and the row leaves the list only on
				// DELETE_SUCCESS; otherwise the row is removed from the database and the list at
				// once.
				if (msg.what == HistoryListActivity.DELETE_REQUEST) {
					if (Utility.isLogin) {
						// The task is started before DELETE_POSITION is set, but its onPostExecute
						// is posted to this same main thread and so cannot run until this
						// handleMessage returns.
						new DeleteData()
								.execute(data.get(msg.arg1).getRid());
						DELETE_POSITION = msg.arg1;
						RequestDialog.showRequestDialog(HistoryListActivity.this,getResources().getString(R.string.deleteing));
						
						
					} else {
						DELETE_POSITION = msg.arg1;
						History_db his = new History_db(HistoryListActivity.this);
						// Records of users who are not logged in are stored under uid "0".
						his.delete_info("0", data.get(msg.arg1).getRid());
						data.remove(DELETE_POSITION);
					}
					mAdapter.notifyDataSetChanged();

				} else if (msg.what == DELETE_FAIL) {
					Toast.makeText(HistoryListActivity.this, getResources().getString(R.string.delete_fail), Toast.LENGTH_LONG).show();
					RequestDialog.closeDialog();
				} else if (msg.what == DELETE_SUCCESS) {
					Toast.makeText(HistoryListActivity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_LONG).show();
					// DELETE_POSITION holds the row chosen when the request was sent, so only one
					// server delete can be pending at a time; a second request would overwrite it.
					data.remove(DELETE_POSITION);
					mAdapter.notifyDataSetChanged();
					RequestDialog.closeDialog();
				} else if (msg.what == CLEAR_DATA) {
					data.clear();
					mAdapter.notifyDataSetChanged();
				} else if (msg.what == Refresh_DATA) {
					// msg.obj is the list built in onRefresh; a Refresh_DATA sent with no object
					// leaves data as it is and only tells the adapter to redraw.
					List<HistoryItemEntity> item_list = (ArrayList<HistoryItemEntity>) msg.obj;
					if (item_list != null) {
						for (int i = 0; i < item_list.size(); i++) {
							data.add(item_list.get(i));
						}
					}
					
					mAdapter.notifyDataSetChanged();

				} else if (msg.what == ADD_DATA) {
					HistoryItemEntity entity = (HistoryItemEntity) msg.obj;
					// showType -1 means all types; otherwise only rows whose type is the current
					// filter's number are added.
					if((showType + "").equals(entity.getType())){
						data.add(entity);
					}else if(showType==-1){
						data.add(entity);
					}
					// The adapter is notified even when the row was filtered out.
					mAdapter.notifyDataSetChanged();

				} else if (msg.what == SHOWTYPE) {
					// arg1 is the chosen type number; the list is reloaded from the database on
					// the main thread, not in a background task.
					showType = msg.arg1;
					mAdapter.setSporttype(showType + "");
					data.clear();
					History_db his = new History_db(HistoryListActivity.this);
					if (Utility.isLogin) {

						// HistoryTypeList fills data in place, so the list the adapter holds is
						// refilled without being replaced.
						his.HistoryTypeList(msg.arg1 + "", Utility.PERSON.getUid(), data);
						
						
						// The title is updated only on the logged-in path.
						setTitleName(msg.arg1);
					}else{
						his.HistoryTypeList(msg.arg1 + "","0", data);
					}

					if (data.size() > 0) {
						nohistoryView.setVisibility(View.GONE);
						pullToRefreshLayout.setVisibility(View.VISIBLE);
					} else {
						nohistoryView.setVisibility(View.VISIBLE);
						pullToRefreshLayout.setVisibility(View.GONE);
					}
					// Sent with no object, so the Refresh_DATA branch only notifies the adapter;
					// data is already filled above.
					handler.sendEmptyMessage(Refresh_DATA);
				}
			}

		};
		initView();
		initData();

	}

	private Handler handler;

	// 初始化数据
	private void initData() {
		// The local records first; LocalData downloads the first page when there are none.
		new LocalData().execute();
	}

	private void initView() {

		mListView = (HistoryListView) findViewById(R.id.listview);
		// Whether rows can be deleted comes from the SetupUtil setting.
		mListView.setDeleteItem(setupUtil.isDeleteRecords());
		View view = getLayoutInflater().inflate(
				R.layout.listview_item_header, mListView, false);
		mListView.setPinnedHeader(view);
		

		// The adapter shares the data list and the handler, and is also the list's scroll
		// listener.
		mAdapter = new HistoryListAdapter(this, data,
				mListView.getRightViewWidth(), handler);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Type "0" opens the indoor detail screen and any other type the outdoor one; both
				// get the entity as a Serializable under the key "data".
				if(data.get(position).getType().equals("0")){
					Intent it = new Intent(HistoryListActivity.this,HistoryItemIndoorActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", data.get(position));
					it.putExtras(bundle);
					startActivity(it);
				}else{
					Intent it = new Intent(HistoryListActivity.this,HistoryItemOutdoorActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", data.get(position));
					it.putExtras(bundle);
					startActivity(it);
				}
				
			}
			
		});
		history_return = (TextView) findViewById(R.id.history_return);
		history_return.setOnClickListener(new ClickEvent());
		
		select_sportType_windown_but = (TextView) this
				.findViewById(R.id.select_sportType_windown_but);
		select_sportType_windown_but.setOnClickListener(new ClickEvent());
		pullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		pullToRefreshLayout.setOnRefreshListener(this);
		nohistoryView = (LinearLayout) findViewById(R.id.nohistoryView);

		// The dialog is shown before any data loads and cannot be cancelled by the user; LocalData
		// closes it when rows exist, otherwise DownloadData does when it ends.
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.loading_data));
		progressDialog.show();
		
		selectHistoryTypePoP = new SelectHistoryTypePoPup(this);
		// The popup gets the same handler.
		selectHistoryTypePoP.initHandler(handler);
	}

	/**
	 * 按钮事件
	 * 
	 */
	class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The buttons are told apart by object identity, so one listener class serves both.
			if (v == history_return) {
				HistoryListActivity.this.finish();
			} else if (v == select_sportType_windown_but) {
				RelativeLayout ll = (RelativeLayout) HistoryListActivity.this
						.findViewById(R.id.title_background);
				int[] location = new int[2];

                ll.getLocationOnScreen(location);
                
				// The popup opens under the title bar, with no offset.
				selectHistoryTypePoP.showAsDropDown(ll,0,0);

			}
		}
	}

	/**
	 * params[0] is the start and params[1] the length; when exactly four values are passed, the
	 * third and fourth are sent as maxid and minid. The task always returns null, so onPostExecute
	 * gets no result.
	 */
	class DownloadData extends AsyncTask<Integer, String, String> {
		@Override
		protected String doInBackground(Integer... params) {
			NetConnect mConnect = new NetConnect(HistoryListActivity.this);

			// When the user is not logged in or the network is down, no request is made, but
			// onPostExecute still runs and ends the refresh and the dialog.
			if (Utility.isLogin && mConnect.isNetOpen()
					&& mConnect.isNetAvailable()) {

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

						// The response must be a JSON array of objects; a parse error stops the
						// loop, and rows already posted stay.
						JSONArray result = new JSONArray(response);

						for (int i = 0; i < result.length(); i++) {
							// Keys that are missing keep these defaults: "0" for numeric fields,
							// so the Integer.valueOf calls below still parse, and "" for text.
							String rid = "";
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
							if (json_item.has("rid")) {
								rid = json_item.getString("rid");
							}
							if (json_item.has("mid")) {
								mid = json_item.getString("mid");
							}
							if (json_item.has("model")) {
								model = json_item.getString("model");
							}
							if (json_item.has("runtime")) {
								runtime = json_item.getString("runtime");
							}
							if (json_item.has("calories")) {
								calories = json_item.getString("calories");
							}
							if (json_item.has("score")) {
								score = json_item.getString("score");
							}
							if (json_item.has("datetime")) {
								datetime = json_item.getString("datetime");
							}
							if (json_item.has("type")) {
								type = json_item.getString("type");
							}
							if (json_item.has("serial")) {
								serial = json_item.getString("serial");
							}
							if (json_item.has("distance")) {
								distance = json_item.getString("distance");
							}
							if (json_item.has("steps")) {
								steps = json_item.getString("steps");
							}
							if (json_item.has("sportdata")) {
								sportdata = json_item.getString("sportdata");
							}

							HistoryItemEntity item = new HistoryItemEntity();
							item.setRid(rid);
							// Numeric fields are parsed as whole numbers, so a runtime of "125"
							// becomes 125.
							item.setMid(Integer.valueOf(mid));
							item.setUid(Integer.valueOf(Utility.PERSON.getUid()));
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
							History_db his = new History_db(
									HistoryListActivity.this);
							// Each row is written to the database before it is posted; its title
							// is set afterwards from its datetime.
							his.add(item);
							item.setmTitle(HistoryUtil.time_title(item
									.getDatetime()));
							Message mes = new Message();
							mes.obj = item;
							mes.what = ADD_DATA;
							// One message per row; the handler then keeps or drops the row by the
							// current showType.
							handler.sendMessage(mes);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// The ADD_DATA messages sent from doInBackground sit in the main looper queue ahead of
			// this call, so data.size() already counts the downloaded rows.
			mAdapter.notifyDataSetChanged();
			if(data.size()>0){
				nohistoryView.setVisibility(View.GONE);
				pullToRefreshLayout.setVisibility(View.VISIBLE);
			}else{
				nohistoryView.setVisibility(View.VISIBLE);
				pullToRefreshLayout.setVisibility(View.GONE);
			}
			// Both refresh and load-more are ended, because this one task serves both gestures.
			pullToRefreshLayout.refreshFinish(0);
			pullToRefreshLayout.loadmoreFinish(0);
			progressDialog.cancel();
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * Reads every stored row for the current user, of any type, and posts each as ADD_DATA, so the
	 * showType filter applies to them too.
	 */
	class LocalData extends AsyncTask<Integer, String, String> {

		@Override
		protected String doInBackground(Integer... params) {
			List<HistoryItemEntity> datatemp;
			History_db his = new History_db(HistoryListActivity.this);
			
			if (Utility.isLogin) {
				datatemp = his.select(Utility.PERSON.getUid());
			}else{
				datatemp = his.select("0");
			}
				

			for (HistoryItemEntity entity : datatemp) {
				entity.setmTitle(HistoryUtil.time_title(entity.getDatetime()));
				Message mes = new Message();
				mes.obj = entity;
				mes.what = ADD_DATA;
				handler.sendMessage(mes);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// When nothing local was added, the first page is fetched with start 0 and length
			// 1000, and the dialog stays open until that download ends.
			if (data.size() < 1) {

				new DownloadData().execute(0, DOWNLOAD_NUMBER);
			} else {
				progressDialog.cancel();
				progressDialog.dismiss();
			}
			mAdapter.notifyDataSetChanged();
			pullToRefreshLayout.refreshFinish(0);
			pullToRefreshLayout.loadmoreFinish(0);
			if(data.size()>0){
				nohistoryView.setVisibility(View.GONE);
				pullToRefreshLayout.setVisibility(View.VISIBLE);
			}else{
				nohistoryView.setVisibility(View.VISIBLE);
				pullToRefreshLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * params[0] is the rid of the record to delete.
	 */
	class DeleteData extends AsyncTask<String, String, String> {
		JSONObject json_result;

		@Override
		protected String doInBackground(String... params) {
			NetConnect mConnect = new NetConnect(HistoryListActivity.this);
			if (Utility.isLogin && mConnect.isNetOpen()
					&& mConnect.isNetAvailable()) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("uid", Utility.PERSON.getUid()));
				param.add(new BasicNameValuePair("username", Utility.PERSON
						.getUsername()));
				param.add(new BasicNameValuePair("rid", params[0] + ""));

				String response = mConnect.sendHttp(
						Utility.delete_history_url, param);
				try {
					// Any failure to parse, including a missing response, is caught and leaves
					// json_result null, which onPostExecute reports as a failure.
					json_result = new JSONObject(response);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Success is judged by a "rid" key in the response JSON; the local copy is then removed
			// using the rid the server returned.
			if (json_result != null
					&& json_result.has("rid")) {
				// DELETE_SUCCESS is handled later on the main thread, where the row at
				// DELETE_POSITION is removed from the list.
				handler.sendEmptyMessage(DELETE_SUCCESS);
				// The database row is deleted after DELETE_SUCCESS is queued but before the
				// handler processes it.
				History_db his = new History_db(HistoryListActivity.this);
				try {
					his.delete_info(Utility.PERSON.getUid(), json_result
							.getString("rid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				handler.sendEmptyMessage(DELETE_FAIL);

			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Order matters: CLEAR_DATA is queued before Refresh_DATA, so the list is emptied first
		// and then refilled with the locally stored rows that were never uploaded.
		handler.sendEmptyMessage(CLEAR_DATA);
		// The refill list is built here and handed over through the message, so data itself is
		// only changed on the handler's side.
		List<HistoryItemEntity> data_cl = new ArrayList<HistoryItemEntity>();
		if (Utility.isLogin) {
			History_db history = new History_db(this);
			List<HistoryItemEntity> item_list = history
					.no_up(Utility.PERSON.getUid());
			for (int i = 0; i < item_list.size(); i++) {
				item_list.get(i).setmTitle(HistoryUtil.time_title(item_list.get(i).getDatetime()));
				data_cl.add(item_list.get(i));
			}
		}else{//未登录用户
			History_db history = new History_db(this);
			List<HistoryItemEntity> item_list = history
					.no_up("0");
			for (int i = 0; i < item_list.size(); i++) {
				item_list.get(i).setmTitle(HistoryUtil.time_title(item_list.get(i).getDatetime()));
				data_cl.add(item_list.get(i));
			}
		}

		Message mes = new Message();
		mes.obj = data_cl;
		mes.what = Refresh_DATA;
		handler.sendMessage(mes);

		// Stored rows for the current filter are deleted; with the all-types filter the type sent
		// is "-1".
		History_db his = new History_db(this);
		if (Utility.isLogin) {// 删除已经登录用户的数据
			his.delete_all(Utility.PERSON.getUid(), showType + "");
		}else{//删除未登录用户
			his.delete_all("0", showType + "");
		}

		// The new download always starts from 0 and refills both the database and the list.
		new DownloadData().execute(0, DOWNLOAD_NUMBER);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// With all types shown, the start is the list size and the second value is that size plus
		// 1000; with 30 rows the request is start 30 and length 1030.
		if (showType == -1) {
			new DownloadData().execute(data.size(), data.size()
					+ DOWNLOAD_NUMBER);
		} else {
			// With a type filter the start is the local row count for this user. Logged-out users
			// with a filter get no request, and the pull ends at once.
			if (Utility.isLogin) {
				History_db his = new History_db(this);
				// count is taken over all of this user's stored rows, not only those of the
				// filtered type.
				int count = his.count(Utility.PERSON.getUid());
				new DownloadData()
						.execute(count, DOWNLOAD_NUMBER);
			} else
				pullToRefreshLayout.loadmoreFinish(0);

		}

	}

	

	/**
	 * Maps a type number to a title string; -1 and any number not listed get the all-records
	 * title.
	 */
	private void setTitleName(int typeNumber) {
		// The view is looked up again on every call rather than kept from initView.
		historyTitlleText = (TextView) this.findViewById(R.id.historyList_title);
		switch (typeNumber) {
		case -1:
			historyTitlleText.setText(getResources().getString(R.string.historical_records_all));
			break;
		case Utility.SPORT_WALK:
			historyTitlleText.setText(getResources().getString(R.string.walk_records));
			break;
		case Utility.SPORT_RUN:
			historyTitlleText.setText(getResources().getString(R.string.run_records));
			break;
		case Utility.SPORT_RIDE:
			historyTitlleText.setText(getResources().getString(R.string.cycle_records));
			break;
		case Utility.SPORT_Rollerskating:
			historyTitlleText.setText(getResources().getString(R.string.rollerskating_records));
			break;
		case Utility.SPORT_Swimming:
			historyTitlleText.setText(getResources().getString(R.string.swimming_records));
			break;
		case Utility.SPORT_ROW:
			historyTitlleText.setText(getResources().getString(R.string.row_records));
			break;
		case Utility.SPORT_SKIING:
			historyTitlleText.setText(getResources().getString(R.string.skiing_records));
			break;
		case Utility.SPORT_Mountaineering:
			historyTitlleText.setText(getResources().getString(R.string.mountaineering_records));
			break;
		case Utility.SPORT_Treadmill:
			historyTitlleText.setText(getResources().getString(R.string.treadmill_records));
			break;
		default:
			historyTitlleText.setText(getResources().getString(R.string.historical_records_all));
			break;
		}
	}

}
