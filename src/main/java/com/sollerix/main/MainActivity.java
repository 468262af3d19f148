/*
 * Hosts the four-tab main screen and restores a saved login in the background. onCreate builds the
 * tab fragments and hands them, with the radio group, to FragmentTabAdapter. It then stores
 * display metrics in Utility, starts the Bluetooth service when BLE is present, checks for
 * updates, and runs autoLogin when the "login" preferences hold a user. autoLogin posts
 * credentials to the login URL, copies the returned profile into the shared Utility.PERSON, loads
 * the avatar, and broadcasts "Login" and "NoUploadData". onDestroy stops the service and clears
 * Utility.isLogin.
 */
package com.sollerix.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.sollerix.adapter.FragmentTabAdapter;
import com.sollerix.app.UpdateManager;
import com.sollerix.bluetooth.CommuacateServiceBluetooth;
import com.sollerix.history.HistoryFragment;
import com.sollerix.message.MessageFragment;
import com.sollerix.model.Person;
import com.sollerix.net.NetConnect;
import com.sollerix.self.SelfFragment;
import com.sollerix.sport.SportFragment;
import com.sollerix.util.DateUtil;
import com.sollerix.util.ImageUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 主页面
 * 主要有四个组件：
 * 运动与监测、历史记录、消息中心、个人中心
 * */
public class MainActivity extends FragmentActivity implements FragmentTabAdapter.OnRgsExtraCheckedChangedListener{

	private RadioGroup radioGroup;
	private ArrayList<Fragment> fragments;
	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet.
	 */
	long exitTime = 0;
	/**
	 * These indices follow the order in which initView adds the fragments.
	 */
	final int indexSport = 0;
	final int indexHistory = 1;
	final int indexMessage = 2;
	final int indexSelf = 3;
	/**
	 * Assigned in onCreate before autoLogin starts, because the background task reads the stored
	 * credentials from it.
	 */
	SharedPreferences share = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		DisplayUtil.initSystemBar(this);
		DateUtil.firstSolleRix(this);
		
		// initView must run before the adapter is built, since it fills fragments and radioGroup,
		// which are null until then.
		initView();
		FragmentTabAdapter fragmentAdapter = new FragmentTabAdapter(
				getSupportFragmentManager(), fragments,
				R.id.home_fragment_container, radioGroup);
		fragmentAdapter.setOnRgsExtraCheckedChangedListener(this);
		
		initDisplay();
		// The Bluetooth service is started only when isBLE reports support.
		if (isBLE())
		{
			setUpService();
		}
		
		UpdateManager manager = new UpdateManager(this);
		// 检查软件更新  
		manager.checkUpdate();
		
