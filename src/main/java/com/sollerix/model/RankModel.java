package com.sollerix.model;

import android.graphics.Bitmap;

import com.sollerix.util.ContextUtil;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;

/** One row of the ranking list. */
public class RankModel {
	private int distance;//米
	private int runtime;//秒
	private int myself;//1 = 自己的一行
	private String username, nickname, rank;
	private Bitmap image;

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/** The distance in the unit the user chose: metres, or metres / MiConversionParam in English units. */
	public int getShowDistance() {
		if (new SetupUtil(ContextUtil.getInstance()).isEnglishUnit()) {
			return (int) (distance / Utility.MiConversionParam);
		}
		return distance;
	}

	public int getRuntime() {
		return runtime;
	}

	public void setRuntime(int runtime) {
		this.runtime = runtime;
	}

	public int getMyself() {
		return myself;
	}

	public void setMyself(int myself) {
		this.myself = myself;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
