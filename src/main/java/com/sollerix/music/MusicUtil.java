package com.sollerix.music;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.telvatec.sollerix.R;

import java.io.InputStream;

public class MusicUtil {

	/**
	 * The track's cover from MediaStore: its album's art, else the song's own; when it has none,
	 * the app icon with allowDefault, else null.
	 */
	public static Bitmap getArtwork(Context context, long songId, long albumId, boolean allowDefault) {
		Uri[] uris = { ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId),
				Uri.parse("content://media/external/audio/media/" + songId + "/albumart") };
		for (Uri uri : uris) {
			try {
				InputStream in = context.getContentResolver().openInputStream(uri);
				Bitmap bm = BitmapFactory.decodeStream(in);
				in.close();
				if (bm != null) {
					return bm;
				}
			} catch (Exception e) {
				// no art at this uri
			}
		}
		return allowDefault ? BitmapFactory.decodeResource(context.getResources(), R.drawable.icon) : null;
	}
}