		//read the login information,if there is user information,autoLogin
		share = getSharedPreferences("login", 0);
		// The "0" default marks that no user is saved. A saved name containing ":" is sent with
		// its nickname as two task arguments, and any other name runs the task with none; that
		// argument count picks the branch in doInBackground.
		final String username_tmp = share.getString("username_tmp", "0");
		final String nickname_tmp = share.getString("nickname_tmp", "");
		if(username_tmp!= null && !username_tmp.equals("0")){ 
			if(username_tmp.indexOf(":")<0){//user login in mobile phone or email--->autoLogin
				 new autoLogin().execute(); 
			}else{//user login in weixin,sina,and QQ--->autoLogin
				new autoLogin().execute(share.getString("username_tmp", ""),nickname_tmp);
			}
		}
	}

	/**
	 * setCompoundDrawables draws each icon at the bounds it already has, so each one is set to 50
	 * by 50 pixels first; without this the icons would have empty bounds.
	 */
	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.home_bottom_rgs);
		RadioButton footer_rb1=(RadioButton) findViewById(R.id.footer_home_rbtn1);
		Drawable drawable1=getResources().getDrawable(R.drawable.drawable_select1);
		drawable1.setBounds( 0, 0, 50, 50);
        footer_rb1.setCompoundDrawables(null, drawable1, null, null); 
	
		RadioButton footer_rb2=(RadioButton) findViewById(R.id.footer_home_rbtn2);
		Drawable drawable2=getResources().getDrawable(R.drawable.drawable_select2);
		drawable2.setBounds( 0, 0, 50, 50);
        footer_rb2.setCompoundDrawables(null, drawable2, null, null); 
        
        RadioButton footer_rb3=(RadioButton) findViewById(R.id.footer_home_rbtn3);
		Drawable drawable3=getResources().getDrawable(R.drawable.drawable_select3);
		drawable3.setBounds( 0, 0, 50, 50);
        footer_rb3.setCompoundDrawables(null, drawable3, null, null); 
        
        RadioButton footer_rb4=(RadioButton) findViewById(R.id.footer_home_rbtn4);
		Drawable drawable4=getResources().getDrawable(R.drawable.drawable_select4);
		drawable4.setBounds( 0, 0, 50, 50);
        footer_rb4.setCompoundDrawables(null, drawable4, null, null); 
        
		// The fragment order must match indexSport through indexSelf.
		fragments = new ArrayList<Fragment>();
		fragments.add(new SportFragment());
		fragments.add(new HistoryFragment());
		fragments.add(new MessageFragment());
		fragments.add(new SelfFragment());

	}

	/**
	 * Required by the listener interface, and does nothing on a tab change.
	 */
	@Override
	public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
			int index) {
	}

	/**
	 * Replaces the shared Utility.dm with the metrics of this window's default display.
	 */
	private void initDisplay() {
		Utility.dm = new DisplayMetrics();
		WindowManager wm = this.getWindowManager();

		Display display = wm.getDefaultDisplay();

		display.getMetrics(Utility.dm);
	}

	/**
	 * The same intent is used in onDestroy to stop this service.
	 */
	private void setUpService() {
		Intent intent = new Intent(MainActivity.this,
				CommuacateServiceBluetooth.class);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent(MainActivity.this,
				CommuacateServiceBluetooth.class);
		stopService(intent);
		// Clears the shared login flag, which autoLogin sets on success.
		Utility.isLogin = false;
	}

	/**
	 * 检测设备是否支持BLE
	 */
	public boolean isBLE() {
		// Use this check to determine whether BLE is supported on the device.
		// Then you can
		// selectively disable BLE-related features.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
				&& getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
			// The flag is only ever set to true here, so the return value also stays true if it
			// was set earlier; API 18 is the first level with the BLE API.
			Utility.isSupportedBLE = true;
		}

		return Utility.isSupportedBLE;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, or one more than 2000 ms after the last toast, shows the toast and
		// records the time; a press within 2000 ms finishes. For example, presses at 10000 and
		// 11500 finish, while presses at 10000 and 12500 show the toast again. Returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), R.string.press_again,
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 头像名只能是单独的文件名，不能包含目录
	 */
	private static boolean isPlainFileName(String name) {
		// Rejects empty names, "." and "..", any slash or backslash, and any name that
		// File.getName would shorten. Because of this, the server's photo value names a single
		// entry directly under photo_SDcare and in the download query.
		return name.length() > 0 && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& new File(name).getName().equals(name);
	}
	
	//autoLogin in process
	class autoLogin extends AsyncTask<String, String, String>{
		/**
		 * Holds the raw server response; doInBackground always returns null, so onPostExecute
		 * receives null.
		 */
		String resul = "";
    	@Override
		protected String doInBackground(String... param) {
			String uid;
			NetConnect netConnect=new NetConnect(MainActivity.this);
			JSONObject jsonobj = null;
			// If the network is closed or unusable, the task ends with nothing changed and no
			// broadcast.
			if(netConnect.isNetOpen()){//在网络正常打开的情况下执行
				if(netConnect.isNetAvailable()){//网络处于可用状态
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Two arguments mean a third-party account, which sends the nickname and fixed
					// gender and password values. Otherwise the stored username and password are
					// read from preferences.
					if(param.length==2){//user login in weixin,sina,and QQ--->autoLogin
						params.add(new BasicNameValuePair("password", "PASSWORD_PLACEHOLDER"));
						params.add(new BasicNameValuePair("username", param[0]));
						params.add(new BasicNameValuePair("nickname", param[1]));
						params.add(new BasicNameValuePair("gender", "0"));
						params.add(new BasicNameValuePair("system", Utility.Phone_System));
						params.add(new BasicNameValuePair("version", Utility.Version_sollerix));
						params.add(new BasicNameValuePair("language", Utility.Language));
						params.add(new BasicNameValuePair("timezone", Utility.Timezone));
						params.add(new BasicNameValuePair("cityzone", Utility.Cityzone));
					}else{//user login in mobile phone--->autoLogin
						String username_ = share.getString("username_tmp", "");
						String password_ = share.getString("password", "");
						params.add(new BasicNameValuePair("username", username_));
						params.add(new BasicNameValuePair("password", password_));
						params.add(new BasicNameValuePair("system", Utility.Phone_System));
						params.add(new BasicNameValuePair("version", Utility.Version_sollerix));
						params.add(new BasicNameValuePair("language", Utility.Language));
						params.add(new BasicNameValuePair("timezone", Utility.Timezone));
						params.add(new BasicNameValuePair("cityzone", Utility.Cityzone));
					}
					
					// A null response or unparsable JSON leaves jsonobj null, so the login is
					// skipped.
					String returnresult_login = netConnect.sendHttp(Utility.Login_url, params);
					this.resul = returnresult_login;
					//收到服务器响应
					if(returnresult_login != null){
						try {
							jsonobj = new JSONObject(returnresult_login);
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						
						// The presence of "uid" is the only success test; the uid is read without
						// a has check below.
						if (jsonobj != null && jsonobj.has("uid")){
							try {//登录成功
								Utility.PERSON = new Person();
								// Each optional profile field defaults to "" when absent.
								String email = (jsonobj.has("email"))?jsonobj.getString("email"):"";
								String birthday  = (jsonobj.has("birthday"))?jsonobj.getString("birthday"):"";
								String gender  = (jsonobj.has("gender"))?jsonobj.getString("gender"):"";
								String height  = (jsonobj.has("height"))?jsonobj.getString("height"):"";
								String nickname   = (jsonobj.has("nickname"))?jsonobj.getString("nickname"):"";
								String username   = (jsonobj.has("username"))?jsonobj.getString("username"):"";
								String weight   = (jsonobj.has("weight"))?jsonobj.getString("weight"):"";
								String summary   = (jsonobj.has("summary"))?jsonobj.getString("summary"):"";
								uid   = jsonobj.getString("uid");
								String photo  = (jsonobj.has("photo"))?jsonobj.getString("photo"):"";
								String signature = (jsonobj.has("signature"))?jsonobj.getString("signature"):"";
								String interest  = (jsonobj.has("interest"))?jsonobj.getString("interest"):"";
								String disease   = (jsonobj.has("disease"))?jsonobj.getString("disease"):"";
								//"null"字符串处理
								if(email.equals("null")){
									email = "";
								}
								if(nickname.equals("null")){
									nickname = "";
								}
								if(signature.equals("null")){
									signature = "";
								}
								//保存个人信息
								Utility.PERSON.setEmail(email);
								Utility.PERSON.setBirthday(birthday);
								Utility.PERSON.setGender(gender);
								Utility.PERSON.setHeight(height);
								Utility.PERSON.setNickname(nickname);
								Utility.PERSON.setUsername(username);
								Utility.PERSON.setWeight(weight);
								Utility.PERSON.setUid(uid);
								Utility.PERSON.setPhoto(photo);
								Utility.PERSON.setSignature(signature);
								Utility.PERSON.setSummary(summary);
								Utility.PERSON.setDisease(disease);
								Utility.PERSON.setInterest(interest);
								// The login flag is set before the avatar loads. An exception
								// after this point still leaves it true, but no broadcast is sent.
								Utility.isLogin = true;
								// 获取用户的头像
								Bitmap bitmap;
								// A photo of "0.png", or a name failing isPlainFileName, uses the
								// bundled default avatar.
								if(!photo.equals("0.png") && isPlainFileName(photo)){//用户已经设置了个人的头像
									File file1 = new File(Utility.photo_SDcare+photo);
									// A cached file is decoded at 256 by 256 through
									// ImageUtil.getPhoto, with no network use.
									if(file1.exists()){//检查本地photo SDcare中是否存在该文件
										bitmap = ImageUtil.getPhoto(Utility.photo_SDcare+photo,256,256);
									}else{
										// A failed download still completes the login, using the
										// default avatar; a successful download is handed to
										// ImageUtil.setPhoto with its name.
										try {// 头像下载失败时仍然登录，显示默认头像
										URLConnection conn = new URL("http://sportsapp.example/interface/"+Utility.photo_url+"&photo="+photo).openConnection();  
										conn.connect();  
										InputStream in = conn.getInputStream();
									    bitmap = BitmapFactory.decodeStream(in);
									    in.close();
									    ImageUtil.setPhoto(photo,bitmap);
										} catch (IOException e) {
											e.printStackTrace();
											bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.usericon2x);
										}
									}
								}else{//用户的头像为默认的头像
									bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.usericon2x);
								}
								Utility.PERSON.setPhoto_bitmap(bitmap);
								//发送登录消息
								Intent intent = new Intent("Login");
								sendBroadcast(intent);
								//发送未上传数据的消息
					    		Intent intentupload=new Intent("NoUploadData");
					    		sendBroadcast(intentupload);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			}
			return null;
		}
		/**
		 * Does nothing; all results are delivered through Utility and the broadcasts.
		 */
		@Override
		protected void onPostExecute(String result) {
	
		}
	}
}
