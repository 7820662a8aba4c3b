/*
 * List adapter that shows each AppInfo as an icon and a name, and opens that app's market page on
 * tap. It copies the given list into allApp, so changes to the caller's list are not seen until
 * setArryList replaces the contents. A cached or bundled icon is set at once; a downloaded one
 * arrives through the AsyncImageLoader callback.
 */
package com.obdatra.game.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ExitListAdapter extends BaseAdapter {

	Context m_context;
	public ArrayList<UpdateOnlineAppsHelper.AppInfo> allApp = new ArrayList<UpdateOnlineAppsHelper.AppInfo>();
	public ExitListAdapter(Context _c, ArrayList<UpdateOnlineAppsHelper.AppInfo> _al) {
		this.m_context = _c;

		// Only the references are copied, so the AppInfo objects themselves are shared with the
		// caller.
		allApp.addAll(_al);
	}

	/**
	 * No notifyDataSetChanged call is made here.
	 */
	public void setArryList(ArrayList<UpdateOnlineAppsHelper.AppInfo> _al) {
		allApp.clear();
		allApp.addAll(_al);
	}

	@Override
	public int getCount() {
		return allApp.size();
	}

	@Override
	public Object getItem(int position) {
		return allApp.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow list order and change when setArryList
		// reorders items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

		// convertView is not reused; every call inflates a new row, so the async callback always
		// targets a view created in this call.
		View view = LayoutInflater.from(m_context).inflate(R.layout.gexit_list_item, null);

		final GameHolder app = new GameHolder();

		app.m_imgGameIcon = (ImageView) view.findViewById(R.id.game_icon);
		app.m_tvGameName = (TextView) view.findViewById(R.id.game_name);
		final UpdateOnlineAppsHelper.AppInfo info = allApp.get(position);
		if (null != info) {
			app.m_tvGameName.setText(info.name);
			app.appurl = info.appPkg;
			Bitmap r = asyncImageLoader.loadDrawableAndUpdateUI(m_context, info.appPkg, info.imageUrl,  
					app.m_imgGameIcon, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, ImageView imageView) {
					if (imageDrawable != null) {
						imageView.setImageBitmap(imageDrawable);
					}
				}
			});
			
			// Non-null only on a cache or bundled-drawable hit; otherwise the icon is set later by
			// the callback above.
			if (r != null) {
				app.m_imgGameIcon.setImageBitmap(r);
			}
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In the shown caller, m_context is an Activity, so the market intent is started
				// without FLAG_ACTIVITY_NEW_TASK.
				MarketHelper.showApp(m_context, app.appurl, false);
			}
		});

		return view;
	}

	/**
	 * Holds the views and package name of a single row; the click listener reads appurl from it.
	 */
	class GameHolder {
		public ImageView m_imgGameIcon;
		public TextView m_tvGameName;
		
		public TextView appdesc;
		public String appurl;
	}
}
