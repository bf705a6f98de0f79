/*
 * Footer for a list that loads more rows on request. It switches among an update button, a
 * progress view and a no-more message. A tap on the button or a call to Update hides the button,
 * shows the progress view and calls the registered OnUpdateListener. The owner then calls
 * OnUpdateComplete when loading ends, or SetNoMore when nothing is left.
 */
package com.garterel.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garterel.activities.R;

public class ListViewFooterView extends RelativeLayout {
	View noMoreView,updatingView;
	Button updateButton;
	
	OnUpdateListener onUpdateListener;
	
	public ListViewFooterView(Context context) {
		super(context);
		Inflate();
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Children still get the event first, but their result is ignored; returning true claims
		// every touch this footer receives.
		super.dispatchTouchEvent(ev);

		// 将该事件的EdgeFlags赋值为一个无效的值
		ev.setEdgeFlags(-333);
		
		return true;
	}	
	
	void Inflate()
	{
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 inflater.inflate(R.layout.control_footer_view,
				this);
		
		updateButton=(Button)findViewById(R.id.c_footer_update_btn);
		updatingView= findViewById(R.id.c_footer_updating_view);
		noMoreView=findViewById(R.id.c_footer_nomore_view);
		
		updateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a listener the tap does nothing and the button stays visible.
				if(onUpdateListener!=null)
				{
					updateButton.setVisibility(View.INVISIBLE);
					updatingView.setVisibility(View.VISIBLE);
					onUpdateListener.OnUpdate();
				}
			}
		});
	}
	
	public void Update()
	{
		if(onUpdateListener!=null)
		{
			updateButton.setVisibility(View.INVISIBLE);
			updatingView.setVisibility(View.VISIBLE);
			onUpdateListener.OnUpdate();
		}
	}

	public void OnUpdateComplete() {
		updateButton.setVisibility(View.VISIBLE);
		// Uses GONE, while SetNoMore uses INVISIBLE, which keeps the progress view's space in the
		// layout.
		updatingView.setVisibility(View.GONE);
	}
	
	public void SetNoMore(boolean isNoMore)
	{
		if(isNoMore)
		{
			updateButton.setVisibility(View.INVISIBLE);
			updatingView.setVisibility(View.INVISIBLE);
			noMoreView.setVisibility(View.VISIBLE);
		}
		else
		{
			updateButton.setVisibility(View.VISIBLE);
			updatingView.setVisibility(View.INVISIBLE);
			noMoreView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void SetOnUpdateListener(OnUpdateListener onUpdateListener)
	{
		this.onUpdateListener=onUpdateListener;
	}
	
	public interface  OnUpdateListener
	{
		void OnUpdate();
	}
	
}
