/*
 * Shows menu entries in a grid whose cells are inflated menu item layouts with vertical text.
 * SetMenuContext copies the entries into the list behind the adapter and refreshes the grid.
 * Tapping an entry with ID 40 starts VideoNewsActivity. Any other ID goes to OnClickMainMenu on
 * the hosting MainActivity, so the view's Context must be a MainActivity.
 */
package com.garterel.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garterel.activities.MainActivity;
import com.garterel.activities.R;
import com.garterel.datacontract.Menu;
import com.seldelin.nuden.VideoNewsActivity;

import java.util.ArrayList;

public class MainMenu extends LinearLayout {

	private GridView mMenuGridView;

	ArrayAdapter<Menu> menuAdapter;

	private ArrayList<Menu> mMenuList;

	/**
	 * Only the two-argument constructor loads this; the one-argument constructor leaves it null.
	 */
	Typeface tf;

	MenuItemOnclickListener menuItemOnclickListener;

	private Context mContext = getContext(); // set once super(context) has run

	public MainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		tf = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/SeldelinHara_mirror.ttf");
		Inflate(context);
	}

	public MainMenu(Context context) {
		super(context);
		Inflate(context);
	}

	/**
	 * The parameter shadows the mContext field, and the adapter is built with the context passed
	 * in.
	 */
	private void Inflate(final Context mContext) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.control_main_menu, this);
		mMenuGridView = ((GridView) findViewById(R.id.cmm_menu_grid_view));
		mMenuGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mMenuList = new ArrayList<Menu>();

		// Resource id 0 is never used for inflation because getView is overridden.
		menuAdapter = new ArrayAdapter<Menu>(mContext, 0, mMenuList) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				RelativeLayout view = (RelativeLayout) convertView;

				// The view is inflated only once; a recycled convertView gets this item's text and
				// click handler again.
				if (view == null) {
					LayoutInflater inflater = (LayoutInflater) getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = (RelativeLayout) inflater.inflate(
							R.layout.control_menu_item, null);

					// New cells are 46 x 124 dp, converted by the adapter's own Dp2Px; at density
					// 2, 46 dp is 92 px.
					GridView.LayoutParams gvParams = new GridView.LayoutParams(
							Dp2Px(46), Dp2Px(124));
					view.setLayoutParams(gvParams);
				}

				VerticalTextView verticalTxtView = (VerticalTextView) view
						.findViewById(R.id.cmi_textView);
				verticalTxtView.setText(getItem(position).Text.trim());
				// A new listener is set on every bind, so a recycled cell opens the entry now at
				// its position, not the one it last showed.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MainActivity activity = (MainActivity) getContext();
						Menu menu = getItem(position);
						// ID 40 bypasses MainActivity and starts VideoNewsActivity directly; any
						// other ID goes to OnClickMainMenu.
						if (menu.ID==40) {
						Intent intent=new Intent().setClass(mContext, VideoNewsActivity.class);
                            mContext.startActivity(intent);								
						} else
							activity.OnClickMainMenu(menu.ID);
					
					}
				});

				return view;
			}

			// Same rounding as FlingableNews.Dp2Px: the value times the density plus 0.5,
			// truncated.
			public int Dp2Px(float dpValue) {
				final float scale = getResources().getDisplayMetrics().density;
				return (int) (dpValue * scale + 0.5f);
			}

		};

		mMenuGridView.setAdapter(menuAdapter);
		// Routes grid item clicks the same way as the cell listener set in getView.
		menuItemOnclickListener = new MenuItemOnclickListener();
		mMenuGridView.setOnItemClickListener(menuItemOnclickListener);
	}

	/**
	 * The adapter holds mMenuList itself, so the list is cleared and refilled in place rather than
	 * replaced, and notifyDataSetChanged redraws the grid. An empty argument empties the menu.
	 */
	public void SetMenuContext(ArrayList<Menu> menuList) {
		mMenuList.clear();
		mMenuList.addAll(menuList);
		menuAdapter.notifyDataSetChanged();
	}

	class MenuItemOnclickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MainActivity activity = (MainActivity) getContext();
			Menu menu = (Menu) parent.getItemAtPosition(position);
			// Same ID 40 routing as the cell listener in getView.
			if (menu.ID==40) {
				Intent intent=new Intent().setClass(mContext, VideoNewsActivity.class);
                mContext.startActivity(intent);								
			} else
				activity.OnClickMainMenu(menu.ID);			
		}
	}

}
