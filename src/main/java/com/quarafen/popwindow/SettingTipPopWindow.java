/*
 * Builds a full-screen, focusable popup from the tip layout. Its close image dismisses it, and its
 * settings button opens MySettingActivity and then dismisses. The constructor only stores the kind
 * it is given. showPopupWindow toggles: it shows the popup centered when hidden and dismisses it
 * when already showing.
 */
package com.quarafen.popwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.quarafen.main.MySettingActivity;
import com.quarafen.main.R;

/**
 * One-time tip pointing the user at the settings screen.
 */
public class SettingTipPopWindow extends PopupWindow {

	/** which tip is shown; 0 is the tip after the first photo */
	int mKind = 0;

	@SuppressLint("InflateParams")
	public SettingTipPopWindow(final Activity context, int kind) {
		this.mKind = kind;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View conentView = inflater.inflate(R.layout.settingtippopwindow_layout, null);
		this.setContentView(conentView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		// Focusable plus outside-touchable, together with the background drawable set next, lets
		// the back key or a touch outside close the tip. A PopupWindow with no background drawable
		// does not react to outside touches on older platforms.
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(55000000));
		conentView.findViewById(R.id.imgclose).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingTipPopWindow.this.dismiss();
			}
		});
		conentView.findViewById(R.id.btngosetting).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// context is the hosting Activity, so the settings screen starts from it directly.
				// The tip then closes so that it is not left over the activity when the user
				// returns.
				context.startActivity(new Intent(context, MySettingActivity.class));
				SettingTipPopWindow.this.dismiss();
			}
		});
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
