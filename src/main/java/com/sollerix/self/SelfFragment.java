/*
 * Profile tab that shows the user's avatar, nickname and signature from Utility.PERSON when
 * Utility.isLogin is set, and guest placeholders otherwise. The display is refreshed in onResume
 * and also when "Login" or "outLogin" broadcasts arrive. The receiver for those broadcasts is
 * registered on the host activity in onCreateView and unregistered in onDestroy. Taps open the
 * ranking, settings, achievements, and either the profile-details or the login screen.
 */
package com.sollerix.self;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerix.util.RoundImageView;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

public class SelfFragment extends Fragment implements View.OnClickListener {

	View view;
	LinearLayout achievement_but,username_but;
	LinearLayout rank_but;
	TextView stepup_but;
	TextView username,signature;
	RoundImageView username_photo;
	private Context mContext = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = container.getContext();
		view = inflater.inflate(R.layout.self, container, false);
		// Views must be found before onResume fills them and before the receiver can touch them.
		initView();
		intentFilter();
		return view;
	}

	private void initView() {
		rank_but = (LinearLayout) view.findViewById(R.id.rank_but);
		rank_but.setOnClickListener(this);
		achievement_but = (LinearLayout) view.findViewById(R.id.achievement_but);
		achievement_but.setOnClickListener(this);
		stepup_but = (TextView) view.findViewById(R.id.stepup_but);
		stepup_but.setOnClickListener(this);
		
		username_but = (LinearLayout) view.findViewById(R.id.username_but);
		username_but.setOnClickListener(this);
		username_photo = (RoundImageView) view.findViewById(R.id.username_photo);
		username = (TextView) view.findViewById(R.id.username);
		signature = (TextView) view.findViewById(R.id.signature);
		
	}

	@Override
	public void onClick(View v) {
		if (v == rank_but) {
			Intent intent = new Intent(getActivity(), RankActivity.class);
			startActivity(intent);
		} else if (v == stepup_but) {
			Intent intent = new Intent(getActivity(), SettingsActivity.class);
			startActivity(intent);
		} else if(v==username_but){
			// Signed-in users go to their details, others to the login screen.
			if(Utility.isLogin){
				Intent intent = new Intent(getActivity(),
						UseDeailActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
			}
		}
		else if(v==achievement_but){
			Intent intent = new Intent(getActivity(),
					AchievementActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The displayed state is rebuilt on every resume from Utility.isLogin and Utility.PERSON,
		// so changes made on other screens show on return.
		if(Utility.isLogin){
			username_photo.setImageBitmap(Utility.PERSON.getPhoto_bitmap());
			username.setText(Utility.PERSON.getNickname());
			signature.setText(Utility.PERSON.getSignature());
		}else{
			username_photo.setImageResource(R.drawable.usericon2x);
			username.setText(getResources().getString(R.string.guest));
			signature.setText(getResources().getString(R.string.click_login));
		}
	}
	
	/**
	 * Registers on the host activity rather than on the fragment, for the "Login" and "outLogin"
	 * actions; onDestroy undoes it through the same activity.
	 */
	public void intentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("Login");
		filter.addAction("outLogin");
		getActivity().registerReceiver( mReceiver, filter);
	}
	/**
	 * Initialised as a field, so it already exists when onCreateView registers it.
	 */
	public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// These are the same two branches as in onResume, applied as soon as a broadcast
			// arrives while the fragment is alive.
			if (action.equals("Login")) {
				username_photo.setImageBitmap(Utility.PERSON.getPhoto_bitmap());
				username.setText(Utility.PERSON.getNickname());
				signature.setText(Utility.PERSON.getSignature());
			} else if (action.equals("outLogin")) {
				username_photo.setImageResource(R.drawable.usericon2x);
				username.setText(getResources().getString(R.string.guest));
				signature.setText(getResources().getString(R.string.click_login));
			}
		}
	};

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	

}
