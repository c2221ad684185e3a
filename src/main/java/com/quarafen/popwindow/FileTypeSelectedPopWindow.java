/*
 * Shows a full-screen dialog built from the same layout and button ids as the album rename dialog,
 * but with no listener and no input handling. Both buttons only close the window, and
 * showPopupWindow toggles between showing it centred and dismissing it.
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

import com.quarafen.main.R;

public class FileTypeSelectedPopWindow extends PopupWindow {

	private View conentView;
	private TextView tvCancel = null;
	private TextView tvConfirm = null;

	@SuppressLint("InflateParams")
	public FileTypeSelectedPopWindow(final Activity context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because this layout is shared, the tvrenamealbum ids used below must stay in it, or
		// findViewById returns null and the setOnClickListener calls fail.
		conentView = inflater.inflate(R.layout.albumnameoperation_layout, null);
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

		tvCancel = (TextView) conentView
				.findViewById(R.id.tvrenamealbumcancel);
		tvConfirm = (TextView) conentView.findViewById(R.id.tvrenamealbumconfirm);
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FileTypeSelectedPopWindow.this.dismiss();
			}
		});
		// Confirm does nothing beyond closing the window, exactly like cancel.
		tvConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FileTypeSelectedPopWindow.this.dismiss();

			}
		});

	}

	/**
	 * Toggle: shows the window centred over parent when hidden and dismisses it when visible.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}

}
