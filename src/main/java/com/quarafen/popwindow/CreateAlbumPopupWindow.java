/*
 * Shows a full-screen dialog for naming a new album, with a text field, a cancel button and a
 * confirm button. The confirm button's colour tracks whether the typed text counts as a name.
 * Confirm stores the text in AlbumAty.folderName and, for a non-blank name, reports
 * CREATEALBUM_REQUEST to the listener and closes the window. Cancel only closes it, and shortly
 * after construction the keyboard is toggled and the field is focused.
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

public class CreateAlbumPopupWindow extends PopupWindow{

	private View conentView;
	private Context mContext=null;
	private EditText etInput=null;
	private TextView tvCancel=null;
	private TextView tvConfirm=null;
	private ActionFinishListener mActionListener=null;
	@SuppressLint("InflateParams") 
	public  CreateAlbumPopupWindow(final Activity context)
	{
		
		this.mContext=context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.createalbum_popup_layout, null); 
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
		
		
		etInput = (EditText) conentView.findViewById(R.id.edittitle);
		// tvConfirm is assigned after this watcher is attached; that holds because
		// afterTextChanged runs only on edits made once the constructor has returned.
		etInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Blank means empty or exactly one space; input such as two spaces or " a" is
				// treated as a valid name.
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
		tvCancel = (TextView) conentView.findViewById(R.id.tvnewcreatealbumcancel);
		tvConfirm=(TextView) conentView.findViewById(R.id.tvnewcreatealbumconfirm);
		tvCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CreateAlbumPopupWindow.this.dismiss();	
			}
		});
		tvConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String albumName=etInput.getText().toString();
				// Assigned ahead of validation, so even a blank entry overwrites the shared name,
				// and ahead of the listener call, so the create handler runs with the new value in
				// place.
				AlbumAty.folderName=albumName;
				if(albumName==null||albumName.equals("")||albumName.equals(" ")){
					Toast.makeText(mContext, "请输入相册名称", Toast.LENGTH_SHORT).show();
				}else{
					// Requires setActionListener to have been called first, because the listener
					// is used without a null check.
					mActionListener.getFinishResult(ActionFinishListener.CREATEALBUM_REQUEST);
					CreateAlbumPopupWindow.this.dismiss();	
				}
				
				
			}
		});
		// Posted 400 ms after construction on this thread's looper, independent of when
		// showPopupWindow is called.
		Handler handler = new Handler();  
        Runnable runnable = new Runnable() {  
            public void run() {  
                CreateAlbumPopupWindow.this.showHiddenSoftInputMethod();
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
		// This toggles rather than shows the keyboard, so a keyboard that is already visible would
		// be hidden by this call.
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Shows the window centred over parent when hidden; otherwise dismisses it.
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
