/*
 * Renders each channel as a vertical text tile with a check box, sized from the cell width the
 * caller passes in. The selection lives in checkedIds, the list shared with the owning activity.
 * Tapping the text toggles the channel's ID in or out of the list; tapping the visible box removes
 * it. Each bind reads the list to set the box. Recycled views reuse a ViewHolder stored as the
 * view's tag.
 */
package com.seldelin.subscribe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.garterel.activities.R;
import com.garterel.controls.VerticalTextView;
import com.seldelin.tools.CChanel;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本格式的GridView的适配器
 */
public class TextGridViewAdapter extends BaseAdapter {
		
	private Context mContext;
	
	private List<CChanel> chanels = new ArrayList<CChanel>();
	
	public int width;
	
	public List<Integer> checkedIds;
	
	public TextGridViewAdapter(Context c, List<CChanel> chanels,int width,List<Integer> checkedIds) {
		mContext = c;
		this.chanels = chanels;
		this.width = width;
		this.checkedIds = checkedIds;
	}

	@Override
	public int getCount() {
		return chanels.size();
	}

	@Override
	public Object getItem(int position) {
		return chanels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports ID 0.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// mContext must be an Activity, because inflation goes through its layout inflater.
			convertView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.view_titles_item_view, null);
			holder = new ViewHolder();
			holder.textView = (VerticalTextView)convertView.findViewById(R.id.textView1);
			// Tiles are 10 px narrower than they are tall, e.g. width 360 gives 350 by 360.
			holder.textView.setLayoutParams(new RelativeLayout.LayoutParams(width-10,width));
			holder.textView.setPadding(10, 10, 0, 0);
			holder.textView.setBackgroundResource(R.drawable.bg);
			holder.textView.setTextColor(Color.argb(255, 0, 95, 163));
			holder.textView.setTextSize(20);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(chanels.get(position).ChanelName);
		// A channel counts as checked when its ID appears in checkedIds.
		boolean flag=checkedIds.indexOf(chanels.get(position).ChanelID)>=0;
		// Both branches set the checked state and the visibility, so a recycled view never keeps
		// the previous channel's box state.
		if(flag){
			holder.checkBox.setChecked(true);
			holder.checkBox.setVisibility(CheckBox.VISIBLE);
		}else{
			holder.checkBox.setVisibility(CheckBox.INVISIBLE);
			holder.checkBox.setChecked(false);
		}
		// Listeners are reattached on every bind so they capture the current position rather than
		// the one the recycled view first showed.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// indexOf gives the position, and remove(int) deletes by that index rather than by
				// value; only a visible, checked box can be clicked.
				checkedIds.remove(checkedIds.indexOf(chanels.get(position).ChanelID));
				holder.checkBox.setChecked(false);
				holder.checkBox.setVisibility(CheckBox.INVISIBLE);
			}
		});
		holder.textView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Toggles based on the box state, which the bind above keeps in step with list
				// membership.
				if(holder.checkBox.isChecked()){
					checkedIds.remove(checkedIds.indexOf(chanels.get(position).ChanelID));
					holder.checkBox.setChecked(false);
					holder.checkBox.setVisibility(CheckBox.INVISIBLE);
				}else{
					// Appends at the end, so the saved order follows the order of taps.
					checkedIds.add(chanels.get(position).ChanelID);
					holder.checkBox.setChecked(true);
					holder.checkBox.setVisibility(CheckBox.VISIBLE);
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		VerticalTextView textView;
		CheckBox checkBox;
	}
}
