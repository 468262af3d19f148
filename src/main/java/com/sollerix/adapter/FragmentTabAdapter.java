/*
 * Switches the fragments in one container as the RadioGroup's check changes, matching the checked
 * button's child index to the same index in the fragment list. The constructor adds fragment 0 and
 * registers itself as the group's listener. Each check then hides the fragment at currentTab,
 * shows the new one and tells the optional extra listener.
 */
package com.sollerix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Bottom tabs: the i-th RadioButton of the group shows the i-th fragment in the container. The
 * first fragment shows first; a fragment is added the first time its tab is checked, then only
 * shown and hidden.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentManager fm;
	private int containerId;
	/**
	 * Index of the fragment now shown; it starts at 0, the fragment the constructor adds.
	 */
	private int currentTab;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, int containerId, RadioGroup rgs) {
		this.fm = fm;
		this.fragments = fragments;
		this.containerId = containerId;
		this.rgs = rgs;
		fm.beginTransaction().add(containerId, fragments.get(0)).commit();
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				Fragment fragment = fragments.get(i);
				FragmentTransaction ft = fm.beginTransaction();
				// A fragment is added only on its first check; later checks only show and hide it,
				// so it keeps its views and state.
				if (!fragment.isAdded()) {
					ft.add(containerId, fragment);
				}
				ft.hide(fragments.get(currentTab)).show(fragment).commit();
				// Runs the commit at once, so isAdded is already true if the next check comes
				// quickly.
				fm.executePendingTransactions();
				currentTab = i;
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
			}
		}
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
