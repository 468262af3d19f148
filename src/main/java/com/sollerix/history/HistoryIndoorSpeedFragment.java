/*
 * Shows per-kilometre pace and milestone score lists for one indoor history record, which is read
 * from the hosting activity's intent extra "data". A blocking progress dialog stays up while an
 * AsyncTask parses the record's sportData string into float rows through paceDatas and scoreDatas.
 * Then onPostExecute closes the dialog and initView binds both lists to adapters. The two parsers
 * share itemEntity and the paceList and scoreList fields, which must be filled before initView
 * reads them.
 */
package com.sollerix.history;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sollerix.custom.CustomProgressDialog;
import com.telvatec.sollerix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 室内单个记录节点--速度详细
 * 
 */
public class HistoryIndoorSpeedFragment extends Fragment {
	private View myView;
	Context context;
	HistoryContentItemListView paceListView;
	HistoryContentItemListView scoreListView;
	LinearLayout pace_linear;
	LinearLayout score_linear;
	/**
	 * Each row is one parsed sample. Index 4 holds the elapsed-time value and index 5 holds the
	 * distance in metres, which is divided by 1000 to get kilometres.
	 */
	List<float[]> paceList = new ArrayList<float[]>();
	List<float[]> scoreList = new ArrayList<float[]>();
	HistoryItemEntity itemEntity;

	private CustomProgressDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myView = inflater.inflate(R.layout.history_indoor_speed_fragment, null);

		context = container.getContext();

		itemEntity = (HistoryItemEntity) getActivity().getIntent()
				.getSerializableExtra("data");

		score_linear = (LinearLayout) myView.findViewById(R.id.score_linear);
		pace_linear = (LinearLayout) myView.findViewById(R.id.pace_linear);

		progressDialog = CustomProgressDialog.createDialog(getActivity());
		// A non-cancelable dialog keeps the user on the loading state until onPostExecute removes
		// it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.loading_data));
		progressDialog.show();

