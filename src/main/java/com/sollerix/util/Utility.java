/*
 * Holds app-wide constants and mutable static state that other classes read and write directly; it
 * has no methods. The final strings name broadcast actions and status events, and the int
 * constants give sport type and connection state codes. The non-final fields carry device limits,
 * login, location, treadmill and running status shared across the process. Endpoint paths such as
 * savedetail_url are relative, and SetupUtil passes savedetail_url to NetConnect.sendHttp
 * unchanged, while the analyze, share and image URLs are full addresses.
 */
package com.sollerix.util;

import android.util.DisplayMetrics;

import com.sollerix.model.Person;

public class Utility {
	
	/**
	 * Stays null until some code assigns it, so readers cannot assume it is set.
	 */
	public static DisplayMetrics dm;
	
	/**
	 * Each action's value equals its own name; senders and receivers must use the same exact
	 * string, so changing a value affects both sides unless both go through the constant.
	 */
	public static final String ACTION_CONNECTED = "ACTION_CONNECTED";
	public static final String ACTION_CONNECTED_JUMP = "ACTION_CONNECTED_JUMP";
	public static final String ACTION_CONNECT_LOST = "ACTION_CONNECT_LOST";
	public static final String ACTION_START = "ACTION_START";
	public static final String ACTION_RUN = "ACTION_RUN";
	public static final String ACTION_FINISH = "ACTION_FINISH";
	public static final String ACTION_ABNORMAL = "ACTION_ABNORMAL";
	public static final String ACTION_NAME = "ACTION_NAME";	
	public static final String ACTION_STATUS_ERROR = "ACTION_STATUS_ERROR";
	public static final String ACTION_STATUS_SAFETY = "ACTION_STATUS_SAFETY";
	public static final String ACTION_STATUS_OK = "ACTION_STATUS_OK";
	public static final String ACTION_STATUS_STUDY = "ACTION_STATUS_STUDY";
	
	public static final int SPORT_Treadmill = 0 ;   //跑步机
	public static final int SPORT_WALK = 10 ;	    //走路
	public static final int SPORT_RUN = 11 ;		//跑步
	public static final int SPORT_RIDE = 12 ;		//骑行
	public static final int SPORT_Rollerskating = 13;//轮滑	
	public static final int SPORT_Swimming = 14;    //游泳
	public static final int SPORT_ROW = 15 ;		//划船
	public static final int SPORT_SKIING = 16 ;	    //滑雪
	public static final int SPORT_Mountaineering = 17; //登山	
	
	public static final String CONNECT = "CONNECT";
	public static final String UNCONNECT = "UNCONNECT";	
	public static final String REQUEST_CONNECT_DEVICE = "REQUEST_CONNECT_DEVICE" ;
	public static final String SYS_INFO = "SYS_INFO";
	public static final String RUN_VIEW = "RUN_VIEW";
	public static final String SEND_DATA = "SEND_DATA";
	public static final String RECEIVE_DATA = "RECEIVE_DATA";
	public static final String Login = "Login";
	public static final String OutLogin = "outLogin";
	public static final String NoUploadData = "NoUploadData";	//没有上传的数据。
	
	public static final String SERVICE_IP = "http://sportsite.example/interface/";
	public static final String JSP_SERVICE_IP = "http://www.sportsite.example/";
			
	/**
	 * Connection states use 1, 3 and 4; no constant here takes 2.
	 */
	public static final int STATE_NONE = 1;       // we're doing nothing
	public static final int STATE_CONNECT = 3;
	public static final int STATE_CONNECTED = 4;  // now connected to a remote device
	
	public static final String Qzone_APP_ID = "222222" ;
	public static String Share_Text ;
	/**
	 * These fields are not final, so any class can change them at run time and every later reader
	 * sees the new value.
	 */
	public static int SHOW_SIZE = 10 ;    //列表显示数量	
	
	public static int MAX_SPEED = 160 ;   //最大速度	
	public static int MIN_SPPED = 10 ;    //最小速度
	public static int MAX_INCLINE = 0;	  //最大值
	public static int MIN_INCLINE = 0;	  //最小值
	public static String DEVICE_ID = "" ;//设备ID
	public static String DEVICE_ID_NAME = "" ;
	public static int PLUSE = 0 ;         //步频
	public static int UNIT = 0;           //单位
	public static String Phone_System = "";
	public static String Version_sollerix = "";
	public static String Language = "";
	
