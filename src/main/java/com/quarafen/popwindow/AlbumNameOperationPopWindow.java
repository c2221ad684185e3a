/*
 * Shows a full-screen dialog for renaming an album, with one text field, a cancel button and a
 * confirm button. Typing recolours the confirm button to show whether the text counts as a name.
 * Confirm writes the text to AlbumAty.folderName. When that text is not blank, confirm also
 * reports RENAMEALBUM_REQUEST to the listener set through setActionListener and closes the window.
 * Cancel only closes it, and about 400 ms after construction the keyboard is toggled and the field
 * takes focus.
 */
package com.quarafen.popwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quarafen.interfaces.ActionFinishListener;
import com.quarafen.main.AlbumAty;
import com.quarafen.main.R;

public class AlbumNameOperationPopWindow extends PopupWindow
{
	private View conentView;
	private Context mContext=null;
	private EditText etInput=null;
	private TextView tvCancel=null;
	private TextView tvConfirm=null;
	private ActionFinishListener mActionListener=null;
	@SuppressLint("InflateParams") 
	public  AlbumNameOperationPopWindow(final Activity context)
	{
		
		this.mContext=context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		
		
		etInput = (EditText) conentView.findViewById(R.id.etalbumname);
		// The watcher reads tvConfirm, which is assigned a few lines later; this works because the
		// callback fires only on edits made after the constructor has returned.
		etInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Only empty text or exactly one space counts as blank; two spaces or padded text
				// such as " a" get the active colour.
				if(s.toString()!=null&&!s.toString().equals("")&&!s.toString().equals(" ")){
					tvConfirm.setTextColor(mContext.getResources().getColor(R.color.photolistviewdataselectedtextcolor));
				}else{
					tvConfirm.setTextColor(mContext.getResources().getColor(R.color.graytextcolor));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
		});
		tvCancel = (TextView) conentView.findViewById(R.id.tvrenamealbumcancel);
		tvConfirm=(TextView) conentView.findViewById(R.id.tvrenamealbumconfirm);
		tvCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlbumNameOperationPopWindow.this.dismiss();	
			}
		});
		tvConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String albumName=etInput.getText().toString();
				// Written before the blank check, so even a rejected entry replaces the previous
				// value; written before the listener call, so the handler runs with the new name
				// already in place.
				AlbumAty.folderName=albumName;
				if(albumName==null||albumName.equals("")||albumName.equals(" ")){
					Toast.makeText(mContext, "请输入相册名称", Toast.LENGTH_SHORT).show();
				}else{
					// setActionListener must have been called before confirm is tapped, as the
					// listener is called without a null check.
					mActionListener.getFinishResult(ActionFinishListener.RENAMEALBUM_REQUEST);
					AlbumNameOperationPopWindow.this.dismiss();	
				}
				
			}
		});
		// The Handler binds to the constructing thread's looper, and the 400 ms delay counts from
		// construction, not from showPopupWindow.
		Handler handler = new Handler();  
        Runnable runnable = new Runnable() {  
            public void run() {  
                AlbumNameOperationPopWindow.this.showHiddenSoftInputMethod();
                etInput.requestFocus();
                etInput.requestFocusFromTouch();
            }  
  
        };  
        handler.postDelayed(runnable, 400);   
        
	}
	public void setActionListener(ActionFinishListener listener){
		this.mActionListener=listener;
	}
	private void showHiddenSoftInputMethod(){
		InputMethodManager imm = (InputMethodManager) this.etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		// toggleSoftInput flips the keyboard's state instead of forcing it open, so a keyboard
		// that is already visible would be hidden by this call.
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Works as a toggle: centres the window over parent when hidden and dismisses it when already
	 * showing.
	 */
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
