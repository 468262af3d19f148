/*
 * Builds the summary page for one indoor treadmill record taken from the activity intent extra
 * "data". onCreateView sets the chart's axis labels for metric or English units and passes it the
 * distance in km, the raw sportData string and the average speed. initView then fills the text
 * fields, looks up the treadmill in the local database for its name, ranges and image, and shows
 * the user's name and photo. For the top-speed field, getData parses sportData into float rows and
 * fastestSpeed smooths their first column and returns the highest value.
 */
package com.sollerix.history;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerix.db.Treadmil_db;
import com.sollerix.draw.Filtering;
import com.sollerix.draw.HistoryItemIndoorDraw;
import com.sollerix.model.ThreadmilModel;
import com.sollerix.sport.RuningUtil;
import com.sollerix.util.AsyncBitmapLoade;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.sollerix.util.ZoomPictrue;
import com.telvatec.sollerix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 室內單個記錄节点
 * 
 */
public class HistoryIndoorSportFragment extends Fragment {
	private View myView;
	TextView maxSpeed;
	TextView distance, timer, pace, speed, calories, step_minute, steps,
			signature, nickname;
	TextView speedrange, inclinerange, treadmill;
	TextView distance_unit, pace_unit, speed_unit, maxSpeed_unit;
	ImageView treadmill_image;
	HistoryItemIndoorDraw historyItemIndoorDraw;
	HistoryItemEntity itemEntity;
	SetupUtil setupUtil;
	
