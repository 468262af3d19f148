package com.sollerix.history;

import com.sollerix.util.ContextUtil;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;

import java.io.Serializable;

/**
 * One sport record: a row of the history table, a record from the server, or a slot of the
 * History tab's charts (year, month, day, YY_MM_DD).
 */
public class HistoryItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;


	private String rid;
	private int mid;
	private int uid;
	private String username;
	String model;
	private int runtime;
	private int calories;
	private String score;
	private String datetime;
	private String type;
	private String serial;
	private int distance;
	private int steps;
	private String sportData;
	private int is_upload;
	private String mTitle;
	private String year;
	private String month;
	private String day;
	private String YY_MM_DD;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getRuntime() {
		return runtime;
	}

	public void setRuntime(int runtime) {
		this.runtime = runtime;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public String getSportData() {
		return sportData;
	}

	public void setSportData(String sportData) {
		this.sportData = sportData;
	}

	public int getIs_upload() {
		return is_upload;
	}

	public void setIs_upload(int is_upload) {
		this.is_upload = is_upload;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getYY_MM_DD() {
		return YY_MM_DD;
	}

	public void setYY_MM_DD(String YY_MM_DD) {
		this.YY_MM_DD = YY_MM_DD;
	}

	/** The distance in the unit the user chose: metres, or metres / MiConversionParam in English units. */
	public int getShowDistance() {
		if (new SetupUtil(ContextUtil.getInstance()).isEnglishUnit()) {
			return (int) (distance / Utility.MiConversionParam);
		}
		return distance;
	}
}
