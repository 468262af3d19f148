/*
 * Turns one sport history record into a share message and opens the OnekeyShare dialog with it.
 * showShare maps the record's type code to a localized sport name. It then builds a one-sentence
 * summary from the record's date, distance, time, calories and steps. Most share fields come from
 * CustomShareFieldsPage.getString, with the given value as fallback, and the record id appended to
 * shareUrl forms every link.
 */
package com.sollerix.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import cn.sharesdk.demo.CustomShareFieldsPage;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.sollerix.sport.RuningUtil;
import com.telvatec.sollerix.R;

/*
 * 分享历史数据
 * */
@SuppressLint("DefaultLocale") 
public class ShareHistoryData {
	
	/**
	 * silent is passed straight to setSilent, and a null platform leaves the platform unset;
	 * captureView chooses between sharing an inflated layout and sharing the image at IMAGE_Path.
	 */
	@SuppressLint("DefaultLocale") 
	public static void showShare(boolean silent,String platform, boolean captureView ,Context context,String shareUrl,String IMAGE_Path,
			HistoryItemEntity itemEntity) {
		
		// The treadmill string stays as the name for any type not listed below, including a null
		// type, since each test calls equals on the literal.
		String SportName= context.getResources().getString(R.string.treadmill);
		
		if ("0".equals(itemEntity.getType())){
			SportName= context.getResources().getString(R.string.Running_on_treadmill);
		}
		else if ("10".equals(itemEntity.getType())){
			SportName= context.getResources().getString(R.string.walk);
		}
		else if ("11".equals(itemEntity.getType())){
			SportName= context.getResources().getString(R.string.run);
		}
		else if ("12".equals(itemEntity.getType())){
			SportName= context.getResources().getString(R.string.ride);
		}
		else if ("13".equals(itemEntity.getType())){
			SportName= context.getResources().getString(R.string.rollerskating);
		}
		else if ("14".equals(itemEntity.getType())){
			SportName= context.getResources().getString(R.string.swimming);
		}
		else if ("15".equals(itemEntity.getType())){
			SportName= context.getResources().getString(R.string.row);
		}
		else if ("16".equals(itemEntity.getType())){
			SportName= context.getResources().getString(R.string.skiing);
		}
		else if ("17".equals(itemEntity.getType())){
			SportName= context.getResources().getString(R.string.mountaineering);
		}
		
		// The text set below divides distance by 1000.0f before the km unit, so a distance of 2500
		// shows as 2.5 and 3000 shows as 3.0.
		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(CustomShareFieldsPage.getString("title",
				context.getString(R.string.app_name)));

		// The id is appended with no separator, so shareUrl must end where the id belongs; a
		// shareUrl of X and a rid of 42 give X42.
		oks.setTitleUrl(CustomShareFieldsPage.getString("titleUrl",shareUrl+itemEntity.getRid()));
		// 分享文本
		oks.setText(
				context.getResources()
						.getString(R.string.I_am_in)
						+ RuningUtil.DateStrYYMMDDHHSSmm(itemEntity.getDatetime())
						+ context.getResources().getString(R.string.begin)
						+ SportName
						+ "，"
						+context.getResources()
								.getString(R.string.distance)
						+ (itemEntity.getDistance() / 1000.0f)
						+ context.getResources().getString(R.string.km)
						+ "，"
						+ context.getResources().getString(R.string.usetime)
						+ RuningUtil.secToTime(itemEntity.getRuntime())
						+ "，"
						+ context.getResources()
								.getString(R.string.burn)
						+ itemEntity.getCalories()
						+ context
								.getResources()
								.getString(R.string.kcal_unit) 
								+ "，"
						+ context.getResources().getString(R.string.sum_to)
						+ itemEntity.getSteps()
						+ context.getResources().getString(R.string.steps)
						+ "。"
						+context.getResources().getString(R.string.Tiantianpaobu));
		
		// A captured view is inflated fresh with no parent, while the image branch passes
		// IMAGE_Path as both local path and image URL.
		if(captureView){
			View view = View.inflate(context, R.layout.page_custom_fields, null);
			oks.setViewToShare(view);
		}else{
			oks.setImagePath(IMAGE_Path);
			oks.setImageUrl(IMAGE_Path);
		}
		
		oks.setUrl(CustomShareFieldsPage.getString("url", shareUrl+itemEntity.getRid()));
		// The file path is set to IMAGE_Path in both branches above.
		oks.setFilePath(IMAGE_Path);
		oks.setComment(CustomShareFieldsPage.getString("comment",
				context.getString(R.string.share)));
		oks.setSite(CustomShareFieldsPage.getString("site",
				context.getString(R.string.app_name)));
		oks.setSiteUrl(CustomShareFieldsPage.getString("siteUrl",shareUrl+itemEntity.getRid()));
		oks.setVenueName(CustomShareFieldsPage.getString("venueName",
				"天天跑步V2.0.0"));
		oks.setVenueDescription(CustomShareFieldsPage.getString("venueDescription",
				"This is a beautiful place!"));

		// 是否直接分享
		oks.setSilent(silent);
		// 设置对话框Item排列的主题
		String theme = CustomShareFieldsPage.getString("theme", "classic");
		// Any theme value other than the lowercase enum name, including the "classic" default,
		// falls to CLASSIC; the class-level lint suppression covers this locale-free toLowerCase.
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}
		if (platform != null) {
			oks.setPlatform(platform);
		}
		
		// show must stay last, because it uses every field set above.
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(context);
	}
}