	ImageView username_photo;
	private LinearLayout topLayout;

	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.history_item_indoor_sport_fragment,
				null);
		setupUtil = new SetupUtil(getActivity());
		
		topLayout=(LinearLayout) myView.findViewById(R.id.history_item_indoor_sport_fragment_toplayout);
		topLayout.setFocusable(true);
		topLayout.setFocusableInTouchMode(true);
		topLayout.requestFocus();
		
		itemEntity = (HistoryItemEntity) getActivity().getIntent()
				.getSerializableExtra("data");

		// Only the label strings differ between the two branches; both pass the same numbers,
		// computed from metres and runtime.
		if (setupUtil.isEnglishUnit()) {
			historyItemIndoorDraw = (HistoryItemIndoorDraw) myView
					.findViewById(R.id.historyItemIndoorDraw);
			historyItemIndoorDraw.setLeftTopText(getResources().getString(R.string.speed_mi_hour_unit));
			historyItemIndoorDraw.setLeftbottomText(getResources().getString(R.string.mi));
			historyItemIndoorDraw.setRightTopText(getResources().getString(R.string.incline)
					+ "(%)");
			historyItemIndoorDraw.setMidTopText(getResources().getString(R.string.cadence_step_minute_unit));

			// 初始化數據
			historyItemIndoorDraw.initIndoorData(
					Float.valueOf(String.format(Locale.US, "%.2f", itemEntity
							.getShowDistance() / 1000f)),
					itemEntity.getSportData(),
					Float.valueOf(String.format(Locale.US, "%.2f", (itemEntity
							.getShowDistance() / 1000f)
							/ (itemEntity.getRuntime() / 3600f))));
			// initIndoorData above receives values formatted with Locale.US, so the decimal
			// separator is always "." and Float.valueOf can parse it. For example, 5234 m becomes
			// "5.23"; 5000 m over a runtime of 1800 gives an average of 10.00.
			historyItemIndoorDraw.initData();

		} else {
			historyItemIndoorDraw = (HistoryItemIndoorDraw) myView
					.findViewById(R.id.historyItemIndoorDraw);
			historyItemIndoorDraw.setLeftTopText(getResources().getString(R.string.speed_km_hour_unit));
			historyItemIndoorDraw.setLeftbottomText(getResources().getString(R.string.km));
			historyItemIndoorDraw.setRightTopText(getResources().getString(R.string.incline)
					+ "(%)");
			historyItemIndoorDraw.setMidTopText(getResources().getString(R.string.cadence_step_minute_unit));

			// 初始化數據
			historyItemIndoorDraw.initIndoorData(
					Float.valueOf(String.format(Locale.US, "%.2f", itemEntity
							.getShowDistance() / 1000f)),
					itemEntity.getSportData(),
					Float.valueOf(String.format(Locale.US, "%.2f", (itemEntity
							.getShowDistance() / 1000f)
							/ (itemEntity.getRuntime() / 3600f))));
			historyItemIndoorDraw.initData();
		}

		initView();

		return myView;
	}

	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		if (this.getView() != null) {
			this.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void initView() {

		treadmill = (TextView) myView.findViewById(R.id.treadmill);
		speedrange = (TextView) myView.findViewById(R.id.speedrange);
		inclinerange = (TextView) myView.findViewById(R.id.inclinerange);
		treadmill_image = (ImageView) myView
				.findViewById(R.id.historyIndoor_image);

		distance_unit = (TextView) myView
				.findViewById(R.id.distance_item_unit);
		pace_unit = (TextView) myView.findViewById(R.id.pace_item_unit);
		speed_unit = (TextView) myView.findViewById(R.id.speed_item_unit);
		maxSpeed_unit = (TextView) myView
				.findViewById(R.id.maxSpeed_item_unit);

		// For metric units these labels keep the text set in the layout.
		if (setupUtil.isEnglishUnit()) {
			distance_unit.setText(getResources().getString(R.string.mi));
			pace_unit.setText(getResources().getString(R.string.pace_mi_unit));
			speed_unit.setText(getResources().getString(R.string.mi_hour_unit));
			maxSpeed_unit
					.setText(getResources().getString(R.string.mi_hour_unit));
		}

		Treadmil_db treadmil_db = new Treadmil_db(getActivity());
		ThreadmilModel threadmilModel = treadmil_db.queryObj(itemEntity.getModel());

		if (threadmilModel != null && !threadmilModel.equals("")) {
			treadmill.setText(threadmilModel.getName());

			// Params are split on ",": the first part is the speed range and the second the
			// incline range. Without a comma both fields keep their layout text.
			if (threadmilModel.getParams().indexOf(",") != -1) {
				speedrange.setText(threadmilModel.getParams().split(",")[0]);
				inclinerange.setText(threadmilModel.getParams().split(",")[1]);
			}

			String treadmilImage = threadmilModel.getImage();
			String treadmilModel = threadmilModel.getModel();
			if (treadmilModel != null && !treadmilModel.equals("")
					&& treadmilImage != null && !treadmilImage.equals("")) {
				String imageURL = Utility.TreadmillImage + treadmilModel
						+ "&image=" + treadmilImage;
				Bitmap bitmap = new AsyncBitmapLoade().loadBitmap(
						treadmill_image, imageURL,
						new AsyncBitmapLoade.ImageCallBack() {

							@Override
							public void imageLoad(ImageView imageView,
												  Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						});
				// A bitmap returned at once is scaled to fit 400 by 300 and shown. A null return
				// shows the placeholder, and the callback sets the bitmap on the view it is given
				// when it is invoked.
				if (bitmap == null) {
					treadmill_image.setImageResource(R.drawable.device_mod);
				} else {
					treadmill_image.setImageBitmap(ZoomPictrue
							.decodeSampleBitmapFromBitmap(bitmap, 400, 300));
				}
			} else {
				treadmill_image.setImageResource(R.drawable.device_mod);
			}

		} else {
			treadmill_image.setImageResource(R.drawable.device_mod);
		}

		nickname = (TextView) myView.findViewById(R.id.nickname);
		if (Utility.isLogin) {
			nickname.setText(Utility.PERSON.getNickname());
		} else {
			nickname.setText(getResources().getString(R.string.guest));
		}

		signature = (TextView) myView.findViewById(R.id.signature);
		signature.setText(itemEntity.getDatetime() + " "
				+ getResources().getString(R.string.usedSolleRix_start)
				+ getResources().getString(R.string.run) + ":");

		distance = (TextView) myView.findViewById(R.id.distance);
		distance.setText(String
				.format("%.2f", itemEntity.getShowDistance() / 1000f));

		timer = (TextView) myView.findViewById(R.id.timer);
		timer.setText(RuningUtil.secToTime(itemEntity.getRuntime()) + "");

		pace = (TextView) myView.findViewById(R.id.pace);
		// The runtime divided by the distance in km, cast to int, is passed to paceToTime; for
		// example, 1800 over 5 km gives 360.
		pace.setText(RuningUtil.paceToTime((int) (itemEntity.getRuntime() / (itemEntity
				.getShowDistance() / 1000f)))
				+ "");

		speed = (TextView) myView.findViewById(R.id.speed);
		speed.setText(String.format(
				"%.2f",
				(itemEntity.getShowDistance() / 1000f)
						/ (itemEntity.getRuntime() / 3600f)));

		calories = (TextView) myView.findViewById(R.id.calories);
		calories.setText(itemEntity.getCalories() + "");

		steps = (TextView) myView.findViewById(R.id.steps);
		steps.setText(itemEntity.getSteps() + "");

		maxSpeed = (TextView) myView.findViewById(R.id.maxSpeed);
		maxSpeed.setText(fastestSpeed(getData(itemEntity.getSportData())) + "");

		step_minute = (TextView) myView.findViewById(R.id.step_minute);
		// Steps divided by runtime over 60, cast to int; for example, 9000 steps over 1800 gives
		// 300.
		step_minute.setText((int) (itemEntity.getSteps() / (itemEntity
				.getRuntime() / 60.0)) + "");

		username_photo = (ImageView) myView.findViewById(R.id.username_photo);
		if (Utility.isLogin) {
			username_photo.setImageBitmap(Utility.PERSON.getPhoto_bitmap());
		} else {
			username_photo.setImageResource(R.drawable.usericon2x);

			// A guest always sees the placeholder treadmill image, replacing any image set above.
			treadmill_image.setImageResource(R.drawable.device_mod);
		}

	}

	/**
	 * 獲取數據列表
	 */
	public List<float[]> getData(String sportData) {

		// A null return makes fastestSpeed fall back to the average speed.
		if (sportData.equals("null") || sportData.equals("")) {
			// 沒有步頻歷史數據的情況
			return null;
		}

		// Unlike paceDatas, every record is kept and rows may differ in width.
		String[] sports = sportData.split(",\\[");
		List<float[]> list = new ArrayList<float[]>();

		for (int i = 0; i < sports.length; i++) {
			String[] itemSports = sports[i].split(",");

			float[] tempData = new float[itemSports.length];
			for (int j = 0; j < itemSports.length; j++) {
				tempData[j] = Float.valueOf(itemSports[j].replaceAll("\\[", "")
						.replaceAll("\\]", ""));
			}

			list.add(tempData);
		}

		return list;
	}

	/**
	 * 根據歷史数據獲取最快速度
	 */
	public String fastestSpeed(List<float[]> datas) {
		// With no samples, the average speed is shown instead, as distance in km over runtime
		// divided by 3600.
		if (datas == null || datas.size() == 0) {
			return String.format("%.2f", (itemEntity.getShowDistance() / 1000f)
					/ (itemEntity.getRuntime() / 3600f));
		}

		// 把速度單獨拿出來
		float[] speedDatas = new float[datas.size()];
		boolean isNewVersion;

		for (int i = 0; i < datas.size(); i++) {
			speedDatas[i] = datas.get(i)[0];
		}

		// 過濾
		Filtering filtering = new Filtering();
		// The values read back from speedDatas after this call are the ones that get ranked.
		filtering.linear(speedDatas, speedDatas.length);

		List<Float> speedDatasList = new ArrayList<Float>();

		for (int i = 0; i < datas.size(); i++) {
			speedDatasList.add(speedDatas[i]);
		}

		// Sorted then reversed, element 0 is the highest smoothed speed, and that value is returned.
		Collections.sort(speedDatasList);
		Collections.reverse(speedDatasList);

		// The record format is judged from the first row only. Two-field rows store speed ten
		// times larger, so 123 is shown as 12.30.
		if (speedDatasList.size() > 0) {
			// datas里面length=2，表示舊的版本
			if (datas.get(0).length == 2) {
				isNewVersion = false;
			} else {
				isNewVersion = true;
			}
			return isNewVersion ? String.format("%.2f", speedDatasList.get(0))
					: String.format("%.2f", speedDatasList.get(0) / 10.0f);
		}

		return "0";
	}

}
