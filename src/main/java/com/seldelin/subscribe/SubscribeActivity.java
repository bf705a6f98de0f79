/*
 * Shows every channel in a grid and marks the ones whose IDs are saved in private preferences
 * under "subscribe". On OK it writes the edited selection back as a comma-separated string and
 * closes. getIds loads the saved IDs into checkedIds. The adapter receives that same list and
 * edits it directly, so the OK handler sees the user's changes without copying them back.
 */
package com.seldelin.subscribe;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.garterel.activities.MainActivity;
import com.garterel.activities.R;
import com.seldelin.tools.CChanel;

import java.util.ArrayList;
import java.util.List;

public class SubscribeActivity extends Activity {
	private GridView gridView;

	private List<CChanel> titleMaps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_subscribe);

		// Must run before the adapter is built, because it creates the checkedIds list that
		// the adapter shares and edits.
		getIds();
		
		titleMaps = new ArrayList<CChanel>();

		gridView = (GridView) findViewById(R.id.gridView1);

		findViewById(R.id.okbtn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						String subScribeIds = "";
						// Joins the IDs with commas and then drops the trailing one, e.g. [3, 7]
						// gives "3,7," and then "3,7"; an empty list saves an empty string.
						for (int i = 0; i < textGridViewAdapter.checkedIds.size(); i++)
						{
							subScribeIds += textGridViewAdapter.checkedIds.get(i) + ",";
						}
						if(subScribeIds.length()>1){
							subScribeIds=subScribeIds.substring(0,subScribeIds.length()-1);
						}
						saveIds(subScribeIds);
						SubscribeActivity.this.finish();
					}
				});
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						SubscribeActivity.this.finish();
					}
				});

		// Cells are a third of the display width, e.g. 1080 px gives 360 px per cell.
		int itemWidth = getWindowManager().getDefaultDisplay().getWidth() / 3;
		
		textGridViewAdapter = new TextGridViewAdapter(this,
				MainActivity.allChanels, itemWidth,checkedIds);
		gridView.setAdapter(textGridViewAdapter);
		
	}
	
	private List<Integer> checkedIds;
	private TextGridViewAdapter textGridViewAdapter;
	/**
	 * An empty or malformed entry makes parseInt throw. The exception is swallowed, so checkedIds
	 * keeps only the IDs parsed before it; a stored empty string yields an empty list.
	 */
	private String getIds(){
		checkedIds = new ArrayList<Integer>();
		String subScribeIds = "";
		try {
			SharedPreferences settings = this.getSharedPreferences("subscribe", MODE_PRIVATE);
			subScribeIds = settings.getString("subScribeIds", "");
			String[] ids = subScribeIds.split(",");
			for (int i = 0; i < ids.length; i++) {
				checkedIds.add(Integer.parseInt(ids[i]));
			}
		} catch (Exception e) {
		}
		return subScribeIds;
	}
	/**
	 * commit writes synchronously; any failure is ignored, so the previous selection stays stored.
	 */
	private void saveIds(String ids) {
		try {
			SharedPreferences settings = this.getSharedPreferences("subscribe", MODE_PRIVATE);
			SharedPreferences.Editor et = settings.edit();
			et.putString("subScribeIds", ids);
			et.commit();
		} catch (Exception e) {
		}
	}

}
