/*
 * Stores six on/off user settings in a private SharedPreferences file and syncs them with the
 * server as one packed integer. Each setting has a getter that defaults to false and a setter that
 * flips the stored value instead of assigning it. sendSetupHTTP reads all six flags, packs them
 * with fixed filler bits into a 26-bit binary string and posts its decimal value. readSetupHTTP
 * fetches that value and calls a setter only where the server bit differs from the stored flag, so
 * each toggle acts as an assignment. Both network calls read user data from the "login"
 * preferences file and run only when NetConnect reports the network open, the user logged in and
 * the network available.
 */
package com.sollerix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollerix.net.NetConnect;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SetupUtil {
	
	/**
	 * Names of the two preference files opened in the constructor; settings and rank data are kept
	 * in separate files.
	 */
	String SetupSharedPreferences = "SetupSharedPreferences";
	String RankSharedPreferences = "sportRank";
	
	/**
	 * Preference keys for the six flags; renaming one leaves any value already stored under the
	 * old key unread.
	 */
	String highlight = "Highlight";
	String englishUnit = "EnglishUnit";
	String satelliteMap = "SatelliteMap";
	String supportEquipment = "SupportEquipment";	
	String controlTreadmill = "ControlTreadmill";	
	String deleteRecords = "DeleteRecords";	
		
	SharedPreferences setupsp ;
	SharedPreferences ranksp ;
	NetConnect netConnect ;
	
	Context context ;
	
	/**
	 * Opens both preference files once, so every getter and setter shares the same
	 * SharedPreferences instances.
	 */
	public SetupUtil(Context context) {
		this.context = context ;
		netConnect = new NetConnect(context);
		setupsp =  context.getSharedPreferences(SetupSharedPreferences, Context.MODE_PRIVATE);
		ranksp =  context.getSharedPreferences(RankSharedPreferences, Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns the "rank" string from the rank file, or the fixed default when none has been
	 * stored.
	 */
	public String getRankstr(){
		return ranksp.getString("rank", "12345678");
	}
	public boolean isHighlight(){
		return setupsp.getBoolean(highlight, false);
	}
	
	/**
	 * Flips the flag rather than setting it, so calling it twice restores the original value;
	 * commit writes synchronously and its boolean result is ignored. The other five setters follow
	 * the same pattern.
	 */
	public void setHighlight(){
		SharedPreferences.Editor editor = setupsp.edit();
		editor.putBoolean(highlight,!isHighlight());
		editor.commit();
	}
	
	public boolean isEnglishUnit(){
		return setupsp.getBoolean(englishUnit, false);
	}
	
	public void setEnglishUnit(){
		SharedPreferences.Editor editor = setupsp.edit();
		editor.putBoolean(englishUnit,!isEnglishUnit());
		editor.commit();
	}
	
	public boolean isSatelliteMap(){
		return setupsp.getBoolean(satelliteMap, false);
	}
	
	public void setSatelliteMap(){
		SharedPreferences.Editor editor = setupsp.edit();
		editor.putBoolean(satelliteMap,!isSatelliteMap());
		editor.commit();
	}
	
	public boolean isSupportEquipment(){
		return setupsp.getBoolean(supportEquipment, false);
	}
	
	public void setSupportEquipment(){
		SharedPreferences.Editor editor = setupsp.edit();
		editor.putBoolean(supportEquipment,!isSupportEquipment());
		editor.commit();
	}
	
	public boolean isControlTreadmill(){		
		return setupsp.getBoolean(controlTreadmill, false);
	}
		
	public void setControlTreadmill(){
		SharedPreferences.Editor editor = setupsp.edit();
		editor.putBoolean(controlTreadmill,!isControlTreadmill());
		editor.commit();
	}
	
	public boolean isDeleteRecords(){
		return setupsp.getBoolean(deleteRecords, false);
	}
	
	public void setDeleteRecords(){
		SharedPreferences.Editor editor = setupsp.edit();
		editor.putBoolean(deleteRecords,!isDeleteRecords());
		editor.commit();
	}
	
	/**
	 * Builds the bit string most significant bit first: support, delete, satellite (two bits, only
	 * 00 or 01), a 0, highlight, english, treadmill (two bits), then 17 fixed bits, 26 in all,
	 * which fits an int. With every flag false the string is 000000000 followed by
	 * 11111101011101000, which parses to 129768.
	 */
	public void sendSetupHTTP(){		
		StringBuffer stringBuffer = new StringBuffer();
		if(isSupportEquipment()){
			stringBuffer.append("1");
		}else {
			stringBuffer.append("0");
		}

		if(isDeleteRecords()){
			stringBuffer.append("1");
		}else {
			stringBuffer.append("0");
		}
		
		if(isSatelliteMap()){
			stringBuffer.append("01");
		}else {
			stringBuffer.append("00");
		}
		
		stringBuffer.append("0");
		
		if(isHighlight()){
			stringBuffer.append("1");
		}else {
			stringBuffer.append("0");
		}
		
		if(isEnglishUnit()){
			stringBuffer.append("1");
		}else {
			stringBuffer.append("0");
		}
		
		if(isControlTreadmill()){
			stringBuffer.append("01");
		}else {
			stringBuffer.append("00");
		}
		
		stringBuffer.append("111111");
		stringBuffer.append("01011101000");
		
		int setup = Integer.parseInt(stringBuffer.toString(),2);
		
		// User id and name come from the "login" file, and "0" is sent for either one when it is
		// missing.
		SharedPreferences share = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("uid", share.getString("uid", "0")));
		params.add(new BasicNameValuePair("username", share.getString("username_tmp", "0")));
		// The packed number goes out as a decimal string inside a small JSON object under
		// "settings".
		params.add(new BasicNameValuePair("json", "{\"settings\":\""+setup+"\"}"));	
		
		// The conditions are checked left to right, and the request is silently skipped when any
		// of them fails; the reply is discarded.
		if(netConnect.isNetOpen()&&netConnect.isLogin()&&netConnect.isNetAvailable()){
			netConnect.sendHttp(Utility.savedetail_url, params);
		}
	}

	/**
	 * Posts only uid and username to the same endpoint, with no json field, and takes the stored
	 * settings from the reply.
	 */
	public void readSetupHTTP(){		
		
		String setupstr = null;
		String setup = null ;
		SharedPreferences share = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("uid", share.getString("uid", "0")));
		params.add(new BasicNameValuePair("username", share.getString("username_tmp", "0")));
		
		if(netConnect.isNetOpen()&&netConnect.isLogin()&&netConnect.isNetAvailable()){
			setupstr = netConnect.sendHttp(Utility.savedetail_url, params);
		}
		
		// The reply is used only when it is JSON containing both "uid" and "email"; otherwise
		// setup stays null and no flag changes. A missing "settings" key or malformed JSON throws
		// JSONException, which is printed and also leaves setup null.
		if(setupstr!=null){
			JSONObject jsonobj;
			try {
				jsonobj = new JSONObject(setupstr);
				if (jsonobj.has("uid")) {
					if (jsonobj.has("email")) {
						setup = jsonobj.getString("settings");
					}else {
						setup = null;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(setup!=null){
			
			// leading bit keeps the binary string at a fixed length
			StringBuffer bits = new StringBuffer();
			// Adding 2^27 makes toBinaryString return exactly 28 characters for any settings value
			// from 0 to 2^27-1, so index 0 is the added 1 and index i holds bit 27-i. The 26 sent
			// bits therefore sit at indexes 2 to 27; for example, the support flag, sent first, is
			// at index 2. A value outside that range changes the length and shifts every index,
			// and a non-numeric value throws NumberFormatException.
			bits.append(Integer.toBinaryString(Integer.parseInt(setup)+0x08000000));
			
			Integer.parseInt(bits.substring(23),2);
			Integer.parseInt(bits.substring(18,23),2);
			Integer.parseInt(bits.substring(17,18),2);
			Integer.parseInt(bits.substring(16,17),2);
			Integer.parseInt(bits.substring(15,16),2);
			Integer.parseInt(bits.substring(14,15),2);
			Integer.parseInt(bits.substring(13,14),2);
			Integer.parseInt(bits.substring(12,13),2);
			Integer.parseInt(bits.substring(11,12),2);
			
			// Each flag is toggled only when it disagrees with the server bit, so the toggle works
			// as an assignment; a two-bit field read as 2 or 3 matches neither branch and leaves
			// the flag unchanged.
			if(Integer.parseInt(bits.substring(9,11),2)==1 && !isControlTreadmill()){
				setControlTreadmill();
			}else if(Integer.parseInt(bits.substring(9,11),2)==0 && isControlTreadmill()){
				setControlTreadmill();
			}
			
			if(Integer.parseInt(bits.substring(8,9),2)==1 && !isEnglishUnit()){
				setEnglishUnit();				
			}else if(Integer.parseInt(bits.substring(8,9),2)==0 && isEnglishUnit()){
				setEnglishUnit();
			}			
			
			if(Integer.parseInt(bits.substring(7,8),2)==1 && !isHighlight()){
				setHighlight();
			}else if(Integer.parseInt(bits.substring(7,8),2)==0 && isHighlight()){
				setHighlight();
			}
			
			// Indexes 4 to 5 hold the two satellite bits; index 6, the fixed 0 written by
			// sendSetupHTTP, is not read.
			if(Integer.parseInt(bits.substring(4,6),2)==1 && !isSatelliteMap()){
				setSatelliteMap();
			}else if(Integer.parseInt(bits.substring(4,6),2)==0 && isSatelliteMap()){
				setSatelliteMap();
			}
			
			if(Integer.parseInt(bits.substring(3,4),2)==1 && !isDeleteRecords()){
				setDeleteRecords();
			}else if(Integer.parseInt(bits.substring(3,4),2)==0 && isDeleteRecords()){
				setDeleteRecords();
			}
		
			if(Integer.parseInt(bits.substring(2,3),2)==1 && !isSupportEquipment()){
				setSupportEquipment();
			}else if(Integer.parseInt(bits.substring(2,3),2)==0 && isSupportEquipment()){
				setSupportEquipment();
			}
		}
	}

}
