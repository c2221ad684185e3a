/*
 * Offers sharing to QQ, Weibo, WeChat and WeChat Moments through ShareUtils, plus a cancel button
 * that closes the page. onCreate registers this activity as click listener for all five buttons.
 * It then greys out and disables each share button whose client app package is not installed.
 */
package com.quarafen.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.quarafen.utils.AppUtils;
import com.quarafen.utils.ShareUtils;

import java.util.HashMap;

/**
 * Handles taps on the share buttons and implements ShareSDK's PlatformActionListener for share
 * results.
 */
public class ShareActivity extends Activity implements View.OnClickListener, PlatformActionListener {

	TextView tvQQ = null;
	TextView tvSina = null;
	TextView tvWeChat = null;
	TextView tvCircle = null;
	TextView tvCancel = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		
		tvQQ = (TextView) findViewById(R.id.tv_toqq);
		tvSina = (TextView) findViewById(R.id.tv_toweibo);
		tvWeChat = (TextView) findViewById(R.id.tv_towechat);
		tvCircle = (TextView) findViewById(R.id.tv_tofriendcircle);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		
		tvQQ.setOnClickListener(this);
		tvSina.setOnClickListener(this);
		tvWeChat.setOnClickListener(this);
		tvCircle.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		
		// AppUtils.CheckInstall is given each client's package name; a false result puts the
		// greyed icon above the text and disables the view, so taps no longer reach onClick.
		if (false == AppUtils.CheckInstall(this, "com.tencent.mobileqq")) {
			tvQQ.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.qq_unable), null, null);
			tvQQ.setEnabled(false);
		}
		if (false == AppUtils.CheckInstall(this, "com.sina.weibo")) {
			tvSina.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.weibo_unable), null, null);
			tvSina.setEnabled(false);
		}
		if (false == AppUtils.CheckInstall(this, "com.tencent.mm")) {
			tvWeChat.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.wechat_unable), null, null);
			tvWeChat.setEnabled(false);
		}
		// Moments sharing goes through the WeChat client, so it checks the same package as the
		// WeChat button.
		if (false == AppUtils.CheckInstall(this, "com.tencent.mm")) {
			tvCircle.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.friendcircle_unable), null, null);
			tvCircle.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_toqq:
			ShareUtils.shareToQQ(this);
			break;
		case R.id.tv_toweibo:
			ShareUtils.shareToSina("", "", this);
			break;
		case R.id.tv_towechat:
			ShareUtils.shareToWeChatFriends(this);
			break;
		case R.id.tv_tofriendcircle:
			ShareUtils.shareToWeChatFriendsCircle(this);
			break;
		// Cancel closes the page without sharing.
		case R.id.tv_cancel:
			finish();
			break;
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}

}
