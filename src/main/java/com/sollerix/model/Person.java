package com.sollerix.model;

import android.graphics.Bitmap;

/**
 * The logged-in user (Utility.PERSON): the profile the server keeps, and the photo once loaded.
 */
public class Person {

	private String email;
	private String birthday;
	private String gender;
	private String height;
	private String nickname;
	private String username;
	private String weight;
	private String uid;
	private String photo;
	private String signature;
	private String summary;
	private String disease;
	private String interest;
	private Bitmap photo_bitmap;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDisease() {
		return disease;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public Bitmap getPhoto_bitmap() {
		return photo_bitmap;
	}

	public void setPhoto_bitmap(Bitmap photo_bitmap) {
		this.photo_bitmap = photo_bitmap;
	}
}
