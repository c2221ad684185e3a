/*
 * Keeps one WaitingPopWindow in a static field. showLoadWindow creates and shows it, and setText
 * changes its text. dismissWindow calls showPopupWindow and clears the field, so setText needs a
 * showLoadWindow call first.
 */
package com.quarafen.utils;

import android.app.Activity;
import android.view.View;

import com.quarafen.popwindow.WaitingPopWindow;

public class LoadingWindow {
	private static WaitingPopWindow pd = null;
	
	public static void showLoadWindow(Activity mContext, View mView ){
		pd = new WaitingPopWindow(mContext);
		pd.showPopupWindow(mView);
		pd.setAnimation();
	}
	
	public static void setText(int str){
		pd.setText(str);
	}
	
	public static void dismissWindow(View mView){
		pd.showPopupWindow(mView);
		pd = null ;
	}
}
