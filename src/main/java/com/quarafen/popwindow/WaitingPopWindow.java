/*
 * Full-screen, non-focusable overlay with a rotating image and a tip line. The caller sets the
 * text by resource id, starts the spin with setAnimation, and calls showPopupWindow once to show
 * it and again to stop the spin and close it.
 */
package com.quarafen.popwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarafen.main.R;

/**
 * Loading window: a turning image and a tip text.
 */
public class WaitingPopWindow extends PopupWindow {

	private ImageView imgRotate = null;
	private TextView tvTip = null;

	@SuppressLint("InflateParams")
	public WaitingPopWindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View conentView = inflater.inflate(R.layout.waitingprogressdialog_layout, null);
		this.setContentView(conentView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// Not focusable, so the window takes no key events and the back key still reaches the
		// activity underneath.
		this.setFocusable(false);
		this.setBackgroundDrawable(new ColorDrawable(0));
		imgRotate = (ImageView) conentView.findViewById(R.id.imgrotate);
		tvTip = (TextView) conentView.findViewById(R.id.tvtip);
	}

	public void setAnimation() {
		imgRotate.startAnimation(AnimationUtils.loadAnimation(imgRotate.getContext(), R.anim.rotate_anim));
	}

	/**
	 * str is a string resource id, not text; TextView.setText(int) looks the string up.
	 */
	public void setText(int str) {
		tvTip.setText(str);
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			// The rotation is cleared before closing, so a later show stays still until
			// setAnimation is called again.
			imgRotate.clearAnimation();
			this.dismiss();
		}
	}
}
