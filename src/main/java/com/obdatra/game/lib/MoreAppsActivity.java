/*
 * Shows the online app list held in UpdateOnlineAppsHelper.s_arryTopListApps. onCreate starts a
 * fetch on a new thread and passes it myHandler. When MSG_LOAD_TOP_SUCCESS arrives, the handler
 * installs a fresh ListAdapter that reads the static list directly. Until then gameList has no
 * adapter. Each row loads its icon through AsyncImageLoader and opens the app's market page on
 * tap.
 */
package com.obdatra.game.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class MoreAppsActivity extends Activity {
    private static final String TAG = "MoreAppsActivity";
    protected static final boolean DEBUG = false;
	ListView gameList;
	ListAdapter adapter;

	/**
	 * Created during field initialization on the main thread, so handleMessage runs on the UI
	 * thread. Messages with any other what value are ignored.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// online app list is ready
			case UpdateOnlineAppsHelper.MSG_LOAD_TOP_SUCCESS:
				// A new adapter is installed on each success message, instead of notifying the
				// existing one.
				adapter = new ListAdapter();
				gameList.setAdapter(adapter);
				gameList.invalidate();
				break;
			default:
				break;
			}
		};
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmoreapp_list_activity);

        gameList = (ListView)findViewById( R.id.gamelist);

        UmengOnlineUpdateDetector.clearAllCallback(this);
        UpdateOnlineAppsHelper updateExitApps = new UpdateOnlineAppsHelper(this, myHandler);
        Thread t = new Thread(updateExitApps);
        t.start();
    }

    /**
     * Holds no data of its own; the count and every row come from the static list at the moment of
     * each call.
     */
    public class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return UpdateOnlineAppsHelper.s_arryTopListApps.size();
		}

		@Override
		public Object getItem(int position) {
			return UpdateOnlineAppsHelper.s_arryTopListApps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			
			// Inflates a new row on every call with the application context; convertView is not
			// reused.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gmoreapp_list_item, null);

			final GameHolder app = new GameHolder();

			app.icon = (ImageView) view.findViewById(R.id.appIcon);
			app.appname = (TextView) view.findViewById(R.id.appName);
			
			UpdateOnlineAppsHelper.AppInfo info = UpdateOnlineAppsHelper.s_arryTopListApps.get(position);
			if (null != info) {
				app.appname.setText(info.name);
				app.appurl = info.appPkg;
				
				// Passes this activity as the context for the resource lookup. The callback sets
				// the icon only when non-null, so a failed download leaves the layout's default
				// image.
				Bitmap r = asyncImageLoader.loadDrawableAndUpdateUI(MoreAppsActivity.this, info.appPkg, info.imageUrl, app.icon, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable, ImageView imageView) {
						if (imageDrawable != null) {
							imageView.setImageBitmap(imageDrawable);
						}
					}
				});
				
				if( r != null ) {
				    app.icon.setImageBitmap(r);
				}
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context is this activity, so no FLAG_ACTIVITY_NEW_TASK is needed.
					MarketHelper.showApp(MoreAppsActivity.this, app.appurl, false);
				}
			});
			
			return view;
		}

		class GameHolder {
			public ImageView icon;
			public TextView appname;
			public TextView appdesc;
			public String appurl;
		}
	}
}
