/*
 * A full-screen treadmill control panel that inflates the treadmill_sport layout, wires six
 * circular buttons and starts a manual run over an already-connected device. A click on begin is
 * filtered through shared static flags in Utility, the Bluetooth adapter state, the connection
 * state and the login flag. It ends in message 0 on beginHandler, which broadcasts a start
 * command. Distance, minute and kcal clicks open wheel popups anchored to the bottom of
 * sport_view, and the getters read the chosen values back from those popups. onResume must run
 * before any distance click or getDistanceData call, because only it creates the distance popup.
 */
package com.sollerix.sport;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerix.bluetooth.CommuacatemState;
import com.sollerix.custom.IsOpenBluDialog;
import com.sollerix.util.AsyncBitmapLoade;
import com.sollerix.util.CircleTextView;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.sollerix.util.ZoomPictrue;
import com.telvatec.sollerix.R;

public class TreadmillSport extends LinearLayout implements View.OnClickListener {

	SetupUtil setupUtil;
	View myView;
	CircleTextView model, begin, distance, minute, kcal, heart_rate;
	int distanceData = 0, claoriesData = 0, timerData = 0;
	ClaoriesPopuWindowWheel claoriesPopuWindowWheel;
	TimerPopuWindowWheel timerPopuWindowWheel;
	DistancePopuWindowWheel distancePopuWindowWheel;
	TextView treadmillModel;
	ImageView treadmillImageView;
	private static final int REQWIDTH = 400;
	private static final int REQHEIGHT = 300;
	String unit;
	Context context;

