/*
 * Builds and shows a dialog that lists the given apps through ExitListAdapter, with three buttons.
 * Exit dismisses the dialog and then calls helper.showAdExit(false). More Apps dismisses it and
 * opens MoreAppsActivity. Cancel only dismisses it. The button labels and the title are set in
 * code after the layout is inflated, so they replace any text in the layout.
 */
package com.obdatra.game.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class ExitListDialogStyle1 {
	public static void showExitDialog(final Activity activity, final ArrayList<UpdateOnlineAppsHelper.AppInfo > _al,
            String whichExit, final OnlineHelper helper) {

		final Dialog mExitDialog = new Dialog(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.gmydialog, null);

        // The adapter copies _al, so later changes to that list do not reach an open dialog.
        ExitListAdapter adapter = new ExitListAdapter(activity, _al);
        ListView m_listVLayout = (ListView)ll.findViewById( R.id.layout);
        m_listVLayout.setAdapter(adapter);

        Button btnExitExit=(Button)ll.findViewById(R.id.exit_exit);
        btnExitExit.setText("Exit");
        btnExitExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is already closing before the exit step runs.
                mExitDialog.dismiss();
                helper.showAdExit(false);
            }
        });

        Button btnMore=(Button)ll.findViewById(R.id.exit_more);
        btnMore.setText("MORE APPS");
        btnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mExitDialog.dismiss();
                Intent intent = new Intent(activity, MoreAppsActivity.class);
                activity.startActivity(intent);
            }
        });

        Button btnCancel=(Button)ll.findViewById(R.id.exit_cancel);
        btnCancel.setText("Cancel");
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mExitDialog.dismiss();
            }
        });

		mExitDialog.setTitle("Feature Games");
		// All views and listeners are wired before the content is set and the dialog is shown.
		mExitDialog.setContentView(ll);
		mExitDialog.show();

    }

}
