/*
 * Shows a ranking with three tabs: overall, month and week. Each tab has its own list, filled from
 * the server one page at a time. Pulling down clears the current tab's list through the handler
 * and downloads it again, and pulling up downloads the next page. DowmloadData sends the request
 * on a worker thread, loads each avatar from the cache or the network, and posts every row to the
 * handler. The handler appends the row to the list for its tab and refreshes the adapter.
 * RANK_TYPE holds the shown tab, and myself says whether the next request asks for the user's own
 * row.
 */
package com.sollerix.self;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.sollerix.main.DisplayUtil;
import com.sollerix.model.RankModel;
import com.sollerix.net.NetConnect;
import com.sollerix.sport.DialogUtil;
import com.sollerix.util.PullToRefreshLayout;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RankActivity extends Activity implements
		PullToRefreshLayout.OnRefreshListener {

	RankListView rank_list;
	/**
	 * One list per tab. RANK_TYPE and msg.arg1 values 0, 1 and 2 select AllList, MonthList and
	 * WeekList.
	 */
	List<RankModel> AllList = new ArrayList<RankModel>();
	List<RankModel> MonthList = new ArrayList<RankModel>();
	List<RankModel> WeekList = new ArrayList<RankModel>();

	RankAdpter rankadpter;

	TextView all_rank, month_rank, week_rank, return_but;
	View line_red;

	PullToRefreshLayout pullToRefreshLayout;

	/**
	 * Message codes for handler. Any other what, such as the 0 sent after a download or a tab tap,
	 * rebinds the adapter to the current tab's list.
	 */
	int ITEM_DATA = 1;
	int Refresh_DATA = 2;
	int AllList_ClEAR = 3;
	int MonthList_ClEAR = 4;
	int WeekList_ClEAR = 5;

	/**
	 * Current tab: 0 overall, 1 month, 2 week. It is sent to the server as "type" and selects
	 * which list is shown.
	 */
	int RANK_TYPE = 0;

	/**
	 * 1 asks the server to include the user's own row. Pull-down and tab taps set it, and
	 * onPostExecute clears it once a download ends.
	 */
	int myself = 1;

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rank_activity);
		DisplayUtil.initSystemBar(this);

		// Built in onCreate on the main thread, so list changes and adapter updates happen there,
		// while DowmloadData only posts messages from its worker thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == ITEM_DATA) {
					RankModel item = (RankModel) msg.obj;
					// A row goes to the list of the tab it was downloaded for (arg1), which the
					// adapter shows only while that tab is current.
					if (msg.arg1 == 0) {
						AllList.add(item);
						if (RANK_TYPE == 0 && rankadpter.getItemlist() != AllList) {
							rankadpter.setItemlist(AllList);
						}
					} else if (msg.arg1 == 1) {
						MonthList.add(item);
						if (RANK_TYPE == 1 && rankadpter.getItemlist() != MonthList) {
							rankadpter.setItemlist(MonthList);
						}
					} else if (msg.arg1 == 2) {
						WeekList.add(item);
						if (RANK_TYPE == 2 && rankadpter.getItemlist() != WeekList) {
							rankadpter.setItemlist(WeekList);
						}
					}

				} else if (msg.what == AllList_ClEAR) {
					// Clearing first makes start() return 1, so the download started next reloads
					// the tab from its first row.
					AllList.clear();
					rankadpter.notifyDataSetChanged();
					new DowmloadData().execute(RANK_TYPE + "");
				} else if (msg.what == MonthList_ClEAR) {
					MonthList.clear();
					rankadpter.notifyDataSetChanged();
					new DowmloadData().execute(RANK_TYPE + "");
				} else if (msg.what == WeekList_ClEAR) {
					WeekList.clear();
					rankadpter.notifyDataSetChanged();
					new DowmloadData().execute(RANK_TYPE + "");
				} else {
					// Reached with what 0 after a download or a tab tap. It shows the current
					// tab's list, which may still be empty while its first load runs.
					if (RANK_TYPE == 0) {
						rankadpter.setItemlist(AllList);
					} else if (RANK_TYPE == 1) {
						rankadpter.setItemlist(MonthList);
					} else if (RANK_TYPE == 2) {
						rankadpter.setItemlist(WeekList);
					}
				}
				// Runs after every message, including each ITEM_DATA, so the list grows on screen
				// row by row.
				rankadpter.notifyDataSetChanged();

			}

		};

		// The adapter starts on the overall list, matching the initial RANK_TYPE of 0.
		rankadpter = new RankAdpter(RankActivity.this, AllList);

		rank_list = (RankListView) findViewById(R.id.rank_list);
		rank_list.setAdapter(rankadpter);
		all_rank = (TextView) findViewById(R.id.all_rank);
		all_rank.setOnClickListener(new ClickEvent());
		month_rank = (TextView) findViewById(R.id.month_rank);
		month_rank.setOnClickListener(new ClickEvent());
		week_rank = (TextView) findViewById(R.id.week_rank);
		week_rank.setOnClickListener(new ClickEvent());
		line_red = findViewById(R.id.line_red);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		pullToRefreshLayout.autoRefresh();
		return_but = (TextView) findViewById(R.id.return_but);
		return_but.setOnClickListener(new ClickEvent());

		// Only warns. DowmloadData checks the network again and sends nothing when offline.
		isNetDialog();
	}

	/**
	 * Caches an avatar as PNG under Utility.photo_SDcare with the server's photo name, so later
	 * loads read it from disk. Names that resolve outside that folder, or a file that cannot be
	 * opened, are not written. The bitmap is returned unchanged either way.
	 */
	public Bitmap set_photo(String bitName, Bitmap mBitmap) {
		File f;
		FileOutputStream fOut = null;
		File file = new File(Utility.photo_SDcare);
		if (!file.exists()) {
			file.mkdirs();
		}
		f = new File(Utility.photo_SDcare + bitName);
		// Example: a name of "../x.png" resolves outside the folder, so nothing is written.
		if (!isInPhotoDir(f)) {
			return mBitmap;
		}
		try {
			// A failure here is ignored. The FileOutputStream below creates or truncates the file
			// itself and reports its own failure.
			f.createNewFile();
		} catch (Exception e) {

		}
		try {
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
			return mBitmap;
		}

		// PNG is lossless, so the quality argument of 100 does not change the output.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

		try {
			fOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBitmap;
	}

	/**
	 * True only when f's canonical path lies under the photo folder, after ".." and links are
	 * resolved. The added separator makes a path in a folder such as "photos2" fail against a base
	 * of "photos". An I/O error counts as outside.
	 */
	private boolean isInPhotoDir(File f) {
		try {
			String base = new File(Utility.photo_SDcare).getCanonicalPath();
			String path = f.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The 1-based start of the next page of list: its ranking rows plus one. The user's own row,
	 * first when there, is no ranking row and is not counted.
	 */
	int start(List<RankModel> list) {
		// Example: an empty list gives 1, and 41 rows headed by the own row give 41 + 1 - 1 = 41.
		return list.size() + 1 - (list.size() > 0 ? list.get(0).getMyself() : 0);
	}

	/**
	 * Takes the tab number as a string, builds the ranking request and posts each parsed row to
	 * handler as ITEM_DATA, with arg1 set to that tab. It returns no result, and onPostExecute
	 * ends the pull state.
	 */
	class DowmloadData extends AsyncTask<String, String, String> {

		@SuppressLint("SimpleDateFormat")
		@Override
		protected String doInBackground(String... params) {
			NetConnect mConnect = new NetConnect(RankActivity.this);
			if (mConnect.isNetOpen() && mConnect.isNetAvailable()) {
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// Users who are not logged in are sent uid and username "0".
				if (Utility.isLogin) {
					param.add(new BasicNameValuePair("uid", Utility.PERSON
							.getUid()));
					param.add(new BasicNameValuePair("username",
							Utility.PERSON.getUsername()));
				} else {
					param.add(new BasicNameValuePair("uid", "0"));
					param.add(new BasicNameValuePair("username", "0"));
				}
				param.add(new BasicNameValuePair("type", params[0]));
				if (params[0].equals("0")) {
					param.add(new BasicNameValuePair("target", "0"));
					// start is 1-based and follows the ranking rows already held. With 20 rows
					// loaded, the next request asks from 21, with or without the own row.
					param.add(new BasicNameValuePair("start", start(AllList) + ""));
				} else if (params[0].equals("1")) {
					param.add(new BasicNameValuePair("start", start(MonthList) + ""));
					// Month target: the four-digit year followed by the two-digit month.
					param.add(new BasicNameValuePair("target", new SimpleDateFormat(
							"yyyyMM").format(new Date())));
				} else if (params[0].equals("2")) {
					param.add(new BasicNameValuePair("start", start(WeekList) + ""));
					// Week target: the four-digit calendar year followed by the two-digit week of
					// the year, by the default locale's week rules.
					param.add(new BasicNameValuePair("target", new SimpleDateFormat(
							"yyyyww").format(new Date())));
				}
				// Each page asks for 20 ranking rows.
				param.add(new BasicNameValuePair("length", 20 + ""));
				// Read on the worker thread when the request is built, so a later change to myself
				// does not affect this request.
				param.add(new BasicNameValuePair("myself", myself + ""));
				String result = mConnect.sendHttp(Utility.getrank_url, param);
				if (result != null) {
					JSONObject json_obj;
					try {
						json_obj = new JSONObject(result);
						JSONArray result_json = json_obj.getJSONArray("ranking");
						// The own row is used only when the server sent it and this request asked
						// for it. It is posted before the page's ranking rows so it lands first in
						// the list, which start() relies on.
						if (json_obj.has("myself") && myself == 1) {
							JSONObject json_myself = json_obj
									.getJSONObject("myself");
							String username = json_myself.getString("nickname");
							String photo = json_myself.getString("photo");
							String distance = json_myself.getString("distance");
							String rank = json_myself.getString("rank");
							String runtime = json_myself.getString("runtime");
							String nickname = json_myself
									.getString("nickname");

							// Default avatar, kept when neither a cached nor a downloaded image
							// replaces it.
							Bitmap bitmap = BitmapFactory.decodeResource(
									RankActivity.this.getResources(),
									R.drawable.usericon2x);

							File f = new File(Utility.photo_SDcare + photo);
							// A cached file is used only if it is inside the photo folder and
							// exists. Otherwise the image is downloaded and cached, unless the
							// name means no photo, as for the ranking rows below.
							if (isInPhotoDir(f) && f.exists()) {
								bitmap = BitmapFactory.decodeFile(Utility.photo_SDcare
										+ photo);
							} else if (!photo.equals("0.png") && photo.length()!=0 && !photo.equals("null")) {
								URL imageURl = null;
								imageURl = new URL("http://api.example/interface/"
										+ Utility.photo_url + "&photo=" + photo);
								URLConnection con;

								con = imageURl.openConnection();

								con.connect();
								InputStream in = con.getInputStream();
								if (in != null) {
									bitmap = BitmapFactory
											.decodeStream(in);
									in.close();
									// Caching the download means the next load of this photo takes
									// the file branch above.
									set_photo(photo, bitmap);
								}
							}
							RankModel rankItem = new RankModel();
							// Integer.valueOf throws on a non-numeric distance or runtime. The
							// catch below then skips this row and every later row of the response.
							rankItem.setDistance(Integer.valueOf(distance));
							rankItem.setUsername(username);
							rankItem.setImage(bitmap);
							rankItem.setRank(rank);
							// Marks the own row so start() leaves it out of the count.
							rankItem.setMyself(1);
							rankItem.setRuntime(Integer.valueOf(runtime));
							rankItem.setNickname(nickname);
							Message mes = new Message();
							mes.obj = rankItem;
							mes.what = ITEM_DATA;
							// arg1 carries the tab this request was for, so a row that reaches the
							// handler after a tab switch still goes into its own list.
							mes.arg1 = Integer.valueOf(params[0]);
							handler.sendMessage(mes);
						}
						if (json_obj.has("ranking")) {
							// Each entry becomes a RankModel the same way as the own row, but with
							// myself set to 0.
							for (int i = 0; i < result_json.length(); i++) {
								String username = result_json.getJSONObject(i)
										.getString("nickname");
								String photo = result_json.getJSONObject(i)
										.getString("photo");
								String distance = result_json.getJSONObject(i)
										.getString("distance");
								String rank = result_json.getJSONObject(i)
										.getString("rank");
								String runtime = result_json.getJSONObject(i)
										.getString("runtime");
								String nickname = result_json.getJSONObject(i)
										.getString("nickname");

								Bitmap bitmap = BitmapFactory.decodeResource(
										RankActivity.this.getResources(),
										R.drawable.usericon2x);

								File f = new File(Utility.photo_SDcare + photo);
								if (isInPhotoDir(f) && f.exists()) {
									bitmap = BitmapFactory.decodeFile(Utility.photo_SDcare
											+ photo);
								} else {
									if (!photo.equals("0.png") && photo.length()!=0 && !photo.equals("null")) {
										URL imageURl = null;
										imageURl = new URL("http://api.example/interface/"
												+ Utility.photo_url
												+ "&photo=" + photo);
										URLConnection con;

										con = imageURl.openConnection();

										con.connect();
										InputStream in = con.getInputStream();
										if (in != null) {
											bitmap = BitmapFactory
													.decodeStream(in);
											in.close();
											set_photo(photo, bitmap);
										}
									}

								}
								RankModel rankItem = new RankModel();
								rankItem.setDistance(Integer.valueOf(distance));
								rankItem.setUsername(username);
								rankItem.setImage(bitmap);
								rankItem.setRank(rank);
								rankItem.setMyself(0);
								rankItem.setRuntime(Integer.valueOf(runtime));
								rankItem.setNickname(nickname);
								Message mes = new Message();
								mes.obj = rankItem;
								mes.what = ITEM_DATA;
								mes.arg1 = Integer.valueOf(params[0]);
								handler.sendMessage(mes);
							}
						}
					} catch (Exception e) {

						// Any parse, number or network error ends processing of this response.
						// Rows already posted stay in the list.
						e.printStackTrace();
					}

				}
			}
			// Returns null in every case. When offline nothing is requested, and onPostExecute
			// still ends the pull.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Later pages leave out the own row, since the list already holds it at the top.
			myself = 0;
			// Both pull states are ended as succeeded whatever happened, because doInBackground
			// reports no failure.
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			// Posted after all the row messages, so the handler processes it after them and
			// rebinds the adapter to the current tab.
			handler.sendEmptyMessage(0);
			super.onPostExecute(result);
		}

	}

	/**
	 * Shows the no-network dialog when the network is off or unreachable. It does not stop any
	 * download.
	 */
	public void isNetDialog() {

		NetConnect mConnect = new NetConnect(this);
		if (!mConnect.isNetOpen() || !mConnect.isNetAvailable()) {
			DialogUtil.NoNetDaiog(RankActivity.this);
		}
	}

	/**
	 * The clear message makes the handler empty the current tab's list and then start a download
	 * from row 1 with the own row requested. Routing it through the handler keeps the clearing on
	 * the main thread.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		myself = 1;
		if (RANK_TYPE == 0) {
			handler.sendEmptyMessage(AllList_ClEAR);
		} else if (RANK_TYPE == 1) {
			handler.sendEmptyMessage(MonthList_ClEAR);
		} else if (RANK_TYPE == 2) {
			handler.sendEmptyMessage(WeekList_ClEAR);
		}
		isNetDialog();
	}

	/**
	 * Downloads the current tab's next page, starting from start() and without the own row.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		myself = 0;
		new DowmloadData().execute(RANK_TYPE + "");
		isNetDialog();
	}

	/**
	 * A tab tap requests the own row, switches RANK_TYPE, and shows that tab's held list through
	 * what 0. It reloads only when the list is empty, then turns the chosen label red and moves
	 * line_red.
	 */
	class ClickEvent implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == all_rank) {
				myself = 1;
				RANK_TYPE = 0;
				handler.sendEmptyMessage(0);
				if (AllList.size() <= 0) {
					pullToRefreshLayout.autoRefresh();
				}
				all_rank.setTextColor(getResources()
						.getColor(R.color.red_title));
				week_rank.setTextColor(getResources().getColor(R.color.black));
				month_rank.setTextColor(getResources().getColor(R.color.black));
				// The start and end X are equal, so the red line jumps to slot 0 of three equal
				// slots, and setFillAfter keeps it there. On a 1080-pixel-wide screen the month
				// tab puts it at 360 and the week tab at 720.
				Animation translate = new TranslateAnimation(
						(Utility.dm.widthPixels * 0 / 3),
						(Utility.dm.widthPixels * 0 / 3), 0, 0);
				translate.setFillAfter(true);
				translate.setDuration(500);
				line_red.startAnimation(translate);
			} else if (v == month_rank) {
				myself = 1;
				RANK_TYPE = 1;
				handler.sendEmptyMessage(0);
				if (MonthList.size() <= 0) {
					pullToRefreshLayout.autoRefresh();
				}
				all_rank.setTextColor(getResources().getColor(R.color.black));
				week_rank.setTextColor(getResources().getColor(R.color.black));
				month_rank.setTextColor(getResources().getColor(
						R.color.red_title));
				Animation translate = new TranslateAnimation(
						(Utility.dm.widthPixels * 1 / 3),
						(Utility.dm.widthPixels * 1 / 3), 0, 0);
				translate.setFillAfter(true);
				translate.setDuration(500);
				line_red.startAnimation(translate);
			} else if (v == week_rank) {
				myself = 1;
				RANK_TYPE = 2;
				handler.sendEmptyMessage(0);
				if (WeekList.size() <= 0) {
					pullToRefreshLayout.autoRefresh();
				}
				all_rank.setTextColor(getResources().getColor(R.color.black));
				week_rank.setTextColor(getResources()
						.getColor(R.color.red_title));
				month_rank.setTextColor(getResources().getColor(R.color.black));
				Animation translate = new TranslateAnimation(
						(Utility.dm.widthPixels * 2 / 3),
						(Utility.dm.widthPixels * 2 / 3), 0, 0);
				translate.setFillAfter(true);
				translate.setDuration(500);
				line_red.startAnimation(translate);
			} else if (v == return_but) {

				RankActivity.this.finish();
			}
		}

	}

}