	public static String Timezone = "0" ;
	public static String Cityzone = "0" ;
	public static String DeleteLocation = "DeleteLocation";
	
	public static boolean isSupportedBLE = false;
	public static int min_distance = 200 ;
	public static byte RUN_WAY = 0 ;			//锁定类型	
	public static int START_STOP = 0 ;			//开始，暂停
	public static int RUN_PARAM = 0 ;			//运动方式
	public static int MODE_WAY = 0 ;	
	
	public static boolean musicState = false ;
	/**
	 * Both arrays hold ten entries, with each speed starting at 1F and each incline at 0.
	 */
	public static float[] DEFINE_SPEED = {1F,1F,1F,1F,1F,1F,1F,1F,1F,1F};
	public static int[] DEFINE_INCLINE = new int[10];	
	public static boolean isLogin = false ;
	public static int friendId = 0 ;
	/**
	 * Null until assigned, so any code that reads PERSON before it is set must handle null.
	 */
	public static Person PERSON = null;
	
	public static boolean IS_STATUS_STUDY = false;
	public static boolean IS_STATUS_ERRO = false;
	public static boolean IS_STATUS_SAFETY =false ;
	public static boolean IS_RUNNING = false;
	
	public static boolean isManualTreadmill = false;
	
	public static String Latitude = "";
	public static String Longitude = "";
	public static String altitude = "";
	public static String accuracy = "";
	
	public static String total = "";
	public static String serial = ""; 
	public static String model = "";
	public static String factory_date = "";
	
	public static int Segments = 8;
	
	public static boolean run_view = false;
	
	public static String WEI_XIN_APPID = "YOUR_WEIXIN_APP_ID";
	
	/**
	 * Starts as null, while most other string fields start as empty strings, so checks on it must
	 * test for null.
	 */
	public static String local = null ;
	
	public static String Treadmill_name = "";
	
	public static String blue_address = "";
	
//	http Url
	public static String Login_url = "user.php?method=login";
	public static String register_url = "user.php?method=register";
	public static String photo_url = "user.php?method=loadimage";
	/**
	 * SetupUtil posts to this path both to save the packed settings (with a json field) and to
	 * read them back (without one).
	 */
	public static String savedetail_url = "user.php?method=savedetail";
	public static String saveimage_url = "user.php?method=saveimage";
	/**
	 * This is a filesystem path, not a URL, unlike the fields around it.
	 */
	public static String photo_SDcare = "/sdcard/runner Image/";
	public static String record_url = "record.php?method=load";
	public static String saverecord_url = "record.php?method=save";
	public static String device_url = "device.php?method=getdetail";
	public static String saveinfo_url = "user.php?method=saveinfo";
	
//	Web Url	
	public static String version_url = "version.php?name=sollerix2";
	/**
	 * These three differ only in the operate parameter (1, 2 and 4) and, unlike the relative paths
	 * above, are full addresses.
	 */
	public static String rank_web_url = "http://sportsite.example/interface/analyze.php?operate=1";
	public static String statics_web_url = "http://sportsite.example/interface/analyze.php?operate=2";
	public static String record_web_url = "http://sportsite.example/interface/analyze.php?operate=4";
	public static String delete_history_url = "record.php?method=delete";
	public static String getrank_url = "record.php?method=ranking";
	/**
	 * Both end with a query parameter name and an equals sign, so the caller appends the record id
	 * or model value.
	 */
	public static String shareUrl =  "http://sportsite.example/interface/share.php?rid=" ;
	public static String TreadmillImage = "http://sportsite.example/interface/device.php?method=loadimage&model=";
	
	/**
	 * Kilometres per international mile: 5 miles times 1.609344 gives 8.04672 km, and dividing by
	 * it converts back.
	 */
	public static float MiConversionParam = 1.609344F;
	public static String COMPETE_NAME = null;//(竞速) 程序内比赛名称
	public static int CONNECT_COUNT = 1;//验证更新接口的连接次数
		
}
