/*
 * Signs the user in, either with an account and password or through ShareSDK third-party
 * platforms, then fills the shared Utility.PERSON profile and finishes. onCreate initialises the
 * SDK and calls initView, which restores saved credentials from the "login" preferences and gives
 * each button a ClickEvent listener. A password login must pass isUsernameLoginNet; it then runs
 * Login_req in the background and shows the progress dialog, with an 8-second timeout check on
 * isConnecting. A third-party login goes through authorize, whose onComplete callback starts
 * ThirdPartyLogging to register the platform user with the server; errors and cancels return
 * through handleMessage. Both tasks set Utility.isLogin, and their onPostExecute methods read it
 * to choose between a failure toast and finishing.
 */
package com.sollerix.self;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.mob.tools.utils.UIHandler;
import com.sollerix.custom.CustomProgressDialog;
import com.sollerix.main.DisplayUtil;
import com.sollerix.model.Person;
import com.sollerix.net.NetConnect;
import com.sollerix.util.ImageUtil;
import com.sollerix.util.RoundImageView;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements Handler.Callback,PlatformActionListener{
	
	/**
	 * Message codes sent through UIHandler back to this activity; handleMessage acts only on
	 * MSG_AUTH_ERROR and MSG_AUTH_CANCEL.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private static final String TAG = "LoginActivity";
	TextView registerButton;
	LinearLayout loginButton;
	EditText loginAccounts;
	EditText loginPassword;
	/**
	 * Login_req sets this to true when its background work starts and to false in its
	 * onPostExecute; the 8-second timeout runnable reads it to see whether the request is still
	 * pending.
	 */
	boolean isConnecting=false;
	NetConnect netConnect;
	/**
	 * Created on the UI thread, so the posted timeout runnable runs there and may show toasts and
	 * touch the dialog.
	 */
	Handler connectHandler=new Handler();
	
	RoundImageView qq_btn,wechat_btn,tencent_btn,weibo_btn;
	TextView login_return;
	
	/**
	 * Private "login" preferences; the keys used here are username_tmp, password, username,
	 * nickname_tmp and uid.
	 */
	SharedPreferences share=null;
	
	private CustomProgressDialog progressDialog = null;
	
 	@Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.login);
         
         //沉浸式任务栏
         DisplayUtil.initSystemBar(this);
         //初始化ShareSdk
         ShareSDK.initSDK(this);
         //初始化布局
         initView();
	}
 	
 	//初始化布局
 	public void initView()
 	{
 		share=getSharedPreferences("login",MODE_PRIVATE);
 		
 		loginAccounts=(EditText) findViewById(R.id.lgoin_accounts);
 		loginPassword=(EditText) findViewById(R.id.login_password);
 		
  		String username_tmp=share.getString("username_tmp", "");
  		String password=share.getString("password", "");
  		// With no saved account the empty default falls into the else branch and leaves both
  		// fields empty, and a stored "0" clears them too; any other value prefills the account and
  		// the saved password.
  		if(username_tmp==null||(username_tmp.equals("0")))
  		{
  			loginAccounts.setText("");
 			loginPassword.setText("");
  		}
  		else
  		{
  			loginAccounts.setText(username_tmp);
 			loginPassword.setText(password);
  		}
 	  		
		loginButton=(LinearLayout) findViewById(R.id.login_btn);
		// Each button gets its own ClickEvent instance; the listener keeps no state and identifies
		// the button by comparing the clicked View.
		loginButton.setOnClickListener(new ClickEvent());
		
     	registerButton=(TextView) findViewById(R.id.register_but);
     	registerButton.setOnClickListener(new ClickEvent());
     	
		netConnect=new NetConnect(LoginActivity.this);
		
		//第三方登录
		qq_btn = (RoundImageView) findViewById(R.id.qq_btn);
		qq_btn.setOnClickListener(new ClickEvent());
		
		wechat_btn = (RoundImageView) findViewById(R.id.wechat_btn);
		wechat_btn.setOnClickListener(new ClickEvent());
		
		tencent_btn = (RoundImageView) findViewById(R.id.tencent_btn);
		tencent_btn.setOnClickListener(new ClickEvent());
		
		weibo_btn = (RoundImageView) findViewById(R.id.weibo_btn);
		weibo_btn.setOnClickListener(new ClickEvent());
		
		//返回按钮
		login_return=(TextView) findViewById(R.id.login_return);
		login_return.setOnClickListener(new ClickEvent());
		
		progressDialog = CustomProgressDialog.createDialog(LoginActivity.this);
		// The dialog cannot be cancelled by the user, so it stays up until a task's onPostExecute,
		// the timeout runnable or an auth error or cancel dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.logining));
 	}
 	
 	//用户名登录网络是否开启
 	public boolean  isUsernameLoginNet()
 	{
 		// Checks run in order and stop at the first failure, which shows only that toast: network
 		// off, network unreachable, empty account, empty password, account under 2 characters,
 		// password under 6. For example, account "a" with password "secret1" passes both emptiness
 		// checks and then fails with username_small.
 		boolean flag=false;
 		
 		if(!netConnect.isNetOpen())
		{
			Toast.makeText(LoginActivity.this, R.string.network_close, Toast.LENGTH_LONG).show();
		}
		else if(!netConnect.isNetAvailable())
		{
			Toast.makeText(LoginActivity.this, R.string.network_not_available, Toast.LENGTH_LONG).show();
		}
		else if(loginAccounts.getText().toString().trim().length() == 0)
		{
			Toast.makeText(LoginActivity.this, R.string.input_username,
					Toast.LENGTH_LONG).show();
		}
		else if(loginPassword.getText().toString().trim().length() == 0)
		{
			Toast.makeText(LoginActivity.this, R.string.input_password,
					Toast.LENGTH_LONG).show();
		}
		else if(loginAccounts.getText().toString().trim().length() < 2)
		{
			Toast.makeText(LoginActivity.this, R.string.username_small, Toast.LENGTH_LONG).show();
		}
		else if(loginPassword.getText().toString().trim().length() < 6)
		{
			Toast.makeText(LoginActivity.this, R.string.password_small,
					Toast.LENGTH_LONG).show();
		}
		else
		{
			flag=true;
		}
 		
 		return flag;
 	}
 	
 	//第三方登录网络是否开启
 	public boolean isThirdLoginNet(){
 		// Runs the same two network checks as isUsernameLoginNet but no field checks, since
 		// third-party logins do not use the form.
 		boolean flag=false;
 		if(!netConnect.isNetOpen())
		{
			Toast.makeText(LoginActivity.this, R.string.network_close, Toast.LENGTH_LONG).show();
		}
		else if(!netConnect.isNetAvailable())
		{
			Toast.makeText(LoginActivity.this, R.string.network_not_available, Toast.LENGTH_LONG).show();
		}
		else
		{
			flag=true;
		}
 		return flag;
 	}
 	

	private void authorize(Platform plat) {
		// SSO is enabled only for the SinaWeibo platform.
		if (plat.getDb().getPlatformNname().equals(SinaWeibo.NAME)) {
			//SSO授权设置
			plat.SSOSetting(true);
		}
		plat.setPlatformActionListener(LoginActivity.this);
		plat.removeAccount();
		// Requests the user's profile; the result arrives in this activity's onComplete, onError
		// or onCancel, and each of these acts only on ACTION_USER_INFOR.
		plat.showUser(null);
		// The dialog is shown after the request starts; ThirdPartyLogging's onPostExecute or
		// handleMessage on error or cancel closes it.
		progressDialog.show();
	}


	@SuppressLint("DefaultLocale")
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, LoginActivity.this);
			login(platform.getName(), platform.getDb().getUserId(), res);
			// The server account name is the upper-cased platform name, a colon and the platform
			// user id; a platform named "abc" with user id "42" gives "ABC:42". It is passed to
			// ThirdPartyLogging as the username, and the platform nickname as the second
			// parameter.
			String uid=platform.getDb().getPlatformNname().toUpperCase() +":"+ platform.getDb().getUserId();
			String username=platform.getDb().getUserName();
			String userhead=platform.getDb().getUserIcon();
			new ThirdPartyLogging().execute(uid,username,userhead);
		}
	}


	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, LoginActivity.this);
		}
		t.printStackTrace();
	}


	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, LoginActivity.this);
		}
	}
	

	// 执行登录操作
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		// Posts the platform name as an MSG_LOGIN message to this activity's handleMessage.
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, LoginActivity.this);
	}


	@Override
	public boolean handleMessage(Message msg) {
		// Error and cancel both close the dialog opened in authorize and show login_failure; other
		// codes are left alone and false is returned.
		if (msg.what == MSG_AUTH_ERROR || msg.what == MSG_AUTH_CANCEL) {
			progressDialog.dismiss();
			Toast.makeText(this, R.string.login_failure, Toast.LENGTH_LONG).show();
		}
		return false;
	}
	
	class ClickEvent implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			if(v==loginButton)
			{
					if(isUsernameLoginNet())
					{
						// The task starts before the dialog is shown and the timeout is posted. If
						// isConnecting is still true after 8000 ms, the runnable closes the dialog
						// with a timeout toast, but the task keeps running and its onPostExecute
						// still decides the outcome.
						new Login_req().execute();
						LoginActivity.this.progressDialog.show();
						connectHandler.postDelayed(new Runnable(){
	
							@Override
							public void run() {
								if(isConnecting)
								{
									Toast.makeText(LoginActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
									LoginActivity.this.progressDialog.dismiss();
								}
							}
							
						}, 8000);
					}
			}
			else if(v==registerButton)
			{
				Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(intent);
			}
			else if(v==qq_btn){
				if(isThirdLoginNet()){
					authorize(new QQ(LoginActivity.this));
				}
			}else if(v==wechat_btn){
				if(isThirdLoginNet()){
					// WeChat passes the network check but only shows not_support_wechatlogin; no
					// authorization is started.
					Toast.makeText(LoginActivity.this, R.string.not_support_wechatlogin, Toast.LENGTH_LONG).show();
				}
			}else if(v==tencent_btn){
				if(isThirdLoginNet()){
					authorize(new TencentWeibo(LoginActivity.this));
				}
			}else if(v==weibo_btn){
				if(isThirdLoginNet()){
					authorize(new SinaWeibo(LoginActivity.this));
				}
			}else if(v==login_return){
				LoginActivity.this.finish();
			}
		}
		
	}
	
	
	//第三方登录网络请求，获取返回信息
	class ThirdPartyLogging extends AsyncTask<String, String, String>
	{

		/**
		 * Filled in doInBackground and read in onPostExecute; newuser stays null unless the reply
		 * contains it.
		 */
		String uid,username,newuser;
		
		String register_result;
		JSONObject jsonobj;
		/**
		 * The editor is taken when the task is built, from the preferences loaded in initView.
		 */
		SharedPreferences.Editor editor=share.edit();
		
		@Override
		protected String doInBackground(String... params) {
			if(netConnect.isNetOpen()&&netConnect.isNetAvailable())
			{
				List<NameValuePair> register_params = new ArrayList<NameValuePair>();
				register_params.add(new BasicNameValuePair("password", "PASSWORD_PLACEHOLDER"));
				register_params.add(new BasicNameValuePair("username", params[0]));
				register_params.add(new BasicNameValuePair("nickname", params[1]));
				register_params.add(new BasicNameValuePair("gender", "0"));
				register_params.add(new BasicNameValuePair("system", Utility.Phone_System));
				register_params.add(new BasicNameValuePair("version", Utility.Version_sollerix));
				register_params.add(new BasicNameValuePair("language", Utility.Language));
				register_params.add(new BasicNameValuePair("timezone", Utility.Timezone));
				register_params.add(new BasicNameValuePair("cityzone", Utility.Cityzone));
				// The register request carries the platform-derived username and nickname, gender
				// "0" and the Utility device settings; the reply holds the profile, including uid
				// and newuser.
				register_result = netConnect.sendHttp(Utility.register_url,register_params);
				
				if(register_result!=null)
				{
					try{
						jsonobj=new JSONObject(register_result);
						// A missing uid becomes "" and a parse failure leaves it null; either way
						// the profile and preference updates below are skipped, and
						// Utility.isLogin keeps its previous value.
						uid=jsonobj.has("uid")?jsonobj.getString("uid"):"";
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if(uid!=null&&(!uid.equals("")))
					{
						try
						{
							//邮箱
							String email=jsonobj.has("email")?jsonobj.getString("email"):"";
							//生日
							String birthday=jsonobj.has("birthday")?jsonobj.getString("birthday"):"";
							//性别
							String gender=jsonobj.has("gender")?jsonobj.getString("gender"):"";
							//身高
							String height=jsonobj.has("height")?jsonobj.getString("height"):"";
							//昵称
							String nickname=jsonobj.has("nickname")?jsonobj.getString("nickname"):"";;
							//用户名
							username=jsonobj.has("username")?jsonobj.getString("username"):"";
							if(jsonobj.has("newuser"))
							{
								newuser=jsonobj.getString("newuser");
							}
							//体重
							String weight=jsonobj.has("weight")?jsonobj.getString("weight"):"";
							//头像
							String photo=jsonobj.has("photo")?jsonobj.getString("photo"):"";
							//个性签名
							String signature=jsonobj.has("signature")?jsonobj.getString("signature"):"";
							//个人爱好
							String interest=jsonobj.has("interest")?jsonobj.getString("interest"):"";
							//个人简介
							String summary=jsonobj.has("summary")?jsonobj.getString("summary"):"";
							//个人辩证信息
							String disease=jsonobj.has("disease")?jsonobj.getString("disease"):"";
							
							// A literal "null" string in email, nickname or signature is replaced
							// by ""; every other field is stored as received.
							if(email.equals("null"))
							{
								email="";
							}
							if(nickname.equals("null"))
							{
								nickname="";
							}
							if(signature.equals("null"))
							{
								signature="";
							}
							Utility.PERSON = new Person();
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
							Utility.PERSON.setInterest(interest);
							Utility.PERSON.setSummary(summary);
							Utility.PERSON.setDisease(disease);
							Utility.isLogin=true;
							// "0.png" selects the bundled default icon. Any other name is loaded
							// at 256x256 from the local photo directory if the file exists;
							// otherwise it is downloaded, decoded and handed to
							// ImageUtil.setPhoto.
							if(!photo.equals("0.png"))
							{
								File f=new File(Utility.photo_SDcare+photo);
								Bitmap bitmap;
								if(f.exists())
								{
									bitmap=ImageUtil.getPhoto(Utility.photo_SDcare+photo,256,256);
								}
								else
								{
									URL imageURl=new URL("http://app-server.example/interface/"+Utility.photo_url+"&photo="+photo);
									URLConnection con= imageURl.openConnection();
									con.connect();
									InputStream in=con.getInputStream();
									bitmap=BitmapFactory.decodeStream(in);
									in.close();
									ImageUtil.setPhoto(photo, bitmap);
								}
								Utility.PERSON.setPhoto_bitmap(bitmap);
							}else
							{
								Bitmap bitmap=BitmapFactory.decodeResource(LoginActivity.this.getResources(), R.drawable.usericon2x);
								Utility.PERSON.setPhoto_bitmap(bitmap);
							}
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						// These writes run whenever a uid came back, even if the block above
						// threw. username_tmp holds the PLATFORM:id name, so initView prefills it
						// next time, with whatever "password" was stored before.
						editor.putString("username_tmp", params[0]);
						editor.putString("nickname_tmp", params[1]);
						editor.putString("uid", uid);
						editor.commit();
					}
				}
			}
			return null;
		}
		
		@Override
        protected void onPostExecute(String result) {
			LoginActivity.this.progressDialog.cancel();
			LoginActivity.this.progressDialog.dismiss();;
			
			// The outcome is read from Utility.isLogin, which doInBackground sets once a
			// uid-bearing reply has been parsed.
			if(!Utility.isLogin)
			{
				Toast.makeText(LoginActivity.this, R.string.login_failure, Toast.LENGTH_LONG).show();
			}
			else
			{
				//如果newuser为1，引导填写个人信息
				if(newuser!=null&&newuser.equals("1")){
					Intent intent = new Intent(LoginActivity.this,UseDeailActivity.class);		
					LoginActivity.this.startActivity(intent);
					Toast.makeText(LoginActivity.this, R.string.complete_your_details, Toast.LENGTH_LONG).show();
				}
				LoginActivity.this.finish();
				 super.onPostExecute(result);
			}
			
			
			
		}
	}
	
	class Login_req extends AsyncTask<Void,Void,String>
	{
		/**
		 * Starts empty and becomes either the server reply or null.
		 */
		String loginResult="";
		String uid;
		JSONObject jsonobj;
		
		@Override
		protected String doInBackground(Void... params) {
				
			SharedPreferences.Editor editor=share.edit();
			// Marks the request as pending for the 8-second timeout runnable; onPostExecute clears
			// it.
			isConnecting=true;
			
			NetConnect netConnect=new NetConnect(LoginActivity.this);
			if(netConnect.isNetOpen()&&netConnect.isNetAvailable())
			{
				// The fields are read as typed, without the trim used in isUsernameLoginNet, so
				// surrounding spaces are sent and saved.
				String username_=loginAccounts.getText().toString();
				String password_=loginPassword.getText().toString();
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("username",username_));
				param.add(new BasicNameValuePair("password", password_));
				param.add(new BasicNameValuePair("system", Utility.Phone_System));
				param.add(new BasicNameValuePair("version", Utility.Version_sollerix));
				param.add(new BasicNameValuePair("language", Utility.Language));
				param.add(new BasicNameValuePair("timezone", Utility.Timezone));
				param.add(new BasicNameValuePair("cityzone", Utility.Cityzone));				
				loginResult=netConnect.sendHttp(Utility.Login_url,param);
				Log.i("iiiiiiiLoginResult",""+loginResult);
				if(loginResult!=null)
				{
					try {
						jsonobj=new JSONObject(loginResult);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Success needs a parseable reply that contains a uid key; jsonobj stays null
					// if parsing failed, and then nothing is stored.
					if(jsonobj!=null&&jsonobj.has("uid"))
					{
						try
						{
							Utility.PERSON = new Person();
							//邮箱
							String email=jsonobj.has("email")?jsonobj.getString("email"):"";
							//生日
							String birthday=jsonobj.has("birthday")?jsonobj.getString("birthday"):"";
							//性别
							String gender=jsonobj.has("gender")?jsonobj.getString("gender"):"";
							//身高
							String height=jsonobj.has("height")?jsonobj.getString("height"):"";
							//昵称
							String nickname=jsonobj.has("nickname")?jsonobj.getString("nickname"):"";
							//用户名
							String username=jsonobj.has("username")?jsonobj.getString("username"):"";
							//体重
							String weight=jsonobj.has("weight")?jsonobj.getString("weight"):"";
							//个人简介
							String summary=jsonobj.has("summary")?jsonobj.getString("summary"):"";
							//uid
							uid=jsonobj.getString("uid");
							//头像
							String photo=jsonobj.has("photo")?jsonobj.getString("photo"):"";
							//个性签名
							String signature=jsonobj.has("signature")?jsonobj.getString("signature"):"";
							//个人爱好
							String interest=jsonobj.has("interest")?jsonobj.getString("interest"):"";
							//个人辩证信息
							String disease=jsonobj.has("disease")?jsonobj.getString("disease"):"";
							
							if(email.equals("null"))
								email="";
							if(nickname.equals("null"))
								nickname="";
							if(signature.equals("null"))
								signature="";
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
							Utility.isLogin=true;
							if(!photo.equals("0.png"))
							{
								File f=new File(Utility.photo_SDcare+photo);
								Bitmap bitmap;
								if(f.exists())
								{
									bitmap=ImageUtil.getPhoto(Utility.photo_SDcare+photo,256,256);
								}
								else
								{
									URL imageURl=new URL("http://app-server.example/interface/"+Utility.photo_url+"&photo="+photo);
									URLConnection con= imageURl.openConnection();
									con.connect();
									InputStream in=con.getInputStream();
									bitmap=BitmapFactory.decodeStream(in);
									in.close();
									ImageUtil.setPhoto(photo, bitmap);
								}
								Utility.PERSON.setPhoto_bitmap(bitmap);
							}else
							{
								Bitmap bitmap=BitmapFactory.decodeResource(LoginActivity.this.getResources(), R.drawable.usericon2x);
								Utility.PERSON.setPhoto_bitmap(bitmap);
							}
							// The credentials are saved only if every field read and the photo
							// load succeeded, because an exception jumps past these writes;
							// username and username_tmp both get the typed account.
							editor.putString("password", password_);
							editor.putString("username", username_);
							editor.putString("username_tmp", username_);
							editor.putString("uid", uid);
							editor.commit();
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						
					}
				}
				
			}
			return null;
		}
		
		@Override
        protected void onPostExecute(String result) {
			LoginActivity.this.progressDialog.cancel();
			LoginActivity.this.progressDialog.dismiss();
			isConnecting=false;
			if(!Utility.isLogin)
			{
				Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.login_fail), Toast.LENGTH_LONG).show();
			}else
			{
				// On success a "NoUploadData" broadcast is sent before finishing; a failure leaves
				// the form open with a login_fail toast.
				Intent intentupload = new Intent("NoUploadData");
				sendBroadcast(intentupload);
				LoginActivity.this.finish();
			}
			
		}
	}
}
