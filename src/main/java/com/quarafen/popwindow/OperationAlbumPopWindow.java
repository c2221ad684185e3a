/*
 * Shows a full-screen menu with two album actions, rename and delete. Each action reports its own
 * code to the ActionFinishListener set through setActionListener and then closes the window.
 * Rename sends RENAMEALBUM_WINDOW and delete sends DELETEALBUM_REQUEST. No album data is held
 * here, so the caller decides what each code does.
 */
package com.quarafen.popwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarafen.interfaces.ActionFinishListener;
import com.quarafen.main.R;

public class OperationAlbumPopWindow extends PopupWindow {

	private View conentView;
	private TextView tvRenameAlbum = null;
	private TextView tvDeleteAlbum = null;
	private ActionFinishListener mActionListener = null;

	@SuppressLint("InflateParams")
	public OperationAlbumPopWindow(final Activity context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.operationalbum_layout, null);
		this.setContentView(conentView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(55000000);
		this.setBackgroundDrawable(dw);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setAnimationStyle(R.style.anim_bottombar);

		tvRenameAlbum = (TextView) conentView
				.findViewById(R.id.tvrenamealbum);
		tvDeleteAlbum = (TextView) conentView.findViewById(R.id.tvdeletealbum);
		tvRenameAlbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so its handler executes while this menu is
				// still on screen; it must be set beforehand because it is called without a null
				// check.
				mActionListener.getFinishResult(ActionFinishListener.RENAMEALBUM_WINDOW);
				OperationAlbumPopWindow.this.dismiss();
			}
		});
		tvDeleteAlbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same order as rename: report the code first, then close.
				mActionListener.getFinishResult(ActionFinishListener.DELETEALBUM_REQUEST);
				OperationAlbumPopWindow.this.dismiss();

			}
		});

	}

	public void setActionListener(ActionFinishListener listener) {
		this.mActionListener = listener;
	}

	/**
	 * Shows the window centred over parent when hidden; otherwise dismisses it.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}

}
