package com.sollerix.self;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sollerix.db.History_db;
import com.sollerix.history.HistoryFragment;
import com.sollerix.history.HistoryItemEntity;
import com.sollerix.history.HistoryUtil;
import com.sollerix.main.DisplayUtil;
import com.sollerix.self.achievementfragment.AchevementCycleFragment;
import com.sollerix.self.achievementfragment.AchevementMountaineeringFragment;
import com.sollerix.self.achievementfragment.AchevementRollerskatingFragment;
import com.sollerix.self.achievementfragment.AchevementRowFragment;
import com.sollerix.self.achievementfragment.AchevementRunningFragment;
import com.sollerix.self.achievementfragment.AchevementSkiingFragment;
import com.sollerix.self.achievementfragment.AchevementSwimmingFragment;
import com.sollerix.self.achievementfragment.AchevementTreadmillFragment;
import com.sollerix.self.achievementfragment.AchevementWalkFragment;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

/**
 * 成就: the user's totals over all sports, then one page per sport with its best records; the tab
 * row and swiping switch pages.
 */
public class AchievementActivity extends FragmentActivity implements View.OnClickListener {
	TextView return_but;
	ViewPager viewPager;
	TextView[] tabs = new TextView[9];
	final int[] tabIds = { R.id.left_treadmill, R.id.left_walk, R.id.left_running, R.id.left_cycle,
			R.id.left_rollerskating, R.id.left_swimming, R.id.left_row, R.id.left_skiing,
			R.id.left_mountaineering };
	final Fragment[] fragments = { new AchevementTreadmillFragment(), new AchevementWalkFragment(),
			new AchevementRunningFragment(), new AchevementCycleFragment(),
			new AchevementRollerskatingFragment(), new AchevementSwimmingFragment(),
			new AchevementRowFragment(), new AchevementSkiingFragment(),
			new AchevementMountaineeringFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievement_activity);
		DisplayUtil.initSystemBar(this);
		return_but = (TextView) findViewById(R.id.return_but);
		return_but.setOnClickListener(this);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = (TextView) findViewById(tabIds[i]);
			tabs[i].setOnClickListener(this);
		}
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(0);
		// The header: the user's totals over all sports, shown as the History tab shows its totals.
		String uid = Utility.isLogin ? Utility.PERSON.getUid() : "0";
		History_db db = new History_db(this);
		HistoryItemEntity sum = db.distance_runtime_calories_Sum(uid);
		((TextView) findViewById(R.id.achievement_distance_text))
				.setText(String.format("%.2f", sum.getShowDistance() / 1000.0));
		((TextView) findViewById(R.id.achievement_distance_unite))
				.setText(new SetupUtil(this).isEnglishUnit() ? R.string.mi : R.string.km);
		((TextView) findViewById(R.id.achievement_runtime_text))
				.setText(HistoryUtil.runtime(String.valueOf(sum.getRuntime())));
		((TextView) findViewById(R.id.achievement_calories_text)).setText(String.valueOf(sum.getCalories()));
		((TextView) findViewById(R.id.achievement_text_app_used))
				.setText(HistoryFragment.usedDays(getResources(), db.select(uid)));
	}

	private void selectTab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == return_but) {
			finish();
		}
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				viewPager.setCurrentItem(i);
			}
		}
	}
}