	/**
	 * Only sets focusability; the layout, child views, context, unit helper and handler are set up
	 * by the two-argument constructor alone, and every other member relies on them.
	 */
	public TreadmillSport(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);

	}

	public TreadmillSport(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflated without a parent, so the layout params are set by hand on the next line before
		// the view is added.
		myView = LayoutInflater.from(context).inflate(
				R.layout.treadmill_sport, null);
		myView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// setupUtil must exist before initView, which reads its unit setting for the distance
		// label.
		setupUtil = new SetupUtil(context);
		addView(myView);
		initView();
		beginHandler();
	}

	/**
	 * Reads the value held by the popup that the latest onResume created, not the distanceData
	 * field.
	 */
	public int getDistanceData() {
		return distancePopuWindowWheel.getData();
	}

	public int getClaoriesData() {
		return claoriesPopuWindowWheel.getData();
	}

	public int getTimerData() {
		return timerPopuWindowWheel.getData();
	}

	Handler beginHandler;

	@SuppressLint("HandlerLeak")
	public void beginHandler() {
		beginHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// 4: device connected and ready
					if (CommuacatemState.mState == Utility.STATE_CONNECTED) {
						Utility.isManualTreadmill = true;// 选择手动跑步
						Intent intent = new Intent("SEND_DATA");
						// A ten-byte command frame: byte 0 selects system control, byte 1 requests
						// start, and bytes 2 to 9 stay zero.
						byte[] sport_data = new byte[10];
						sport_data[0] = State.UartCmd.SYS_CONTROL;
						sport_data[1] = State.SysControl.CONTROL_START;
						intent.putExtra("data", sport_data);
						// Sent as a broadcast with action SEND_DATA, carrying the frame under the
						// extra key data.
						context.sendBroadcast(intent);
						Utility.RUN_WAY = 0;//手动
					}
				}
				super.handleMessage(msg);
			};
		};
	}

	private void initView() {

		begin = (CircleTextView) myView
				.findViewById(R.id.begin);
		// Colours are RGB triples; CircleTextView draws its inner disc 25 lighter per channel, so
		// here {69,143,15} also gives {94,168,40}.
		begin.setColor(new int[]{69,143,15});
		begin.setOnClickListener(this);

		model = (CircleTextView) myView
				.findViewById(R.id.model);
		model.setColor(new int[]{95,147,198});
		model.setOnClickListener(this);

		heart_rate = (CircleTextView) myView
				.findViewById(R.id.heart_rate);
		heart_rate.setColor(new int[]{95,147,198});
		heart_rate.setOnClickListener(this);

		distance = (CircleTextView) myView
				.findViewById(R.id.km);
		if (setupUtil.isEnglishUnit()) {
			// Shows a placeholder value above the unit label; onResume resets the same text.
			distance.setText("---\n"+context.getResources().getString(R.string.mi));
		}else {
			distance.setText("---\n"+context.getResources().getString(R.string.km));
		}
		distance.setColor(new int[]{207,121,45});
		distance.setOnClickListener(this);

		minute = (CircleTextView) myView
				.findViewById(R.id.minute);

		minute.setColor(new int[]{207,121,45});
		minute.setOnClickListener(this);

		kcal = (CircleTextView) myView
				.findViewById(R.id.kcal);

		kcal.setColor(new int[]{207,121,45});
		kcal.setOnClickListener(this);

		// Looked up on this layout rather than myView, which works because myView is already a
		// child.
		treadmillModel = (TextView) findViewById(R.id.treadmillModel);
		treadmillImageView = (ImageView) findViewById(R.id.treadmillmodel_image);
		treadmillImageView.setImageResource(R.drawable.device_mod);

		// Only the calorie and time popups are built here, each bound to the circle it updates;
		// the distance popup depends on the unit and is built in onResume.
		claoriesPopuWindowWheel = new ClaoriesPopuWindowWheel(context, kcal);
		timerPopuWindowWheel = new TimerPopuWindowWheel(context, minute);

	}


	public void treadmillModelName(String treadmillModelName) {
		treadmillModel.setText(treadmillModelName);
	}

	/**
	 * The URL is plain concatenation; for example model T5 and image a.png give
	 * Utility.TreadmillImage + "T5&image=a.png".
	 */
	public void setTreadmillImageView(String model, String image) {
		String imageURL = Utility.TreadmillImage + model + "&image=" + image;
		AsyncBitmapLoade asyncBitmapLoade = new AsyncBitmapLoade();
		Bitmap treadmillBitmap = asyncBitmapLoade.loadBitmap(
				treadmillImageView, imageURL, new AsyncBitmapLoade.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});

		// A null return shows the fallback drawable, and a returned bitmap is downscaled toward
		// 400 by 300 before display.
		if (treadmillBitmap == null) {
			treadmillImageView.setImageResource(R.drawable.device_modelx);
		}else {

			treadmillImageView.setImageBitmap(ZoomPictrue.decodeSampleBitmapFromBitmap(treadmillBitmap, REQWIDTH, REQHEIGHT));
		}
	}

	public void setTreadmillImageFailed(){
		treadmillImageView.setImageResource(R.drawable.device_modelx);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {

		// The ripple plays before any check. Checks run in order and only the first failing one
		// shows its dialog: running, safety switch, study mode, device error, then BLE support.
		if (v == begin) {
			begin.onClink();
			if (Utility.IS_RUNNING) {
				DialogUtil.infoDialog(context,context.getResources().getString(R.string.please_stop_equipment));
			}else if(Utility.IS_STATUS_SAFETY){
				DialogUtil.infoDialog(context, context.getResources().getString(R.string.safety_switch_off));
			}else if (Utility.IS_STATUS_STUDY) {
				DialogUtil.infoDialog(context, context.getResources().getString(R.string.prohibition_start));
			}else if(Utility.IS_STATUS_ERRO){
				DialogUtil.infoDialog(context, context.getResources().getString(R.string.equipment_erro));
			}else if (!Utility.isSupportedBLE) {
				DialogUtil.NoSupportedBLE(context);
			}else {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				// With Bluetooth off, only the enable dialog is shown and no start is attempted on
				// this click.
				if (!mBluetoothAdapter.isEnabled()) {
					IsOpenBluDialog isOpenBluDialog=new IsOpenBluDialog(context, R.style.customIsOpenbluDailogStyle, R.layout.custom_isopenblu_dialog);
					isOpenBluDialog.setCanceledOnTouchOutside(false);
					isOpenBluDialog.show();
				}else {
					  // Not connected opens the device list. Connected but not logged in shows the
					  // login prompt, which may later send message 0. Otherwise message 0 is sent
					  // at once.
					  if (CommuacatemState.mState != Utility.STATE_CONNECTED) {
						DialogUtil.openDeviceList(context);
					}else if (!Utility.isLogin) {
						DialogUtil.beginNoLogin(context, beginHandler, 0);
					}else {
						beginHandler.sendEmptyMessage(0);
					}
				}
			}
		}else if (v == model) {

		}else if (v == heart_rate) {

		}else if (v == distance) {
			// distancePopuWindowWheel is created only by onResume, so this branch relies on
			// onResume having run.
			distance.onClink();
			distancePopuWindowWheel.showAtLocation((View) myView.findViewById(R.id.sport_view),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else if (v == minute) {
			minute.onClink();
			timerPopuWindowWheel.showAtLocation((View) myView.findViewById(R.id.sport_view),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else if (v == kcal) {
			kcal.onClink();
			claoriesPopuWindowWheel.showAtLocation((View) myView.findViewById(R.id.sport_view),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

	}

	/**
	 * Rebuilds the distance popup on every call so a unit change takes effect; any earlier
	 * selection lives in the discarded popup, and getDistanceData reads the new one.
	 */
	public void onResume() {
		if (setupUtil.isEnglishUnit()) {
			distance.setText("---\n"+context.getResources().getString(R.string.mi));
			unit = "Mi";
		}else {
			distance.setText("---\n"+context.getResources().getString(R.string.km));
			unit = "Km";
		}
		distancePopuWindowWheel = new DistancePopuWindowWheel(context, distance, unit);
	}


}
