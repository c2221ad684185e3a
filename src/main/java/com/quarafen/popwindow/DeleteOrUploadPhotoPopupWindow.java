/*
 * Shows a full-screen confirmation dialog for acting on a number of selected photos, either
 * deleting or uploading them. The constructor's kind picks the title wording, and amount is
 * inserted into that title. On confirm the same two values choose one of four request codes, which
 * is sent to the listener before the window closes. Cancel only closes the window.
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
import android.widget.TextView;

import com.quarafen.interfaces.ActionFinishListener;
import com.quarafen.main.R;

public class DeleteOrUploadPhotoPopupWindow extends PopupWindow{

	private View mView;
	private LayoutInflater inflater;
	private TextView tvCancel;
	private TextView tvConfirm;
	private TextView tvTitle;
	private ActionFinishListener mListener;
	/**
	 * 0 means delete; any other value means upload.
	 */
	private int mKind=0;
	private int mAmount=0;
	
	@SuppressLint("InflateParams") 
	public DeleteOrUploadPhotoPopupWindow(final Activity mAct,int kind,int amount){
		this.mAmount=amount;
		inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.deletephotos_popup_layout, null);
		this.setContentView(mView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(55000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.anim_bottombar);
		
		tvTitle = (TextView) mView.findViewById(R.id.tvdeletephototitle);
		tvCancel = (TextView) mView.findViewById(R.id.tvdeletephotocancel);
		tvConfirm=(TextView) mView.findViewById(R.id.tvdeletephotoconfirm);
		mKind=kind;
		// Example: kind 0 with amount 3 gives the delete wording containing 3, while kind 1 gives
		// the upload wording.
		if(this.mKind==0){
			tvTitle.setText("确定将选中的"+amount+"张照片删除?");
		}else{
			tvTitle.setText("确定将选中的"+amount+"张照片同步到8宝云?");
		}
		
		tvCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeleteOrUploadPhotoPopupWindow.this.dismiss();	
			}
		});
		// mListener must be set through setActionListener before confirm is tapped, as it is
		// called without a check; dismiss runs after the listener returns.
		tvConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mKind==0){
					// Exactly one photo selects the single-photo code, and any other amount,
					// including 0, selects the plural code: kind 0 with amount 1 sends
					// DELETEONEPHOTO_REQUEST, while kind 2 with amount 5 sends
					// UPLOADPHOTOS_REQUEST.
					if(mAmount==1){
						mListener.getFinishResult(ActionFinishListener.DELETEONEPHOTO_REQUEST);		
					}else{
						mListener.getFinishResult(ActionFinishListener.DELETEPHOTOS_REQUEST);
					}		
				}else{
					if(mAmount==1){
						mListener.getFinishResult(ActionFinishListener.UPLOADPHOTO_REQUEST);		
					}else{
						mListener.getFinishResult(ActionFinishListener.UPLOADPHOTOS_REQUEST);
					}
				}
				DeleteOrUploadPhotoPopupWindow.this.dismiss();	
			}
		});
	}
	public void setActionListener(ActionFinishListener listener){
		this.mListener=listener;
	}
	public void showPopupWindow(View parent) 
	{ 
		if (!this.isShowing()) 
		{ 
			this.showAtLocation(parent, Gravity.CENTER, 0, 0); 
		} 
		else 
		{ 
			this.dismiss(); 
		} 
	} 
}
