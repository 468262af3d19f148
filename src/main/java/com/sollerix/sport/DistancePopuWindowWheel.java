/*
 * Bottom popup with four digit wheels for picking a distance from 0.00 to 59.99. On confirm the
 * digits become tens, units, tenths and hundredths, the total is stored in data as thousandths,
 * and the value is written with a mi or km label into the TextView given to the constructor. Back
 * just dismisses. getData returns that thousandths value, or 0 before any confirmation.
 */
package com.sollerix.sport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollerix.util.SetupUtil;
import com.sollerix.wheel.WheelView;
import com.sollerix.wheel.adapters.ArrayWheelAdapter;
import com.sollerix.wheel.adapters.NumericWheelAdapter;
import com.telvatec.sollerix.R;

@SuppressLint("ViewConstructor")
public class DistancePopuWindowWheel extends PopupWindow implements View.OnClickListener
{
    private View mMenuView;
    WheelView distance_wheel_one,distance_wheel_tow,distance_wheel_three,distance_wheel_four,unit_wheel;
    TextView back,sure;
    int data;
	/**
	 * The constructor replaces this default with its argument, which the unit wheel then shows.
	 */
	private String unit_Str="Km";
    public int getData()
    {
		return data;
	}
    TextView distance;
    Context context;
    SetupUtil setupUtil;
    ArrayWheelAdapter<String> arrayWheelAdapter;
	public DistancePopuWindowWheel(Context context,TextView distance,String unit_Str)
    {
        super(context);
        this.unit_Str=unit_Str;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.distance_popuwindow_wheel, null);
        this.distance=distance;
        this.context=context;
        // Created before the wheels because both the unit wheel branch below and the confirm
        // handler read its unit setting.
        setupUtil=new SetupUtil(context);
        
        back = (TextView) mMenuView.findViewById(R.id.back);
        back.setOnClickListener(this);
        sure = (TextView) mMenuView.findViewById(R.id.sure);
        sure.setOnClickListener(this);

        distance_wheel_one = (WheelView) mMenuView.findViewById(R.id.distance_wheel_one);
        // The tens digit is limited to 0–5, which caps the pick at 59.99.
        distance_wheel_one.setViewAdapter(new NumericWheelAdapter(context, 0, 5));
        distance_wheel_one.setVisibleItems(6);

        distance_wheel_tow = (WheelView) mMenuView.findViewById(R.id.distance_wheel_tow);
        // The "%d." format draws a decimal point after the units digit, so the wheels read like
        // 12.34.
        distance_wheel_tow.setViewAdapter(new NumericWheelAdapter(context, 0, 9,"%d."));
        distance_wheel_tow.setVisibleItems(6);
        
        distance_wheel_three = (WheelView) mMenuView.findViewById(R.id.distance_wheel_three);
        distance_wheel_three.setViewAdapter(new NumericWheelAdapter(context, 0, 9));
        distance_wheel_three.setVisibleItems(6);
        
        distance_wheel_four = (WheelView) mMenuView.findViewById(R.id.distance_wheel_four);
        distance_wheel_four.setViewAdapter(new NumericWheelAdapter(context, 0, 9));
        distance_wheel_four.setVisibleItems(6);
        
        unit_wheel=(WheelView) mMenuView.findViewById(R.id.unit_wheel);
        // Both branches build the same adapter from unit_Str; the label written on confirm comes
        // from isEnglishUnit instead.
        if(setupUtil.isEnglishUnit())
        {
        	arrayWheelAdapter = new ArrayWheelAdapter<String>(context,new String[]{unit_Str});
        }else
        {
        	arrayWheelAdapter = new ArrayWheelAdapter<String>(context,new String[]{unit_Str});
        }
        unit_wheel.setViewAdapter(arrayWheelAdapter);
        
        setContentView(mMenuView);
        // 设置弹出窗体的宽
        setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.AnimBottom);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xfcfcfc);
        // 设置弹出窗体的背景
		setBackgroundDrawable(dw);
    }
	@Override
	public void onClick(View v)
	{
		if (v == back)
		{
			dismiss();
		}else if(v==sure)
		{
			// Each numeric adapter starts at 0, so wheel indices equal the digits. Wheels 1, 2, 3,
			// 4 give 10 + 2 + 0.3 + 0.04 = 12.34.
			double oneNumber= distance_wheel_one.getCurrentItem()*10.0;
			double twoNumber= distance_wheel_tow.getCurrentItem()/1.0;
			double threeNumber= distance_wheel_three.getCurrentItem()/10.0;
			double fourNumber= distance_wheel_four.getCurrentItem()/100.0;
			
			double count=oneNumber+twoNumber+(threeNumber+fourNumber);
			// Stored in thousandths, rounded, so 12.34 gives 12340 though the sum is just under it.
			data=(int)Math.round(count*1000);

			// Zero shows a "---" placeholder above the unit instead of 0.0.
			if(data==0)
			{
				if(setupUtil.isEnglishUnit())
				{
					distance.setText("---\n"+context.getResources().getString(R.string.mi));
				}else
				{
					distance.setText("---\n"+context.getResources().getString(R.string.km));
				}
			}else
			{
				// The text comes from the stored thousandths, so a whole value shows as e.g. "5.0".
				distance.setText(new StringBuilder(String.valueOf(data/1000.0)).toString());
				
				// The unit line follows the English-unit setting, not the unit_Str passed to the
				// constructor.
				if(setupUtil.isEnglishUnit())
				{
					distance.append("\n"+context.getResources().getString(R.string.mi));
				}else
				{
					distance.append("\n"+context.getResources().getString(R.string.km));
				}
				
			}
			dismiss();
		}

	}

}
