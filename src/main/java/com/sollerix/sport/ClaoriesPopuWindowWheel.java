/*
 * Bottom popup with four digit wheels for picking a calorie target from 0 to 5999. Confirming
 * combines the wheels into an integer kept in data and writes it into the TextView passed to the
 * constructor, with the kcal unit on a second line. Back just dismisses. getData returns the last
 * confirmed value, or 0 before any confirmation.
 */
package com.sollerix.sport;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollerix.wheel.WheelView;
import com.sollerix.wheel.adapters.ArrayWheelAdapter;
import com.sollerix.wheel.adapters.NumericWheelAdapter;
import com.telvatec.sollerix.R;

public class ClaoriesPopuWindowWheel extends PopupWindow implements View.OnClickListener
{
    private View mMenuView;
    /**
     * The wheels named one to four hold the thousands, hundreds, tens and ones digits; unit_wheel
     * only shows a single label and is never read.
     */
    WheelView claories_wheel_one,claories_wheel_tow,claories_wheel_three,claories_wheel_four,unit_wheel;
    TextView back,sure;
    int data;
    public int getData()
    {
		return data;
	}
    TextView claories;
    Context context;
	public ClaoriesPopuWindowWheel(Context context,TextView claories)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.claories_popuwindow_wheel, null);
        this.claories=claories;
        this.context=context;

        back = (TextView) mMenuView.findViewById(R.id.back);
        back.setOnClickListener(this);
        sure = (TextView) mMenuView.findViewById(R.id.sure);
        sure.setOnClickListener(this);

        claories_wheel_one = (WheelView) mMenuView.findViewById(R.id.claories_wheel_one);
        // The thousands digit is limited to 0–5, which caps the total at 5999.
        claories_wheel_one.setViewAdapter(new NumericWheelAdapter(context, 0, 5));
        claories_wheel_one.setVisibleItems(6);

        claories_wheel_tow= (WheelView) mMenuView.findViewById(R.id.claories_wheel_tow);
        claories_wheel_tow.setViewAdapter(new NumericWheelAdapter(context, 0, 9));
        claories_wheel_tow.setVisibleItems(6);
        
        claories_wheel_three= (WheelView) mMenuView.findViewById(R.id.claories_wheel_three);
        claories_wheel_three.setViewAdapter(new NumericWheelAdapter(context, 0, 9));
        claories_wheel_three.setVisibleItems(6);
        claories_wheel_four= (WheelView) mMenuView.findViewById(R.id.claories_wheel_four);
        claories_wheel_four.setViewAdapter(new NumericWheelAdapter(context, 0, 9));
        claories_wheel_four.setVisibleItems(6);
        
        unit_wheel = (WheelView) mMenuView.findViewById(R.id.unit_wheel);
        unit_wheel.setViewAdapter(new ArrayWheelAdapter<String>(context,new String[]{context.getResources().getString(R.string.kcal_en)}));
        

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
			// Each numeric adapter starts at 0, so the item index equals the digit. Wheels at 1,
			// 2, 3, 4 give 1000 + 200 + 30 + 4 = 1234.
			int oneNumber= claories_wheel_one.getCurrentItem()*1000;
			int twoNumber= claories_wheel_tow.getCurrentItem()*100;
			int threeNumber= claories_wheel_three.getCurrentItem()*10;
			int fourNumber= claories_wheel_four.getCurrentItem();
			
			data=oneNumber+twoNumber+threeNumber+fourNumber;
			
			// Zero means nothing was picked, so a "---" placeholder is shown instead of the
			// number, still followed by the unit.
			if(data==0)
			{
				claories.setText("---\n"+context.getResources().getString(R.string.kcal_unit));
			}else
			{
				claories.setText(new StringBuilder(String.valueOf(data)).toString());
				claories.append("\n"+context.getResources().getString(R.string.kcal_unit));
			}
			dismiss();
		}

	}

}
