/*
 * Shows three settings toggles backed by values held by AppUtils: upload sync, local album sync
 * and the internet limit. onCreate attaches the listeners first and then sets each toggle from its
 * stored value. Because setChecked fires onCheckedChanged when the state changes, this initial
 * setup writes the same values back. Each later change is saved at once, and the back button just
 * finishes the activity.
 */
package com.quarafen.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ToggleButton;

import com.quarafen.utils.AppUtils;

/**
 * File: MySettingActivity.java 
 * @Description: my setting activity.
 *
 */
public class MySettingActivity extends Activity implements OnClickListener,OnCheckedChangeListener
{
	/**
	 * Title bar view; its back button has the btnmyback id inside mysettingtitle, not the btnback
	 * id used by other screens.
	 */
	View mView = null;
	Button btnBack = null;
	ToggleButton tglUpLoadAlbum = null;
	ToggleButton tglSynLocalAlbum = null;
	ToggleButton tglLimitInternet = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.mysetting_layout);
        
        mView = findViewById(R.id.mysettingtitle);
        btnBack = (Button)mView.findViewById(R.id.btnmyback);
        
        tglUpLoadAlbum = (ToggleButton)findViewById(R.id.tglupload);
        tglSynLocalAlbum = (ToggleButton)findViewById(R.id.tglsyclocalalbum);
        tglLimitInternet = (ToggleButton)findViewById(R.id.tgllimitupload);
        
        btnBack.setOnClickListener(this);
        tglUpLoadAlbum.setOnCheckedChangeListener(this);
        tglSynLocalAlbum.setOnCheckedChangeListener(this);
        tglLimitInternet.setOnCheckedChangeListener(this);
        
        // this toggle is shown inverted to the stored value
        if(!AppUtils.getLimitInternet(MySettingActivity.this)){
        	tglLimitInternet.setChecked(true);
        	
        }else{
        	tglLimitInternet.setChecked(false);
        	
        }
        
        if(AppUtils.getSyncLocalAlbum(MySettingActivity.this)){
        	tglSynLocalAlbum.setChecked(true);
        	
        }else{
        	tglSynLocalAlbum.setChecked(false);
        }
        
        if(AppUtils.getSyncUploadState(MySettingActivity.this)){
        	tglUpLoadAlbum.setChecked(true);
        	
        }else{
        	tglUpLoadAlbum.setChecked(false);
        	
        }
	}

	@Override
	public void onClick(View arg0) 
	{
		switch(arg0.getId())
		{
			case R.id.btnmyback:
				finish();
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) 
	{
		// Dispatches on the toggle's id; ids not listed are ignored.
		switch(arg0.getId())
		{
			case R.id.tglupload:
				// Stores the new checked state as is; both branches amount to saving arg1.
				if(arg1){
					AppUtils.saveSyncUploadState(MySettingActivity.this, true);
				}else{
					AppUtils.saveSyncUploadState(MySettingActivity.this, false);
				}
				break;
			case R.id.tglsyclocalalbum:
				if(arg1){
					AppUtils.saveSyncLocalAlbum(MySettingActivity.this, true);
				}else{
					AppUtils.saveSyncLocalAlbum(MySettingActivity.this, false);
					
				}
				break;
			case R.id.tgllimitupload:
				// Checked stores false and unchecked stores true, matching the inverted display in
				// onCreate. For example, a stored true shows as unchecked and saves true again.
				if(arg1){
					AppUtils.saveLimitInternet(MySettingActivity.this, false);
				}else{
					AppUtils.saveLimitInternet(MySettingActivity.this, true);
				}
				break;
		}
	}
	
}
