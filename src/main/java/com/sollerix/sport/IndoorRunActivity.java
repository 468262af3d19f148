/*
 * Treadmill run screen that shows a start countdown, speed and incline, and talks to the treadmill
 * only through broadcasts. A receiver registered in onCreate reads RUN_VIEW frames to drive the
 * countdown and store the run mode, and it shows a dialog on ACTION_ABNORMAL. Taps on speed or
 * incline open wheel popups that send SEND_DATA frames, the state label sends a stop frame, and
 * the running details come from an IndoorRunDeailFragment added at startup. The back key is
 * blocked, and onDestroy resets the shared static flags and unregisters the receiver.
 */
package com.sollerix.sport;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollerix.bluetooth.CommuacatemState;
import com.sollerix.db.Treadmil_db;
import com.sollerix.main.DisplayUtil;
import com.sollerix.net.ToastUtil;
import com.sollerix.util.BluetoothAlertDialog;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

@SuppressLint({
        "HandlerLeak", "NewApi"
})
public class IndoorRunActivity extends FragmentActivity {

    // Static so that code outside this activity can reach these views; they keep pointing at this
    // activity's views until they are set again.
    public static TextView     mRunningState, mIncline, mSpeed;
    LinearLayout               begin_linearlayout;
    TextView                   begin_number, title;
    // Set true when the countdown ends and reset in onDestroy; because it is static, it can be
    // read without an activity reference.
    public static boolean      boolBegin = false;
    SetupUtil setupUtil;
    Handler                    begin_handler;
    SpeedPopuWindown           speedPopuWindown;
    InclinePopuWindown         inclinePopuWindown;
    BroadcastReceiver          mReceiver = new BroadcastReceiver() {

                                             @Override
                                             public void onReceive(
                                                     Context context,
                                                     Intent intent) {
                                                 String action = intent
                                                         .getAction();
                                                 if (action
                                                         .equals("RUN_VIEW")) {
                                                     // Frames are indexed directly, so a 'Q' frame must
                                                     // carry at least 3 bytes, and an 'R' frame of type 1
                                                     // must carry at least 11.
                                                     byte[] data = intent
                                                             .getByteArrayExtra("data");
                                                     if (data[0] == 'Q') {
                                                         if (data[1] == 2) {
                                                             // Masking with 0xFF shows the byte as 0 to 255, so a
                                                             // byte of -1 displays as 255.
                                                             begin_number
                                                                     .setText((data[2] & 0Xff)
                                                                             + "");
                                                             // When the count reaches 1, the begin message is
                                                             // posted one second later, so the last number stays
                                                             // visible for that second before the speed and
                                                             // incline views replace it.
                                                             if ((data[2] & 0Xff) == 1) {
                                                                 begin_handler
                                                                         .sendMessageDelayed(
                                                                                 begin_handler
                                                                                         .obtainMessage(),
                                                                                 1 * 1000);
                                                             }
                                                         } else if (data[1] == 3) {
                                                             // A type 3 frame ends the countdown at once through
                                                             // the same handler message, with zero delay.
                                                             begin_handler
                                                                     .sendMessageDelayed(
                                                                             begin_handler
                                                                                     .obtainMessage(),
                                                                             0 * 1000);
                                                         }

                                                     } else if (data[0] == 'R') {
                                                         if (data[1] == 1) {
                                                             // Only data[10] of a type 1 'R' frame is kept;
                                                             // masking it and casting it back to byte leaves the
                                                             // value unchanged.
                                                             Utility.RUN_WAY = (byte) (data[10] & 0xFF);
                                                         }
                                                     }

                                                 } else if (action
                                                         .equals("ACTION_ABNORMAL")) {//通知显示非正常信息时跳出
                                                     String title = intent
                                                             .getStringExtra("title");
                                                     String content = intent
                                                             .getStringExtra("content");
                                                     String leftButton = getResources()
                                                             .getString(
                                                                     R.string.confirm);
                                                     // Shows the title and content extras, with the
                                                     // confirm string as the left button text and null
                                                     // for the other button.
                                                     BluetoothAlertDialog
                                                             .showDialog(
                                                                     IndoorRunActivity.this,
                                                                     IndoorRunActivity.this,
                                                                     title,
                                                                     content,
                                                                     leftButton,
                                                                     null);
                                                 }
                                             }

                                         };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indoor_run_activity);
        DisplayUtil.initSystemBar(this);
        setupUtil = new SetupUtil(this);
        initView();

        Intent intent = new Intent("ACTION_FINISH");
        sendBroadcast(intent);

        IndoorRunDeailFragment fragment = new IndoorRunDeailFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_indoorRundeail, fragment); 
 
        // 不要忘记提交事物
        fragmentTransaction.commit(); 
        begin_number = (TextView) findViewById(R.id.begin_number);
        begin_linearlayout = (LinearLayout) findViewById(R.id.begin_linearlayout);
        mRunningState = (TextView) findViewById(R.id.run_state);
        mSpeed = (TextView) findViewById(R.id.run_editSpeed);
        mIncline = (TextView) findViewById(R.id.run_editIncline);
        // Speed starts as "0.0" so that the speed tap handler can parse it before any update
        // arrives.
        mSpeed.setText("0.0");
        mSpeed.setOnClickListener(new ClickEvent());
        title = (TextView) findViewById(R.id.title);
        // The incline view is made tappable and given a starting "0" only when the maximum incline
        // is above zero; otherwise the tap handler that parses its text is never attached.
        if (Utility.MAX_INCLINE > 0) {
            mIncline.setOnClickListener(new ClickEvent());
            mIncline.setText("0");
        }
        mRunningState.setOnClickListener(new ClickEvent());
        // Runs on the main thread, so the receiver can hand the end of the countdown here with a
        // delay; any message, whatever its content, ends the countdown.
        begin_handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                boolBegin = true;
                begin_linearlayout.setVisibility(View.GONE);
                mSpeed.setVisibility(View.VISIBLE);
                mIncline.setVisibility(View.VISIBLE);
            }

        };
        Log.i("iiiiiiCommuacatemState.mState", CommuacatemState.mState+"");

        Treadmil_db trea = new Treadmil_db(IndoorRunActivity.this);
        // Looks up the name by Utility.model; setups using English units show "Running" instead of
        // the stored name, and a missing name falls back to DEVICE_ID_NAME.
        String treadmil_name = trea.queryName(Utility.model);
        if (treadmil_name != null) {
            if (setupUtil.isEnglishUnit()) {
                title.setText("Running");
            } else {
                title.setText(treadmil_name);
            }
        } else {
            title.setText(Utility.DEVICE_ID_NAME);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("RUN_VIEW");
        filter.addAction("ACTION_ABNORMAL");// 添加action值

        // Registered last, after begin_handler and the views exist, because the receiver uses both
        // as soon as a frame arrives.
        registerReceiver(mReceiver, filter);
    }

    class ClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.run_state://点击结束
                // The stop frame is sent only while IndoorRunDeailFragment.end is below 2.
                if (IndoorRunDeailFragment.end < 2) {
                    sendStop();

                }
                break;

            case R.id.run_editIncline://输入坡度
            	// Both pickers are refused with a toast unless the settings allow controlling the
            	// treadmill.
            	if(!setupUtil.isControlTreadmill()){
            		  ToastUtil.show(IndoorRunActivity.this, R.string.toast_controll_treadmill);
            		  return;
            	  }
            	// The shown incline minus MIN_INCLINE gives the wheel index, which
            	// InclinePopuWindown adds back when the choice is confirmed.
            	inclinePopuWindown.initCurrentItem(Float.valueOf(mIncline
                        .getText().toString()) - Utility.MIN_INCLINE);
                inclinePopuWindown.showAtLocation(
                        (View) findViewById(R.id.indoor_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        0);
                break;
            case R.id.run_editSpeed://输入速度
            	if(!setupUtil.isControlTreadmill()){
            		  ToastUtil.show(IndoorRunActivity.this, R.string.toast_controll_treadmill);
            		  return;
            	  }
                // The speed text is multiplied by 10 before the offset is taken, so "3.5" gives 35
                // minus MIN_SPPED as the wheel index.
                speedPopuWindown.initCurrentItem(Float.valueOf(mSpeed.getText()
                        .toString()) * 10 - Utility.MIN_SPPED);
               speedPopuWindown.showAtLocation(
                        (View) findViewById(R.id.indoor_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        0);
                break;

            default:
                break;
            }

        }

    }


    // Both popups are built in onCreate before any click listener is attached, so the ClickEvent
    // handlers never see them null.
    private void initView() {
        speedPopuWindown = new SpeedPopuWindown(IndoorRunActivity.this);
        inclinePopuWindown = new InclinePopuWindown(IndoorRunActivity.this);
    }

    private void sendStop() {
        Intent intent = new Intent("SEND_DATA");
        // Two-byte stop frame, sent on the same SEND_DATA action as the popups' frames.
        byte[] SendData = new byte[] {
                'S', 3
        };
        intent.putExtra("data", SendData);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These statics outlive the activity, so they are reset here and the next run screen
        // starts with boolBegin false.
        boolBegin = false;
        Utility.run_view = false;
        unregisterReceiver(mReceiver);// 取消注册
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and only shows a toast, so the back key cannot close this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(IndoorRunActivity.this, R.string.stop_treadmill_first, Toast.LENGTH_LONG).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	
}
