/*
 * Signs up a new account from a username, nickname and two password fields. A tap on the register
 * button runs checkEditText on the main thread, which validates the input and shows a progress
 * dialog. RegisterThread then posts the form to Utility.register_url, parses the JSON reply, and
 * on success fills Utility.PERSON, sets Utility.isLogin and saves credentials in the "login"
 * preferences. Every outcome returns as a Register_State message to the handler, which shows a
 * toast, may open the details screen, and closes the dialog. The dialog and the newuser field are
 * shared between the main thread and the worker.
 */
package com.sollerix.self;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollerix.main.DisplayUtil;
import com.sollerix.model.Person;
import com.sollerix.net.NetConnect;
import com.sollerix.util.RegularExpressionsUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends Activity {

	/**
	 * Register_State is the message's what; the other values travel in arg1 to tell the handler
	 * which result the worker reached.
	 */
	static final int Register_State = 0;
	static final int Register_OK = 2;
	static final int Register_Fail = 3;
	static final int Username_Already = 4;
	/**
	 * Created on the main thread in onCreate, so handleMessage runs there and can show toasts and
	 * start activities on the worker's behalf.
	 */
	Handler handle;
	EditText register_password1, register_password2;
	LinearLayout register_btn;
	TextView return_but, privacy;
	EditText register_username = null;
	EditText register_nickname = null;
	int Register_Username_Check = 0;
	int Register_Password2_Check = 0;
	NetConnect mConnect = null;
	SharedPreferences share = null;
	/**
	 * Written by RegisterThread from the response's "newuser" field before Register_OK is sent;
	 * the handler reads it, and "1" sends the user on to fill in profile details.
	 */
	String newuser = null;
	// 加载
	ProgressDialog mPlg = null;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		DisplayUtil.initSystemBar(this);
		register_btn = (LinearLayout) this.findViewById(R.id.register_btn);
		return_but = (TextView) this.findViewById(R.id.return_but);
		privacy = (TextView) this.findViewById(R.id.register_privacy);
		register_btn.setOnClickListener(new ClickEvent());
		privacy.setOnClickListener(new ClickEvent());
		return_but.setOnClickListener(new ClickEvent());
		register_username = (EditText) this.findViewById(R.id.register_username);
		register_nickname = (EditText) this.findViewById(R.id.register_nickname);
		register_password1 = (EditText) this.findViewById(R.id.register_password1);
		register_password2 = (EditText) this.findViewById(R.id.register_password2);
		share = this.getSharedPreferences("login", Context.MODE_PRIVATE);
		handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message, whatever its arg1, ends by closing mPlg; it exists because the
				// worker is started only after checkEditText has created and shown it.
				if (msg.what == Register_State) {
					if (msg.arg1 == Register_OK) {
						// On success with any other newuser value, the only visible effect is that
						// the dialog closes.
						if (newuser != null && newuser.equals("1")) {
							Toast.makeText(RegisterActivity.this,
									R.string.complete_your_details,
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(RegisterActivity.this,
									UseDeailActivity.class);
							startActivity(intent);
						}
					} else if (msg.arg1 == Register_Fail) {
						Toast.makeText(RegisterActivity.this,
								R.string.registrer_failure, Toast.LENGTH_LONG)
								.show();
					} else if (msg.arg1 == Username_Already) {
						Toast.makeText(RegisterActivity.this,
								R.string.username_used, Toast.LENGTH_LONG)
								.show();
					}
				}
				mPlg.cancel();
				mPlg.dismiss();
			}
		};
		mConnect = new NetConnect(this);
	}

	/* 注册填写信息是否合格 */
	public boolean checkEditText() {

		// Checks run in a fixed order and stop at the first failure, each showing its own toast:
		// network on, network reachable, non-empty username and passwords, nickname, username
		// form, password length, then matching passwords. The method returns true only when all of
		// them pass, and in that case it also shows the progress dialog.
		boolean ref = false;
		if (!mConnect.isNetOpen()) {
			Toast.makeText(RegisterActivity.this, R.string.network_close,
					Toast.LENGTH_LONG).show();
		} else {
			if (!mConnect.isNetAvailable()) {
				Toast.makeText(RegisterActivity.this,
						R.string.network_not_available, Toast.LENGTH_LONG)
						.show();
			} else {
				register_username.requestFocus();
				String username = register_username.getText().toString();
				String nickname=register_nickname.getText().toString();
				String password1 = register_password1.getText().toString();
				String password2 = register_password2.getText().toString();

				if (username.equals("") || password1.equals("")
						|| password2.equals("")) {
					Toast.makeText(RegisterActivity.this, R.string.all_info,
							Toast.LENGTH_LONG).show();
				} else if(nickname.length() < 2 || nickname.length() > 20
						|| nickname.indexOf(" ") != -1) {//nameLen maxLength 为20  "中"也当作一个字符
					// A nickname passes with 2 to 20 characters and no space; an empty nickname
					// fails here because the empty check above does not cover it.
					Toast.makeText(RegisterActivity.this,
							R.string.nickname_format, Toast.LENGTH_LONG).show();
				}else {
					// The username must pass either the email check or the mobile-number check of
					// RegularExpressionsUtil.
					if (!RegularExpressionsUtil.checkEmail(username)
							&& !RegularExpressionsUtil.isMobileNO(username)) {
						Toast.makeText(RegisterActivity.this,
								R.string.username_format, Toast.LENGTH_LONG).show();
						Register_Username_Check = 1;
					} else if (password1.length() <= 5 || password1.length() >= 16) {
						Register_Password2_Check = 1;
						// Accepted passwords have 6 to 15 characters: "abc12" (5 characters) and
						// any 16-character password are both rejected. Only password1 is measured,
						// and password2 must equal it.
						Toast.makeText(RegisterActivity.this,
								R.string.password_small_large, Toast.LENGTH_LONG)
								.show();
					} else {
						Register_Password2_Check = 2;
						if (!password1.equals(password2)) {
							Toast.makeText(RegisterActivity.this,
									R.string.password_not_match, Toast.LENGTH_LONG)
									.show();
							Register_Password2_Check = 1;
						} else {
							ref = true;
							// The dialog is non-cancelable and is created here, before the thread
							// starts, so the handler's cancel and dismiss always find it.
							mPlg = new ProgressDialog(RegisterActivity.this);
							mPlg.setCancelable(false);
							mPlg.setMessage(getResources().getString(
									R.string.registering));
							mPlg.show();
						}
					}
				}
			}
		}
		return ref;
	}

	class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The register button is matched by id; the other two views are matched by reference.
			if (v.getId() == R.id.register_btn) {
				if (checkEditText()) {
					// The network call runs off the main thread, and its result comes back through
					// handle.
					new RegisterThread(handle).start();//注册线程
				}
			} else if (v == return_but) {
				finish();
			} else if (v == privacy) {
				Intent intent = new Intent(RegisterActivity.this,
						PrivacyActivity.class);
				startActivity(intent);
			}
		}
	}

	class RegisterThread extends Thread {
		JSONObject jsonobj = null;
		String err = null;
		Handler handle;
		public RegisterThread(Handler handle) {
			this.handle = handle;
		}

		@Override
		public void run() {
			SharedPreferences.Editor editor = share.edit();
			// The fields are read again on the worker thread. The username is trimmed here but not
			// in checkEditText, so it is sent and kept without surrounding spaces.
			String username = register_username.getText().toString().trim();
			String password1 = register_password1.getText().toString();
			String password2 = register_password2.getText().toString();
			String nickname = register_nickname.getText().toString();

			Message mes = handle.obtainMessage();
			mes.what = Register_State;
			NetConnect con = new NetConnect(RegisterActivity.this);
			// Network state is checked again because it can change between validation and this
			// point; if the network is down, the result is Register_Fail.
			if (con.isNetOpen() && con.isNetAvailable()) {
				List<NameValuePair> register_params = new ArrayList<NameValuePair>();
				// password2 is sent; after validation it equals password1.
				register_params
						.add(new BasicNameValuePair("password", password2));
				register_params
						.add(new BasicNameValuePair("username", username));
				register_params
						.add(new BasicNameValuePair("nickname", nickname));
				register_params.add(new BasicNameValuePair("system",
						Utility.Phone_System));
				register_params.add(new BasicNameValuePair("version",
						Utility.Version_sollerix));
				register_params.add(new BasicNameValuePair("language",
						Utility.Language));
				register_params.add(new BasicNameValuePair("timezone",
						Utility.Timezone));
				register_params.add(new BasicNameValuePair("cityzone",
						Utility.Cityzone));
				String register_result = con.sendHttp(Utility.register_url,
						register_params);
				try {
					// A reply that is not a JSON object makes this throw, which lands in the catch
					// and reports Register_Fail.
					jsonobj = new JSONObject(register_result);
					if (jsonobj.has("err"))
						err = jsonobj.getString("err");
					if (register_result != null) {
						// An err of "2" or "3" means failure and "4" means the username is taken;
						// any other value, or no err at all, is treated as success.
						if (!(err==(null)) && (err.equals("2") || err.equals("3"))) {
							mes.arg1 = Register_Fail;
							handle.sendMessage(mes);
						} else if (!(err==(null)) && err.equals("4")) {
							mes.arg1 = Username_Already;
							handle.sendMessage(mes);
						} else {

							// Fields missing from the reply stay as empty strings in the profile.
							String email = "";
							String birthday = "";
							String gender = "";
							String height = "";
							String username_ = "";
							String weight = "";
							String uid = "";
							String photo = "";
							String signature = "";
							String interest = "";
							String disease = "";
							String summary = "";

							if (jsonobj.has("email"))
								email = jsonobj.getString("email");
							if (jsonobj.has("birthday"))
								birthday = jsonobj.getString("birthday");
							if (jsonobj.has("gender"))
								gender = jsonobj.getString("gender");
							if (jsonobj.has("newuser"))
								newuser = jsonobj.getString("newuser");
							if (jsonobj.has("height"))
								height = jsonobj.getString("height");
							if (jsonobj.has("nickname"))
								jsonobj.getString("nickname");
							if (jsonobj.has("username"))
								username_ = jsonobj.getString("username");
							if (jsonobj.has("weight"))
								weight = jsonobj.getString("weight");
							if (jsonobj.has("uid"))
								uid = jsonobj.getString("uid");
							if (jsonobj.has("photo"))
								photo = jsonobj.getString("photo");
							if (jsonobj.has("signature"))
								signature = jsonobj.getString("signature");
							if (jsonobj.has("interest"))
								interest = jsonobj.getString("interest");
							if (jsonobj.has("disease"))
								disease = jsonobj.getString("disease");
							if (jsonobj.has("summary"))
								summary = jsonobj.getString("summary");

							// The profile combines the typed nickname and trimmed username with
							// the server fields. It must be in place before isLogin becomes true,
							// because SelfFragment reads Utility.PERSON whenever isLogin is set.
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
							Utility.PERSON.setSummary(summary);
							Utility.PERSON.setDisease(disease);
							Utility.PERSON.setInterest(interest);
							Utility.isLogin = true;
							// New accounts start with the default usericon2x avatar.
							Utility.PERSON
									.setPhoto_bitmap(BitmapFactory
											.decodeResource(getResources(),
													R.drawable.usericon2x));
							// The typed password is stored with the server-returned username and
							// uid; commit writes synchronously, which here happens on the worker
							// thread.
							editor.putString("password", password1);
							editor.putString("username", username_);
							editor.putString("username_tmp", username_);
							editor.putString("uid", uid);
							editor.commit();
							// Register_OK is sent only after the profile and preferences are
							// saved, so the handler already sees newuser.
							mes.arg1 = Register_OK;
							handle.sendMessage(mes);
						}
					}
				} catch (Exception e) {
					// Any exception, from JSON parsing or elsewhere, is reported as Register_Fail,
					// and the handler then closes the dialog as well.
					e.printStackTrace();
					mPlg.cancel();
					mPlg.dismiss();
					mes.arg1 = Register_Fail;
					handle.sendMessage(mes);
				}
			} else {
				mes.arg1 = Register_Fail;
				handle.sendMessage(mes);
			}
		}
	}

}
