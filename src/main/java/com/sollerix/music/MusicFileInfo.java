package com.sollerix.music;

import android.graphics.Bitmap;

/** One track of the device's audio: title, "mm:ss" length (or "-mm:ss" left while playing), file path, artist, cover. */
public class MusicFileInfo {
	private String title, duration, url, artist;
	private Bitmap photo;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
}
