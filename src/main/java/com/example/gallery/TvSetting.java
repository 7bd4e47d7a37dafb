/*
 * Bottom popup menu with two buttons that both report to the caller's click listener, so the
 * listener must tell them apart by view id. It spans the screen width over a translucent dark
 * background, takes focus, and closes when a tap ends above the menu layout.
 */
package com.example.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.testgallary.R;

public class TvSetting extends PopupWindow {
	private Button tvorder,tvdelete;
	private View mMenuView;
	public TvSetting(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.tvsetting,null);
		tvorder = (Button)mMenuView.findViewById(R.id.tvorder);
		tvdelete = (Button)mMenuView.findViewById(R.id.tvdelete);
        //设置按钮监听
		tvorder.setOnClickListener(itemsOnClick);
		tvdelete.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                // The top edge of pop_layout is measured inside mMenuView, the same frame as
                // event.getY(), so a release above that edge counts as outside and dismisses the
                // popup; every touch is consumed by returning true.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }               
                return true;
            }
        });
	}
}
