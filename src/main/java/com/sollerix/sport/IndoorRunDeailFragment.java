/*
 * Shows a live treadmill run on screen and saves the finished run. A broadcast receiver hands each
 * "RUN_VIEW" byte frame to a Handler, which decodes status frames (running, normal, stop, end,
 * error, safety) and sport-summary frames; status frames refresh the numbers through setText2, and
 * every status other than running asks the machine for a summary by broadcasting "SEND_DATA". The
 * first summary, error or safety frame starts at most one UploadRecordTask, which posts the record
 * to the server and stores it in local history. The activity closes once an end status and that
 * save have both happened, coordinated by the static end and the finish and save_data flags. While
 * Utility.run_view is set, two threads sample the shared values: one every two seconds into
 * temporary history and the sport-data list, the other once a second into the speed curve.
 */
package com.sollerix.sport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sollerix.db.HistoryTemp_db;
import com.sollerix.db.History_db;
import com.sollerix.draw.IndoorRunCrue;
import com.sollerix.history.HistoryItemEntity;
import com.sollerix.net.NetConnect;
import com.sollerix.util.ContextUtil;
import com.sollerix.util.HHMMSS;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class IndoorRunDeailFragment extends Fragment {

	// Set as msg.what by the receiver; handleMessage never checks it and reads only the bundled
	// bytes.
	private static final int MESSAGE_PROCESSDATA = 0;

	View view;
	private TextView mDistance;

	private TextView mCalories;

	private TextView mHeartrate;

	private TextView mAverageSpeed;

	private TextView mSteps;

	private TextView mTime;

	private TextView mPace;

	private TextView title_text;
	private TextView distance_unite, speed_unite, pace_unite;
	// Belt speed in tenths as the frame reports it, so 85 shows as 8.5. It is static, so it
	// outlives a fragment instance until init resets it.
	public static int speed = Utility.MIN_SPPED;

	public static int incline = 0;
	
	// Latest values in the treadmill's raw units: distance in metres or thousandths of a mile (see
	// metres), calories in tenths, time in seconds.
	private int distances = 0;
	public int calories = 0;
	private int time = 0;
	private int heartrate = 0;
	public int steps;

	public static int SPEED_RESULT_OK = 1;

	public static int INCLINE_RESULT_OK = 2;
	
	private NetConnect mConnect = null;
	private int userId = 0;

	// Run phase: 0 running, 1 stopping after STATUS_STOP, 2 ended, 3 error or safety stop.
	// setFinishState closes the screen only at 2 or more.
	public static int end = 0;

	// Lets setText2 send the cache request only on the first frame it handles.
	private boolean isFirst = true;

	boolean touch_speed = true;
	int mode = 1;
	int temp = 0;
	int tempT = 0;
	int tempD = 0;
	int tempC = 0;
	int tempS = 0;
	int tempH = 0;

	int show_surface_tmp = 0;
	// True while no save is pending. UploadRecordTask clears it and setFinishState sets it again,
	// so an END status closes the screen at once only when no upload is running.
	private boolean finish = true;

	// Set once the run's record has been dealt with, so the summary, error and safety paths start
	// at most one save between them.
	boolean save_data = false;
	int markparam = 0;
	// Last values written to each view, so setText2 skips a view whose value has not changed.
	int marktime = 0;
	int markspeed = 0;
	int markdistance = 0;
	int markcalories = 0;
	int markincline = 0;
	int markheartrate = 0;
	// Filled by SaveData every sleeptime ms and joined by sportdata() into the string that is
	// uploaded and stored.
	List<String> sportdatas = Collections.synchronizedList(new ArrayList<String>());
	String sportdata;
	Context mContext = null;
	// Sampling period of SaveData, in milliseconds.
	public static int sleeptime = 2000;
	
	SetupUtil setupUtil;
	IndoorRunCrue indoorRunCrue;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.indoor_rundeail, container, false);
		// mContext must be set before init, because init reads the activity's intent through it
		// and registers the receiver on it.
		mContext = container.getContext();
		mConnect = new NetConnect(mContext);
		setupUtil=new SetupUtil(mContext);
		init();
		return view;
	}

	// Targets read from the launching intent. 0 means no target; otherwise setText2 sends a stop
	// once the frame's distance, calories or time reaches the target.
	int CountdownDistanceData;
	int CountdownClaoriesData;
	int CountdownTimerData;
	// Resets the static state left by any earlier run, binds the views and starts the two sampler
	// threads.
	protected void init() {
		Bundle bundle = ((Activity) mContext).getIntent().getExtras();
		if (bundle != null) {
			CountdownDistanceData = bundle.getInt("distanceData", 0);
			CountdownClaoriesData = bundle.getInt("claoriesData", 0);
			CountdownTimerData = bundle.getInt("timerData", 0);
		}
		// The receiver is registered before the threads start. onDestroy unregisters the same
		// mReceiver.
		Receiver();
		finish = true;
		end = 0;
		// run_view must be true before SaveData and Cure_data start, or their loops exit at once.
		Utility.run_view = true;
		speed = Utility.MIN_SPPED;
		incline = 0;
		// At -1 these differ from any decoded 16-bit value, so the first frame's values count as
		// changed.
		time = -1;
		distances = -1;
		calories = -1;
		heartrate = -1;
		if (Utility.isLogin) {
			// The uid string must parse as an integer.
			userId = Integer.valueOf(Utility.PERSON.getUid());
		}

		mDistance = (TextView) view.findViewById(R.id.run_textDistance2);
		mCalories = (TextView) view.findViewById(R.id.run_textCalories2);
		mHeartrate = (TextView) view.findViewById(R.id.indoor_heart_rate);
		mAverageSpeed = (TextView) view.findViewById(R.id.average_speed);
		indoorRunCrue=(IndoorRunCrue) view.findViewById(R.id.indoorRunCrue);
		mSteps = (TextView) view.findViewById(R.id.steps);
		mTime = (TextView) view.findViewById(R.id.runtime);
		mPace = (TextView) view.findViewById(R.id.pace);

		title_text = (TextView) view.findViewById(R.id.title_text);

		mTime.setText("0:00:00");
		mDistance.setText("0.00");
		mCalories.setText("0.0");

		// 距离单位
		distance_unite = (TextView) view
				.findViewById(R.id.indoor_rundetail_distance_unite);
		// 平均速度单位
		speed_unite = (TextView) view
				.findViewById(R.id.indoor_rundetail_speed_unite);
		// 配速单位
		pace_unite = (TextView) view
				.findViewById(R.id.indoor_rundetail_pace_unite);

		// Only the unit labels depend on this choice. setText2 checks it again on every frame when
		// it converts values.
		if (setupUtil.isEnglishUnit()) {
			distance_unite.setText(getResources().getString(R.string.mi));
			speed_unite
					.setText(getResources().getString(R.string.mi_hour_unit));
			pace_unite
					.setText(getResources().getString(R.string.pace_mi_unit));
		} else {
			distance_unite.setText(getResources().getString(R.string.km));
			speed_unite.setText(getResources().getString(R.string.speed_km));
			pace_unite.setText(getResources().getString(R.string.pace_km_unit));
		}

		// Both threads run until onDestroy clears Utility.run_view.
		SaveData sd = new SaveData();
		sd.start();
		Cure_data cure_data=new Cure_data();
		cure_data.start();
	}

	// "RUN_VIEW" carries machine frames, and "ACTION_CONNECT_LOST" closes the screen.
	public void Receiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("RUN_VIEW");
		filter.addAction("ACTION_CONNECT_LOST");
		mContext.registerReceiver(mReceiver, filter);
	}

	private void sendStop() {
		Intent mIntent = new Intent("SEND_DATA");
		// The frame is broadcast as "SEND_DATA" with the stop command in two bytes, the form every
		// request in this class uses.
		byte[] data = new byte[] { State.UartCmd.SYS_CONTROL, State.SysControl.CONTROL_STOP };
		mIntent.putExtra("data", data);
		mContext.sendBroadcast(mIntent);
	}

	// Created with no looper argument, so frames are handled in order on the thread that builds
	// the fragment, which is what lets them change views. A frame needs at least a command byte
	// and a sub-code.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			byte[] buffer = data.getByteArray("data");
			if (buffer == null || buffer.length < 2) {
				return;
			}

			if (buffer[0] == State.UartCmd.SYS_STATUS) {
				switch (buffer[1]) {
				// The end frame first asks for the sport summary. The guard means repeated END
				// frames change the screen only once.
				case State.SysStatus.STATUS_END:		//End
					Intent mIntent = new Intent("SEND_DATA");
					byte[] data1 = new byte[] { State.UartCmd.SYS_DATA, State.SysData.DATA_SPORT };
					mIntent.putExtra("data", data1);
					mContext.sendBroadcast(mIntent);
					if (end != 2) {
						end = 2;
						IndoorRunActivity.mRunningState.setText(getResources().getString(R.string.back));
						IndoorRunActivity.mSpeed.setVisibility(View.GONE);
						IndoorRunActivity.mIncline.setVisibility(View.GONE);

						// End waits for the summary it has just asked for, unless one was read already
						if (finish && save_data) {
							Log.i("iiiiiiiiifinish", finish + "");
							runFinish();
						}
					}

					break;
				// Every normal-state frame asks for a summary as well as refreshing the numbers.
				case State.SysStatus.STATUS_NORMAL:		//Normal
					Intent mIntent_NORMAL = new Intent("SEND_DATA");
					byte[] data_NORMAL = new byte[] { State.UartCmd.SYS_DATA, State.SysData.DATA_SPORT };
					mIntent_NORMAL.putExtra("data", data_NORMAL);
					mContext.sendBroadcast(mIntent_NORMAL);
					setText2(buffer);
					break;
				case State.SysStatus.STATUS_RUNNING:
					setText2(buffer);
					break;
				case State.SysStatus.STATUS_STOP:		//Stop
					Intent mIntent1 = new Intent("SEND_DATA");
					byte[] data2 = new byte[] { State.UartCmd.SYS_DATA, State.SysData.DATA_SPORT };
					mIntent1.putExtra("data", data2);
					mContext.sendBroadcast(mIntent1);
					// The stopping label is set only from the running phase, so it never replaces
					// the ended or error state.
					if (end == 0) {
						end = 1;
						IndoorRunActivity.mRunningState.setText(getResources().getString(R.string.stopping));
					}
					setText2(buffer);
					break;
				case State.SysStatus.STATUS_ERROR:
					Intent mIntent_ERROR = new Intent("SEND_DATA");
					byte[] data_ERROR = new byte[] { State.UartCmd.SYS_DATA, State.SysData.DATA_SPORT };
					mIntent_ERROR.putExtra("data", data_ERROR);
					mContext.sendBroadcast(mIntent_ERROR);
					// Error handling runs once per error phase: it hides the speed and incline
					// controls and broadcasts an "ACTION_ABNORMAL" message for the error.
					if (end != 3) {
						end = 3;
						IndoorRunActivity.mRunningState.setText(getResources().getString(R.string.back));
						IndoorRunActivity.mSpeed.setVisibility(View.GONE);
						IndoorRunActivity.mIncline.setVisibility(View.GONE);
						String title = getResources().getString(R.string.error);
						String content = "";
						// The third byte selects the code, for example 0x0a gives "E10". A missing
						// byte (0xff) or an unlisted code keeps the generic error title and empty
						// content.
						byte errorCode = buffer.length > 2 ? buffer[2] : (byte) 0xff;
						switch (errorCode) {
						case (byte) 0x00:
							title = "E00";
							content = getResources().getString(R.string.lock_off);
							break;
						case (byte) 0x01:
							title = "E01";
							content = getResources().getString(R.string.error1);
							break;
						case (byte) 0x02:
							title = "E02";
							content = getResources().getString(R.string.error2);
							break;
						case (byte) 0x03:
							title = "E03";
							content = getResources().getString(R.string.error3);
							break;
						case (byte) 0x04:
							title = "E04";
							content = getResources().getString(R.string.error4);
							break;
						case (byte) 0x05:
							title = "E05";
							content = getResources().getString(R.string.error5);
							break;
						case (byte) 0x06:
							title = "E06";
							content = getResources().getString(R.string.error6);
							break;
						case (byte) 0x07:
							title = "E07";
							content = getResources().getString(R.string.error7);
							break;
						case (byte) 0x08:
							title = "E08";
							content = getResources().getString(R.string.error8);
							break;
						case (byte) 0x09:
							title = "E09";
							content = getResources().getString(R.string.error9);
							break;
						case (byte) 0x0a:
							 title = "E10";
							 content = getResources().getString(R.string.error10);
							break;
						case (byte) 0x0b:
							title = "E11";
							content = getResources().getString(R.string.error11);
							break;
						}
						Intent mintent = new Intent("ACTION_ABNORMAL");
						mintent.putExtra("title", title);
						mintent.putExtra("content", content);
						mContext.sendBroadcast(mintent);

						// No summary has been read at this point, so the save uses the live
						// values. Below the minimum nothing is saved, and save_data still blocks
						// any later summary from saving.
						if (!save_data) {// 运动距离达到最小距离则保存记录
							save_data = true;
							if (distances >= Utility.min_distance) {
								UploadRecordTask ut = new UploadRecordTask(
										time, distances, calories, steps);

								ut.start();
							}
						}
					}
					break;
				// Same path as an error, but with the fixed "E00" lock message.
				case State.SysStatus.STATUS_SAFETY:
					Intent mIntent_SAFTY0 = new Intent("SEND_DATA");
					byte[] data_SAFTY0 = new byte[] { State.UartCmd.SYS_DATA, State.SysData.DATA_SPORT };
					mIntent_SAFTY0.putExtra("data", data_SAFTY0);
					mContext.sendBroadcast(mIntent_SAFTY0);
					if (end != 3) {
						end = 3;
						IndoorRunActivity.mRunningState.setText(getResources().getString(R.string.back));
						IndoorRunActivity.mSpeed.setVisibility(View.GONE);
						IndoorRunActivity.mIncline.setVisibility(View.GONE);
						Intent mIntent_SAFTY1 = new Intent(
								"ACTION_ABNORMAL");
						mIntent_SAFTY1.putExtra("title", "E00");
						mIntent_SAFTY1
								.putExtra("content",
										getResources().getString(
												R.string.lock_off));
						mContext.sendBroadcast(mIntent_SAFTY1);
						
					}
					// This sits outside the end check, so a repeated safety frame still reaches
					// it; save_data lets only one save through.
					if (!save_data) {
						save_data = true;
						if (distances >= Utility.min_distance) {
							UploadRecordTask ut = new UploadRecordTask(
									time, distances, calories, steps);

							ut.start();
						}
					}
					break;
				default:
					break;
				}
			} else if (buffer[0] == State.UartCmd.SYS_DATA) {
				switch (buffer[1]) {
				case State.SysData.DATA_SPORT:
					// Summary layout, little-endian pairs: time at bytes 2–3, distance at 4–5,
					// calories at 6–7, steps at 8–9. Only the first summary is used.
					if (!save_data && buffer.length >= 10) {
						save_data = true;
						// For example, bytes 0x58 and 0x02 give 88 + 2·256 = 600 seconds.
						int time1 = buffer[2] & 0x000000ff;
						int time2 = (buffer[3] & 0x000000ff) << 8;
						int time = time1 + time2;
						int distance1 = buffer[4] & 0x000000ff;
						int distance2 = (buffer[5] & 0x000000ff) * 256;
						int distance = distance1 + distance2;
						int calories1 = buffer[6] & 0x000000ff;
						int calories2 = (buffer[7] & 0x000000ff) * 256;
						int calories = calories1 + calories2;
						int steps1 = buffer[8] & 0x000000ff;
						int steps2 = (buffer[9] & 0x000000ff) * 256;
						int steps = steps1 + steps2;
						if (distance >= Utility.min_distance) {
							UploadRecordTask ut = new UploadRecordTask(
									time, distance, calories, steps);
							ut.start();
						} else {// 距离不足时改用当前记录的数据
							if (distances >= Utility.min_distance) {
								UploadRecordTask ut = new UploadRecordTask(
										IndoorRunDeailFragment.this.time, distances,
										IndoorRunDeailFragment.this.calories,
										IndoorRunDeailFragment.this.steps);

								ut.start();
							} else {
								setFinishState();
							}
						}
					}
					break;
				default:
					break;
				}
			}
		}

	};

	// Clearing run_view lets both threads leave their loops after their current sleep.
	@Override
	public void onDestroy() {
		Utility.run_view = false;
		mContext.unregisterReceiver(mReceiver);
		Utility.START_STOP = 0;
		super.onDestroy();

	}

	private void setText2(byte[] buffer) {

		// Live frame layout: speed at byte 2, incline at 3, then little-endian pairs for time
		// (4–5), distance (6–7), calories (8–9) and steps (10–11). Heart rate is taken from byte
		// 12.
		if (buffer == null || buffer.length < 14) {
			return;
		}
		
		speed = (buffer[2] & 0x000000ff);
		incline = (buffer[3] & 0x000000ff);
		
		int timeLow = buffer[4] & 0x000000ff;
		int timeHigh = (buffer[5] & 0x000000ff) << 8;
		tempT = timeLow + timeHigh;
		int distance1 = buffer[6] & 0x000000ff;
		int distance2 = (buffer[7] & 0x000000ff) * 256;
		tempD = distance1 + distance2;
		int calories1 = buffer[8] & 0x000000ff;
		int calories2 = (buffer[9] & 0x000000ff) * 256;
		tempC = calories1 + calories2;
		int steps1 = buffer[10] & 0x000000ff;
		int steps2 = (buffer[11] & 0x000000ff) * 256;
		tempS = steps1 + steps2;
		steps=tempS;
		int heartrate1 = buffer[12] & 0x000000ff;
		int heartrate2 = (buffer[13] & 0x000000ff) * 256;
		tempH = heartrate1;
		heartrate=tempH;
		
		//=======达到倒计时目标则停止=====	 
		if (CountdownDistanceData != 0 && CountdownDistanceData <= tempD
				|| CountdownClaoriesData != 0 && CountdownClaoriesData <= tempC
				|| CountdownTimerData != 0 && CountdownTimerData <= tempT)
		{
			sendStop();
		}
		//=====================平均速度与配速显示=======================/
		if (tempD>0) {
		     if (new SetupUtil(ContextUtil.getInstance())
					.isEnglishUnit()) {
						mAverageSpeed.setText(String.format("%.2f",((double) metres(tempD)
										/ (tempT / 3600.0)) / 1000 / 1.6093));
						} else {
		    	 mAverageSpeed.setText(String.format("%.2f",
								((double) metres(tempD) / (tempT / 3600.0)) / 1000));
			}
	
			if (new SetupUtil(ContextUtil.getInstance())
					.isEnglishUnit()) {
				// Pace is seconds per kilometre or mile, passed to RuningUtil.secToTime. For 600 s
				// over 1.5 km that is 400 s.
				mPace.setText(RuningUtil.secToTime((int) ((tempT / (metres(tempD) / 1000.0/1.6093)))));
			} else {
				mPace.setText(RuningUtil.secToTime((int) ((tempT / (metres(tempD) / 1000.0)))));
			}
			
			// Cadence in steps per minute: 1200 steps in 600 s gives 1200 / 10 = 120.
			mSteps.setText(String.format("%02d", (int) ((float) steps / ((float) tempT / 60))));
		}
		//===============心率显示======================================/
		mHeartrate.setText(String.format("%02d", heartrate));
		//==============内容显示===================================/
		if (Utility.RUN_WAY == 0) {
			// Checking marktime as well keeps the view at the "0:00:00" set by init until the time
			// moves off zero.
			if (time != tempT && tempT != marktime) {

				time = tempT;
				mTime.setText(HHMMSS.secToTime(time));
				marktime = tempT;
			}
			if (distances != tempD) {

				distances = tempD;
				if (distances != markdistance) {
					if (new SetupUtil(ContextUtil.getInstance())
							.isEnglishUnit()) {

						mDistance.setText(String.format("%.2f", metres(distances)
								/ 1000f / 1.6093));
					} else {
						mDistance.setText(String.format("%.2f", metres(distances) / 1000f));
					}
					markdistance = distances;
				}
			}
			
			
			if (calories != tempC) {

				calories = tempC;
				if (calories != markcalories) {
					mCalories.setText(String.format("%.1f", calories / 10.0));
					markcalories = calories;
				}
			}
		} else if (Utility.RUN_WAY == 1 || Utility.RUN_WAY == 5) {
			// In mode 1 the elapsed time is shown. In mode 2 the time left is shown: with
			// Utility.RUN_PARAM at 1800 and 600 s elapsed, that is 1200 s. The time == 0 test
			// keeps refreshing the view while the time is zero.
			if (time != tempT || time == 0) {
				if (mode == 1) {
					time = tempT;
					int time2 = time % 60;
					mTime.setText(HHMMSS.secToTime(time));
					marktime = tempT;
				} else if (mode == 2) {
					time = tempT;

					temp = Utility.RUN_PARAM - time;
					mTime.setText(HHMMSS.secToTime(temp));
					marktime = tempT;
				}
			}

			if (distances != tempD) {

				distances = tempD;
				if (distances != markdistance) {
					if (new SetupUtil(ContextUtil.getInstance())
							.isEnglishUnit()) {
						mDistance.setText(String.format("%.3f", metres(distances)
								/ 1000f / 1.6093));
					} else {
						mDistance.setText(String.format("%.3f", metres(distances) / 1000f));
					}
					markdistance = distances;
				}
			}
			
			if (calories != tempC) {

				calories = tempC;
				if (calories != markcalories) {
					mCalories.setText(String.format("%.1f", calories / 10.0));
					markcalories = calories;
				}
			}
		} else if (Utility.RUN_WAY == 2) {
			
			if (time != tempT && tempT != marktime) {
				time = tempT;
				mTime.setText(HHMMSS.secToTime(time));
				marktime = tempT;
			}

			// Distance mode: the "== 0" tests redraw while the distance is still zero. Outside
			// mode 1 the view shows Utility.RUN_PARAM minus the raw distance, which is not passed
			// through metres.
			if (distances != tempD || distances == 0) {
				if (mode == 1) {
					distances = tempD;
					if (distances != markdistance || distances == 0) {
						if (new SetupUtil(ContextUtil.getInstance())
								.isEnglishUnit()) {
							mDistance.setText(String.format("%.3f", metres(distances)
									/ 1000f / 1.6093));
						} else {
							mDistance.setText(String.format("%.3f", metres(distances) / 1000f));
						}
						markdistance = distances;
					}
				} else {
					distances = tempD;
					temp = Utility.RUN_PARAM - distances;
					if (distances != markdistance || distances == 0) {
						if (new SetupUtil(ContextUtil.getInstance())
								.isEnglishUnit()) {
							mDistance.setText(String.format("%.3f", temp / 1000f / 1.6093));
						} else {
							mDistance.setText(String.format("%.3f", temp / 1000.0));
						}
						markdistance = distances;
					}
				}
			}
			

			if (calories != tempC) {
				calories = tempC;
				if (calories != markcalories) {
					mCalories.setText(String.format("%.1f",
							calories / 10.0));
					markcalories = calories;
				}
			}
		} else if (Utility.RUN_WAY == 3) {
			if (time != tempT && tempT != marktime) {
				time = tempT;
				int time2 = time % 60;
				mTime.setText(HHMMSS.secToTime(time));
				marktime = tempT;
			}
			if (distances != tempD) {
				distances = tempD;
				if (distances != markdistance) {
					if (new SetupUtil(ContextUtil.getInstance())
							.isEnglishUnit()) {
						mDistance.setText(String.format("%.3f", metres(distances)
								/ 1000f / 1.6093));
					} else {
						mDistance.setText(String.format("%.3f", metres(distances) / 1000f));
					}
					markdistance = distances;
				}
			}
			// Calorie mode: mode 2 shows Utility.RUN_PARAM minus the calories, both in tenths. For
			// example, 500 − 123 = 377 is shown as "37.7".
			if (calories != tempC || calories == 0) {
				if (mode == 1) {
					calories = tempC;
					if (calories != markcalories || calories == 0) {
						mCalories.setText(String
								.format("%.1f", calories / 10.0));
						markcalories = calories;
					}
				} else if (mode == 2) {
					calories = tempC;
					temp = Utility.RUN_PARAM - calories;
					if (calories != markcalories || calories == 0) {
						mCalories.setText(String.format("%.1f", temp / 10.0));
						markcalories = calories;
					}
				}
			}
		}

		// Sent once, on the first frame, while Utility.START_STOP is 0.
		if(Utility.START_STOP==0 && isFirst)
		{
			Intent intent = new Intent("SEND_DATA");
			// The count of whole 30-second spans minus one, split into low and high bytes. For
			// example, 95 s gives 95/30 − 1 = 2, sent as bytes 2 and 0.
			int startinginit=time/30-1;
			byte[] data = new byte[4];
			data[0]=State.UartCmd.SYS_DATA;
			data[1]=State.SysData.DATA_CACHECACHE;
			data[2]=(byte) (startinginit%256);//low byte
			data[3]=(byte) (startinginit/256);//high byte
			intent.putExtra("data", data);
			mContext.sendBroadcast(intent);
			
			isFirst=false;
		}
		
		
	
		if (speed != markspeed) {
			// Tenths become text by integer division and remainder, so 85 shows as "8.5".
			IndoorRunActivity.mSpeed.setText(""+(speed/10)+"."+(speed%10));
			markspeed = speed;
		}

		if (incline != markincline) {
			// The incline is shown only when the machine has an incline range. markincline moves
			// only then, so the check repeats on each frame while the range is zero.
			if (Utility.MAX_INCLINE > 0) {
				IndoorRunActivity.mIncline.setText("" + incline);
				markincline = incline;
			}
		}
	}

	// Resets the shared start and phase values before closing, so the next run starts from phase
	// 0.
	private void runFinish() {

		Utility.START_STOP = 0;
		end = 0;
		((Activity) mContext).finish();
	}

	// Closes the screen if an end, error or safety status has already arrived. Otherwise it clears
	// the pending-save state so a later END can close the screen at once.
	private void setFinishState() {
		if (end >= 2) {
			runFinish();
		} else {
			finish = true;
		}
	}

	// Runs on an UploadRecordTask thread. It posts the record when the network and login allow,
	// always writes the local history entry, and then moves the finish state on.
	public void upload(int times, int run_d, int calories, int steps) {

		SharedPreferences share = mContext.getSharedPreferences(
				"login", Context.MODE_PRIVATE);
		String result = "";
		long called_time = System.currentTimeMillis();
		// The start time is now minus the run time. Run times come from 16-bit fields, at most
		// 65535 s, so times * 1000 fits in an int.
		called_time = called_time - times * 1000;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(called_time);
		String datetime = formatter.format(curDate);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", share.getString("uid", "0")));
		params.add(new BasicNameValuePair("username", share.getString(
				"username_tmp", "0")));
		params.add(new BasicNameValuePair("datetime", datetime));
		params.add(new BasicNameValuePair("mid", "0"));
		params.add(new BasicNameValuePair("type", "0"));
		params.add(new BasicNameValuePair("model", Integer.valueOf(
				Utility.DEVICE_ID, 16) + ""));
		params.add(new BasicNameValuePair("serial", "0"));
		params.add(new BasicNameValuePair("runtime", times + ""));
		float temp = metres(run_d);
		params.add(new BasicNameValuePair("distance", temp+ ""));
		params.add(new BasicNameValuePair("calories", (calories / 10.0) + ""));
		params.add(new BasicNameValuePair("steps", steps + ""));
		params.add(new BasicNameValuePair("score", ""));
		params.add(new BasicNameValuePair("sportdata", sportdata()));

		// When any condition fails, result stays empty, the JSON parse throws, and the record is
		// kept as not uploaded.
		if (mConnect.isNetOpen() && mConnect.isLogin() && mConnect.isNetAvailable()) {
			result = mConnect.sendHttp(Utility.saverecord_url, params);
		}

		String rid = "";
		String err = "";
		try {
			JSONObject jsonobj = new JSONObject(result);
			rid = jsonobj.getString("rid");
			err = jsonobj.getString("err");

		} catch (Exception e) {
			e.printStackTrace();
		}

		HistoryItemEntity item = new HistoryItemEntity();
		// With no server rid, or with err "21", the entry is marked 1 and given the current
		// millisecond time as its rid. Otherwise it is marked 0 with the server's rid.
		if ("".equals(rid) || "21".equals(err) || (result == null) || result.equals("")) {
			item.setIs_upload(1);
			item.setRid("" + System.currentTimeMillis());
		} else {
			item.setIs_upload(0);
			item.setRid(rid);
		}
		if (Utility.isLogin) {
			item.setUid(Integer.valueOf(Utility.PERSON.getUid()));
			item.setUsername(Utility.PERSON.getUsername());
		} else {
			item.setUid(0);
			item.setUsername("0");
		}
		item.setDatetime(datetime);
		item.setMid(0);
		item.setType("0");
		item.setModel(Utility.model + "");
		item.setSerial("0");
		item.setRuntime(times);
		// The stored distance is whole metres, and calories are whole units from tenths, so 253
		// becomes 25.
		item.setDistance((int)temp);
		item.setCalories(calories / 10);
		item.setSteps(steps);
		item.setScore("");
		item.setSportData(sportdata());

		History_db his = new History_db(mContext);
		his.add(item);
		HistoryTemp_db historyTemp_db= new HistoryTemp_db(mContext);
		// The temporary entry for this uid is updated after the final record is added, and before
		// setFinishState may close the screen.
		historyTemp_db.update_info(item.getUid()+"");
		setFinishState();
	}

	/** The treadmill's distance in metres: one that reports in miles (UNIT 1) counts thousandths of a mile. */
	static float metres(int distance) {
		return Utility.UNIT == 1 ? distance * 1.609344f : distance;
	}

	// Each sample becomes a bracketed list of seven values in argument order.
	public void addSportData(String speed, String incline, String cadence,
			String HeartRate, String time, String CurrentDistance,
			String CurrentElectric) {
		String data = "[" + speed + "," + incline + "," + cadence + ","
				+ HeartRate + "," + time + "," + CurrentDistance + ","
				+ CurrentElectric + "]";
		sportdatas.add(data);

	}

	// Joins the samples into one outer bracketed list. With no samples the result is "[]".
	public String sportdata() {

		String datas = "";
		for (int i = 0; i < sportdatas.size(); i++) {
			if (i == sportdatas.size() - 1) {
				datas = datas + sportdatas.get(i);
			} else {
				datas = datas + sportdatas.get(i) + ",";
			}
		}
		datas = "[" + datas + "]";
		return datas;
	}

	// Writes a snapshot of the current run to temporary history, marked 1 and with a
	// millisecond-time rid, so progress is on disk before the run ends.
	public void addTempHistory() {
		long called_time = System.currentTimeMillis();
		// The start time is back-dated by the elapsed seconds, the same way upload does it.
		called_time = called_time - time * 1000;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(called_time);
		String datetime = formatter.format(curDate);
		HistoryItemEntity item = new HistoryItemEntity();
		if (Utility.isLogin) {
			item.setUid(Integer.valueOf(Utility.PERSON.getUid()));
			item.setUsername(Utility.PERSON.getUsername());
		} else {
			item.setUid(0);
			item.setUsername("0");
		}
		item.setRid(System.currentTimeMillis() + "");
		item.setDatetime(datetime);
		item.setMid(0);
		item.setType("0");
		item.setModel("0");
		item.setSerial("0");
		item.setRuntime(time);
		float temp = metres(distances);
		item.setDistance((int)temp);
		item.setCalories(calories / 10);
		item.setSteps(steps);
		item.setScore("0");
		item.setSportData(sportdata());
		item.setIs_upload(1);
		HistoryTemp_db tempdb = new HistoryTemp_db(mContext);
		tempdb.add(item);
	}

	// Runs on the main thread and only passes frames on. The Handler does the decoding, and the
	// connection-lost path closes the screen.
	public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("RUN_VIEW")) {
				byte[] data = intent.getByteArrayExtra("data");
				// Each frame is copied into the message bundle under "data", the key handleMessage
				// reads.
				Message msg = new Message();
				msg.what = MESSAGE_PROCESSDATA;
				Bundle bundle = new Bundle();
				bundle.putByteArray("data", data);
				msg.setData(bundle);
				handler.sendMessage(msg);

			} else if (action.equals("ACTION_CONNECT_LOST")) {
				Toast.makeText(mContext, R.string.Devices_connection_timeout,
						Toast.LENGTH_LONG).show();
				getActivity().finish();

			}

		}
	};

	// Holds the values it will save from the moment it is built. The constructor runs on the
	// Handler's thread before start, so finish is cleared before any later END frame is handled.
	class UploadRecordTask extends Thread {
		int time;
		int distance;
		int calories;
		int steps;

		public UploadRecordTask(int time, int distance, int calories, int steps) {
			this.time = time;
			this.distance = distance;
			this.calories = calories;
			this.steps = steps;
			finish = false;// End waits for the save
		}

		@Override
		public void run() {
			// upload runs on this thread, so the network call stays off the Handler's thread.
			upload(time, distance, calories, steps);

		}

	}

	// Every sleeptime ms it refreshes temporary history and appends one sport-data sample, until
	// run_view is cleared.
	class SaveData extends Thread {

		@SuppressLint("DefaultLocale")
		@Override
		public void run() {
			super.run();
			while (Utility.run_view) {
				try {
					Thread.sleep(sleeptime);
					
					// Temporary history starts only after 100 raw distance units.
					if (distances >= 100) {
						addTempHistory();
					}
					
					// The sample takes copies, so the 1s below stand in for zeros in it alone.
					int speed = IndoorRunDeailFragment.speed, steps = IndoorRunDeailFragment.this.steps,
							time = IndoorRunDeailFragment.this.time, heartrate = IndoorRunDeailFragment.this.heartrate;
					// Replacing a zero time with 1 keeps the cadence below from dividing by zero.
					if(speed ==0){
						
						speed=1;
					}
					if(steps ==0){
						
						steps=1;
					}
					if(time ==0){
						
						time=1;
					}
					if(heartrate ==0){
						
						heartrate=1;
					}
					
					// Speed 85 is formatted as "8.5". A heart rate of 72 becomes "720", because a
					// "0" is appended.
					String saveSpeed=String.format("%.1f",speed/10.0f);
					String saveIncline=incline+"";
					String saveCadence=((float) steps / ((float) time / 60))+"";
					String saveHeartRate=heartrate+"0";
					String saveTime=time+"";
					String saveDistances=(int) metres(distances)+"";
					String saveElectric="0";
					addSportData(saveSpeed, saveIncline, saveCadence, saveHeartRate,
							saveTime, saveDistances, saveElectric);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	// Feeds the speed curve: first after 3 s, then every second, until run_view is cleared.
	class Cure_data extends Thread{
		
		boolean firstTime=false;
		
		@Override
		public void run() {
			super.run();
			while(Utility.run_view){
				try {
					if (!firstTime) {
						firstTime=true;
						Thread.sleep(3000);
					}else
						Thread.sleep(1000);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Passes speed in units, incline and steps per minute, then postInvalidate asks
				// for a redraw from this non-UI thread.
				indoorRunCrue.addCurveData((float)speed/10, incline,steps/ ((float) time / 60) );
				indoorRunCrue.postInvalidate();
			}
		}
	}
}
