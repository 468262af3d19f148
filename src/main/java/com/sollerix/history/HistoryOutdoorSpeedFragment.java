/*
 * Shows pace splits and milestone results for one sport record passed to the activity as the
 * "data" extra. onCreateView shows a non-cancelable progress dialog and parses the record's sport
 * data string in an AsyncTask. onPostExecute closes the dialog and binds both lists in initView.
 * The data string is split into records on ",[" and each record into float values. A record's
 * distance is read from value 5 when the type is "0" and from value 7 otherwise.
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

public class HistoryOutdoorSpeedFragment extends Fragment {
	private View myView;
	Context context;
	HistoryItemEntity itemEntity;
	HistoryContentItemListView paceListView;
	HistoryContentItemListView scoreListView;
	List<float[]> paceList = new ArrayList<float[]>();
	List<float[]> scoreList = new ArrayList<float[]>();
	LinearLayout pace_linear;
	LinearLayout score_linear;
	private CustomProgressDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.history_outdoor_speed_fragment, null);
		// The container's context is used, so the fragment must be created with a non-null
		// container.
		context = container.getContext();
		itemEntity = (HistoryItemEntity) this.getActivity().getIntent().getSerializableExtra("data");
		score_linear = (LinearLayout) myView.findViewById(R.id.score_linear);
		pace_linear = (LinearLayout) myView.findViewById(R.id.pace_linear);
		progressDialog = CustomProgressDialog.createDialog(this.getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.loading_data));
		progressDialog.show();
		// A view made again for this fragment fills the lists afresh.
		paceList.clear();
		scoreList.clear();
		// Both parse methods fill paceList and scoreList off the main thread, and the adapters
		// read them only after onPostExecute.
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
				initView();
				super.onPostExecute(result);
			}
		}.execute();
		return myView;
	}

	public void initView() {
		paceListView = (HistoryContentItemListView) myView.findViewById(R.id.pace_list);
		paceListView.setAdapter(new HistoryItemPaceAdapter(context, paceList, itemEntity.getType()));
		scoreListView = (HistoryContentItemListView) myView.findViewById(R.id.score_list);
		scoreListView.setAdapter(new HistoryItemScoreAdapter(context, scoreList, itemEntity.getType()));
		// Each section container is made visible only when its list has entries.
		if (scoreList.size() > 0) {
			score_linear.setVisibility(View.VISIBLE);
		}
		if (paceList.size() > 0) {
			pace_linear.setVisibility(View.VISIBLE);
		}
	}

	public void paceDatas(String datas) {
		// Strings shorter than 10 characters, or equal to "null", add nothing. Any token that is
		// not a number throws NumberFormatException.
		if (datas != null&&!datas.equals("null") && datas.length() >= 10) {
			int tempdistance = 0;
			String[] sports = datas.split(",\\[");
			for (int i = 0; i < sports.length; i++) {
				String[] itemSports = sports[i].split(",");
				float[] tempData = new float[itemSports.length];
				for (int j = 0; j < itemSports.length; j++) {
					tempData[j] = Float.valueOf(itemSports[j].replaceAll("\\[", "").replaceAll("\\]", ""));
				}
				if (tempData.length > 5) {
					if (itemEntity.getType().equals("0")) {
						// The distance divided by 1000 is truncated to a whole number, and a
						// record is kept only when that number becomes non-zero and changes. E.g.
						// 950, 1003, 1500, 2001 give 0, 1, 1, 2, so the records at 1003 and 2001
						// are kept.
						int distance = (int) (tempData[5] / 1000);
						if (distance != 0 && tempdistance != distance) {
							tempdistance = distance;
							paceList.add(tempData);
						}
					} else {
						if (tempData.length > 7) {
							int distance = (int) (tempData[7] / 1000);
							if (distance != 0 && tempdistance != distance) {
								tempdistance = distance;
								paceList.add(tempData);
							}
						}
					}
				}
				// If no split was found by the last record, that record is kept alone when it has
				// at least 5 values.
				if ((sports.length - 1) == i) {
					if (paceList.size() == 0) {
						if(tempData.length>=5){
							paceList.add(tempData);
						}
						
					}
				}
			}
		}
	}

	public void scoreDatas(String datas) {
		if (datas != null &&!datas.equals("null") && datas.length() >= 10) {
			// Milestone thresholds, compared against the distance divided by 1000, are met in
			// order.
			float[] tempdistance = { 5, 10, 21.1f, 42.2f };
			int index = 0;
			String[] sports = datas.split(",\\[");
			for (int i = 0; i < sports.length; i++) {
				String[] itemSports = sports[i].split(",");
				float[] tempData = new float[itemSports.length];
				for (int j = 0; j < itemSports.length; j++) {
					tempData[j] = Float.valueOf(itemSports[j].replaceAll("\\[", "").replaceAll("\\]", ""));
				}
				if (tempData.length > 5) {
					if (itemEntity.getType().equals("0")) {
						float distance = (tempData[5] / 1000);
						// index moves by one per kept record. E.g. 5200 passes 5 and is kept, 9000
						// is skipped, and 10050 passes 10. A record that passes two thresholds at
						// once still advances index only by one.
						if (index < tempdistance.length && distance >= tempdistance[index]) {
							scoreList.add(tempData);
							index++;
						}
					} else {
						if (tempData.length > 7) {
							float distance = (tempData[7] / 1000);
							if (index < tempdistance.length && distance >= tempdistance[index]) {
								scoreList.add(tempData);
								index++;
							}
						}
					}
				}
			}
		}

	}

	@Override
	public void setMenuVisibility(boolean menuVisibile) {
		super.setMenuVisibility(menuVisibile);
		// Hides the root view while the fragment is not menu-visible and shows it again when it
		// is.
		if (getView() != null) {
			getView().setVisibility(menuVisibile ? View.VISIBLE : View.GONE);
		}
	}
}
