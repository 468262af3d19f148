/*
 * Shows one saved indoor history record in two tabs, chosen with a radio group, and lets a
 * logged-in user share it. onCreate reads the record from the "data" extra and starts ShareSDK. It
 * then writes the share image on a worker thread and wires the views. onStart selects the sport
 * tab. The tab listener asks the state pager adapter for the matching fragment and commits it into
 * the frame layout. The static IMAGE_Path carries the image location from that thread to the share
 * click.
 */
package com.sollerix.history;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.sollerix.main.DisplayUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class HistoryItemIndoorActivity extends FragmentActivity implements View.OnClickListener {

    private RadioGroup radioGroup;
    private TextView share;

    private static final String FILE_NAME = "ttpaobushare.jpg";
    /**
     * Written by initImagePath on the worker thread and read by onClick on the UI thread. A share
     * tapped before the thread has set it passes the starting empty string, and a failed write
     * leaves null.
     */
    public static String IMAGE_Path = "";

    private HistoryItemEntity itemEntity;
    private TextView back_but;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_item_indoor_context);
        DisplayUtil.initSystemBar(this); //沉浸式状态栏
        
        // Null if the intent has no "data" entry; it is only handed on to the share call.
        itemEntity=(HistoryItemEntity) getIntent().getSerializableExtra("data");
        ShareSDK.initSDK(this);
        // Runs off the main thread because it decodes and compresses a bitmap and writes a file.
        new Thread() {
            @Override
            public void run() {
                initImagePath();
            }
        }.start();
        initView();
    }

    private void initView() {
    	back_but=(TextView)findViewById(R.id.return_but);
    	back_but.setOnClickListener(this);
        radioGroup=(RadioGroup)findViewById(R.id.history_item_indoor_radiogroup);
        frameLayout=(FrameLayout)findViewById(R.id.history_item_indoor_foot);
        speedRadioButton=(RadioButton)findViewById(R.id.history_item_indoor_speed);
        sportRadioButton=(RadioButton)findViewById(R.id.history_item_indoor_sport);
        fragments=new ArrayList<>();
        fragments.add(new HistoryIndoorSportFragment());
        fragments.add(new HistoryIndoorSpeedFragment());
        share = (TextView) findViewById(R.id.share);
        share.setOnClickListener(this);
		// Read once here, so logging in while this screen is open does not show the button.
		if (Utility.isLogin) {
			share.setVisibility(View.VISIBLE);
		} else {
			share.setVisibility(View.GONE);
		}
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the two tab buttons falls back to the sport page at
                // index 0.
                int index = 0;
                switch (checkedId){
                    case R.id.history_item_indoor_sport:
                        index=0;
                        break;
                    case R.id.history_item_indoor_speed:
                        index=1;
                        break;
                }
                // instantiateItem returns the fragment the adapter already holds for this index,
                // or gets one from getItem and adds it to the frame in a pending transaction.
                // finishUpdate commits that transaction, and without it the page would not appear.
                Fragment fragment = (Fragment)fragmentsAdapter.instantiateItem(frameLayout, index);
                fragmentsAdapter.setPrimaryItem(frameLayout, 0, fragment);
                fragmentsAdapter.finishUpdate(frameLayout);
            }
        });
    }

    private FrameLayout frameLayout;
    private ArrayList<Fragment> fragments;

    private RadioButton speedRadioButton;
    private RadioButton sportRadioButton;
    /**
     * Created as a field initializer, so it exists before the listener can use it. getCount of 2
     * matches the two tab indices.
     */
    FragmentStatePagerAdapter fragmentsAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment =null;
            switch (i){
                case 0:
                    fragment = new HistoryIndoorSportFragment();
                    break;
                case 1:
                    fragment = new HistoryIndoorSpeedFragment();
                    break;
                default:
                    new HistoryIndoorSportFragment();
            }
            return fragment;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // RadioGroup.check does nothing when the sport button is already checked. So the listener
        // fires on the first start, and on a later start only if the user had moved to the speed
        // tab, which this resets to sport.
        radioGroup.check(R.id.history_item_indoor_sport);
    }

    @Override
    public void onClick(View v) {
        if(v==back_but){
            finish();
        }else if (v == share) {// 分享
            ShareHistoryData.showShare(false, null, false, this, Utility.shareUrl, IMAGE_Path,itemEntity);
        }
    }

    private void initImagePath() {  
        try {  
            // The image is written only when the file is missing, so a file already in the cache
            // directory is reused unchanged.
            String cachePath = com.mob.tools.utils.R.getCachePath(this, null);  
            IMAGE_Path = cachePath + FILE_NAME;  
            File file = new File(IMAGE_Path);  
            if (!file.exists()) {  
                file.createNewFile();  
                Bitmap pic = BitmapFactory.decodeResource(getResources(),  
                        R.drawable.sollerix_share);  
                FileOutputStream fos = new FileOutputStream(file);  
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
                fos.flush();  
                fos.close();  
            }  
        } catch (Throwable t) {  
            // Any failure, including a null bitmap at compress, lands here and leaves a null path
            // for sharing.
            t.printStackTrace();  
            IMAGE_Path = null;  
        }  
    }  
}