		// Parsing runs off the UI thread; the lists are only read in onPostExecute, after both
		// have been filled. A view made again for this fragment fills them afresh.
		paceList.clear();
		scoreList.clear();
		new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {

				paceDatas(itemEntity.getSportData());

				scoreDatas(itemEntity.getSportData());

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				progressDialog.cancel();
				progressDialog.dismiss();

				// 初始化数据
				initView();

				super.onPostExecute(result);
			}

		}.execute();

		return myView;
	}

	/**
	 * 初始化数据栏
	 */
	public void initView() {
		
		paceListView = (HistoryContentItemListView) myView
				.findViewById(R.id.pace_list);
		// 配速列表的适配器
		paceListView.setAdapter(new HistoryItemPaceAdapter(context, paceList,
				itemEntity.getType()));
		
		scoreListView = (HistoryContentItemListView) myView
				.findViewById(R.id.score_list);
		// 成绩列表的适配器
		scoreListView.setAdapter(new HistoryItemScoreAdapter(context,
				scoreList, itemEntity.getType()));
		
		// Each section becomes visible only when its list has rows; otherwise it keeps the
		// visibility the layout gave it.
		if (scoreList.size() > 0) {
			score_linear.setVisibility(View.VISIBLE);
		}
		if (paceList.size() > 0) {
			pace_linear.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 公里配速数据
	 */
	public void paceDatas(String datas) {

		// The string is split on ",[" into records, and each record is split on "," into numbers
		// with brackets stripped. The record width is taken from the first record only.
		if (datas != null && !datas.equals("null") && datas.length() >= 10) {
			int item_length = datas.split(",\\[")[0].split(",").length;
			// Records of 5 or more fields are parsed as they are. Two-field records are padded to
			// 7 values in the other branch. Any other width leaves the list empty.
			if (item_length >= 5) {
				String[] sports = datas.split(",\\[");
				int tempdistance = 0;
				for (int i = 0; i < sports.length; i++) {

					String[] itemSports = sports[i].split(",");
					float[] tempData = new float[itemSports.length];
					for (int j = 0; j < itemSports.length; j++) {
						// A field that is not a number makes Float.valueOf throw
						// NumberFormatException.
						tempData[j] = Float.valueOf(itemSports[j].replaceAll(
								"\\[", "").replaceAll("\\]", ""));
					}

					if (tempData.length > 5
							&& (itemEntity.getType().equals("0"))) {
						// Only type "0" records are kept here: the first record after each change
						// of whole kilometre. For distances 900, 1000, 1500 and 2100 m, the whole
						// kilometres are 0, 1, 1 and 2, so the 1000 and 2100 rows are added.
						int distance = (int) (tempData[5] / 1000);
						if (distance != 0 && tempdistance != distance) {
							tempdistance = distance;
							paceList.add(tempData);
						}
					}
					// If no record qualified, the last record is added so the list has one row,
					// provided it has at least 5 values.
					if (sports.length - 1 == i && paceList.size() == 0
							&& tempData.length >= 5) {
						paceList.add(tempData);
					}
				}
			} else if (item_length == 2) {
				String[] sports = datas.split(",\\[");
				int tempdistance = 0;
				for (int i = 0; i < sports.length; i++) {

					String[] itemSports = sports[i].split(",");

					// A record without exactly two fields stops parsing at once; rows already
					// added stay in the list.
					if (itemSports.length != 2) {
						return;
					}

					float[] tempData = new float[itemSports.length + 5];

					for (int j = 0; j < tempData.length; j++) {
						if (j < 2) {
							tempData[j] = Float.valueOf(itemSports[j]
									.replaceAll("\\[", "").replaceAll("\\]", ""));
						} else if (j == 2) {
							tempData[j] = 0f;
						} else if (j == 3) {
							tempData[j] = 0f;
						} else if (j == 4) {
							// The time and distance are spread evenly by record position. With
							// runtime 600 and 4 records, index 4 gets 0, 150, 300 and 450, so the
							// last record never reaches the full total.
							tempData[j] = itemEntity.getRuntime()
									/ (sports.length * 1.0f) * i;
						} else if (j == 5) {
							tempData[j] = itemEntity.getDistance()
									/ (sports.length * 1.0f) * i;
						} else if (j == 6) {
							tempData[j] = 0f;
						}
					}

					if (tempData.length > 5
							&& (itemEntity.getType().equals("0"))) {
						int distance = (int) (tempData[5] / 1000);
						if (distance != 0 && tempdistance != distance) {
							tempdistance = distance;
							paceList.add(tempData);
						}
					}
					if (sports.length - 1 == i && paceList.size() == 0
							&& tempData.length >= 5) {
						paceList.add(tempData);
					}
				}
			}
		}

	}

	/**
	 * 5、10、21.1、42.2 公里成绩数据
	 */
	public void scoreDatas(String datas) {

		if (datas != null && !datas.equals("null") && datas.length() >= 10) {

			// The thresholds are matched in order, one per record, and index points at the next
			// one. For 4.9, 5.0 and 10.2 km, the 5.0 row fills 5 km and the 10.2 row fills 10 km.
			float[] tempdistance = new float[] { 5f, 10f, 21.1f, 42.2f };
			int index = 0;

			int item_length = datas.split(",\\[")[0].split(",").length;
			if (item_length >= 5) {
				String[] sports = datas.split(",\\[");
				for (int i = 0; i < sports.length; i++) {
					String[] itemSports = sports[i].split(",");
					float[] tempData = new float[itemSports.length];
					for (int j = 0; j < itemSports.length; j++) {
						tempData[j] = Float.valueOf(itemSports[j].replaceAll(
								"\\[", "").replaceAll("\\]", ""));
					}

					if (tempData.length > 5
							&& (itemEntity.getType().equals("0"))) {
						float distance = tempData[5] / 1000;
						// Because only one threshold is tested per record, a single record that
						// passes two thresholds fills only the first; the next record can fill the
						// second.
						if (index < tempdistance.length
								&& distance >= tempdistance[index]) {
							scoreList.add(tempData);
							index++;
						}
					}

				}
			} else if (item_length == 2) {
				String[] sports = datas.split(",\\[");
				for (int i = 0; i < sports.length; i++) {
					String[] itemSports = sports[i].split(",");

					if (itemSports.length != 2) {
						return;
					}

					float[] tempData = new float[itemSports.length + 5];

					for (int j = 0; j < tempData.length; j++) {
						if (j < 2) {
							tempData[j] = Float.valueOf(itemSports[j]
									.replaceAll("\\[", "").replaceAll("\\]", ""));
						} else if (j == 2) {
							tempData[j] = 0f;
						} else if (j == 3) {
							tempData[j] = 0f;
						} else if (j == 4) {
							tempData[j] = itemEntity.getRuntime()
									/ (sports.length * 1.0f) * i;
						} else if (j == 5) {
							tempData[j] = itemEntity.getDistance()
									/ (sports.length * 1.0f) * i;
						} else if (j == 6) {
							tempData[j] = 0f;
						}
					}

					if (tempData.length > 5
							&& (itemEntity.getType().equals("0"))) {
						float distance = tempData[5] / 1000;
						if (index < tempdistance.length
								&& distance >= tempdistance[index]) {
							scoreList.add(tempData);
							index++;
						}
					}

				}
			}
		}

	}
	
	
	/**
	 * Hides the whole fragment view whenever its menu is marked invisible, and shows it again when
	 * visible. Nothing happens before a view exists.
	 */
	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		if (this.getView() != null) {
			this.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

}
