/*
 * Bottom-anchored popup offering four capture or library choices. The window is its own click
 * listener: it maps the tapped view id to one of the listener's action constants, passes that to
 * doAction and then closes itself. The owner must call setActionListener before the first tap,
 * because onClick calls the listener without a check.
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
import android.widget.PopupWindow;

import com.quarafen.interfaces.TakePhotoVideoActionListener;
import com.quarafen.main.R;

/**
 * Choice of take photo, photo library, take video or video library, reported through doAction.
 */
public class TakePhotoVideoTypeSelectPopWindow extends PopupWindow implements OnClickListener {

	private TakePhotoVideoActionListener mActionListener = null;

	@SuppressLint("InflateParams")
	public TakePhotoVideoTypeSelectPopWindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View conentView = inflater.inflate(R.layout.takephotovideotypeselect_layout, null);
		this.setContentView(conentView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(55000000));
		// The bottom-bar animation style is used both when the sheet shows and when it is
		// dismissed.
		this.setAnimationStyle(R.style.anim_bottombar);
		conentView.findViewById(R.id.tvtakephoto).setOnClickListener(this);
		conentView.findViewById(R.id.tvphotolibrary).setOnClickListener(this);
		conentView.findViewById(R.id.tvtakevideo).setOnClickListener(this);
		conentView.findViewById(R.id.tvvideolibrary).setOnClickListener(this);
	}

	public void setActionListener(TakePhotoVideoActionListener listener) {
		this.mActionListener = listener;
	}

	/**
	 * CaptureTest expects these four choices to start the photo camera, gallery, video camera and
	 * video library with request codes 0, 1, 2 and 3.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtakephoto:
			mActionListener.doAction(TakePhotoVideoActionListener.OPENCAMERAFORPHOTO_ACTION);
			break;
		case R.id.tvphotolibrary:
			mActionListener.doAction(TakePhotoVideoActionListener.OPENPHOTOLIBRARY_ACTION);
			break;
		case R.id.tvtakevideo:
			mActionListener.doAction(TakePhotoVideoActionListener.OPENCAMERAFORVIDEO_ACTION);
			break;
		case R.id.tvvideolibrary:
			mActionListener.doAction(TakePhotoVideoActionListener.OPENVIDEOLIBRARY_ACTION);
			break;
		}
		// Runs after every click, whichever entry was tapped, so a choice never leaves the sheet
		// open over the screen it starts.
		this.dismiss();
	}

	/**
	 * Toggle: a second call while showing closes the sheet instead of showing it twice.
	 * Gravity.BOTTOM with zero offsets pins it to the bottom edge of the parent's window.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
