/*
 * Shows a list of MusicFileInfo records in a list view, one row per record. getView inflates the
 * music_item layout, finds the title, duration, artist and image views, keeps them in a ViewHolder
 * set as the row's tag, and fills them from the record at that position. The adapter holds the
 * caller's list reference, so edits to that list appear after notifyDataSetChanged.
 */
package com.sollerix.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatec.sollerix.R;

import java.util.List;

public class MusicAdapter extends BaseAdapter {
	private List<MusicFileInfo> fileInfo;
	Context context;
	public MusicAdapter(Context context, List<MusicFileInfo> fileInfo) {
		this.fileInfo = fileInfo;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view requests no items or rows from it.
		return fileInfo == null ? 0 : fileInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return fileInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot in the list, not a particular
		// track.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.music_item, null);
		MusicFileInfo file = fileInfo.get(position);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.title = (TextView)view.findViewById(R.id.mName);
		viewHolder.duration = (TextView)view.findViewById(R.id.time);
		viewHolder.imageView = (ImageView)view.findViewById(R.id.imageing);
		viewHolder.artist = (TextView)view.findViewById(R.id.artist);
		view.setTag(viewHolder);
		viewHolder.title.setText(file.getTitle());
		viewHolder.duration.setText(file.getDuration());
		viewHolder.artist.setText(file.getArtist());
		viewHolder.imageView.setImageBitmap(file.getPhoto());
		return view;
	}
	public class ViewHolder{
		
		ImageView imageView;
		TextView artist,Url,title,duration;
	}
}
