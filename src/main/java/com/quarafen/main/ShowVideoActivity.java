/*
 * Plays a recorded video from the "videopath" extra, lets the user record again through
 * CommonUtils.openCameraForVideo, and uploads the current videoPath with the same field set as
 * photos but fileType "2". A new recording arrives in onActivityResult as a content Uri; it is
 * resolved to a file path through a MediaStore query and played. Playback starts once the
 * VideoView is prepared, and after completion the same path is loaded again. Unlike the photo
 * screen, the uploaded file stays in place after a successful upload.
 */
package com.quarafen.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.quarafen.utils.CommonUtils;
import com.quarafen.utils.HttpUpLoadUtils;
import com.quarafen.utils.LoadingWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录视频完成，查看录制完成的视频
 * */
public class ShowVideoActivity extends Activity implements View.OnClickListener {
	Button btnBack = null;
	VideoView mVideo = null;
	/**
	 * Path that is both played and uploaded; it is replaced after each re-recording that resolves
	 * to a path.
	 */
	String videoPath = null;
	TextView tvUpLoad = null;
	Button btnVideoTake = null;
	MediaController mController = null;

	/**
	 * Filled in onPreExecute on the main thread before doInBackground reads it.
	 */
	Map<String, String> params = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoPath = getIntent().getStringExtra("videopath");
		Log.e("videoPath == >>>", "videoPath===>>>" + videoPath);
		setContentView(R.layout.showvideo_layout);
		btnBack = (Button) findViewById(R.id.btnexitvideoshow);
		tvUpLoad = (TextView) findViewById(R.id.tvsavevideo);
		mVideo = (VideoView) findViewById(R.id.videoview);
		btnVideoTake=(Button) findViewById(R.id.btnvideotake);
		btnBack.setOnClickListener(this);
		tvUpLoad.setOnClickListener(this);
		btnVideoTake.setOnClickListener(this);

		 //创建MediaController对象  
        mController = new MediaController(this);  
        //VideoView与MediaController建立关联  
        mVideo.setMediaController(mController);
        mController.setVisibility(View.GONE);
		
		showVideo(videoPath);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnexitvideoshow: {
			finish();
			break;
		}
		case R.id.tvsavevideo: {
			//上传视频
			new UpLoadVideoTask().execute("");
			break;
		}
		//重新拍摄
		case R.id.btnvideotake: {
			CommonUtils.openCameraForVideo(this);
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful TAKE_VIDEO result is processed; anything else shows the "无数据返回" toast.
		if (resultCode == Activity.RESULT_OK && requestCode == CommonUtils.TAKE_VIDEO) {
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				// ImageColumns.DATA is MediaStore's shared _data column, so the query also
				// resolves a video Uri to its file path.
				Cursor cursor = getContentResolver().query(uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
				// An empty cursor leaves videoPath unchanged, so the previous video is loaded
				// again.
				if (cursor != null && cursor.moveToFirst()) {
					videoPath = cursor.getString(0);
					Log.e("test", videoPath);
				}
				if (cursor != null) {
					cursor.close();
				}
				showVideo(videoPath);

			} else {
				Toast.makeText(getApplicationContext(), "没有数据返回", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "无数据返回", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 显示视频
	 * @param filePath 要显示的文件路径
	 * */
	private void showVideo(String filePath) {
		
		// Only null, "" and a single space are rejected; other blank strings reach setVideoURI.
		if (filePath != null && !filePath.equals("") && !filePath.equals(" ")) {
			mVideo.setVideoURI(Uri.parse(filePath));

			// 监听视频准备事件
			mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			
			mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					// Reloads from the videoPath field rather than the filePath parameter; every
					// shown caller passes videoPath, so the two match.
					mVideo.setVideoURI(Uri.parse(videoPath));
				}
			});
			
			mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					
					mp.stop();
					Toast.makeText(ShowVideoActivity.this, "视频受损或者出现播放鼓掌", Toast.LENGTH_SHORT).show();
					// The failing file is not loaded again, and the error counts as handled: VideoView's
					// own error dialog would replay it through the completion listener.
					return true;
				}
			});
		} else {
			Toast.makeText(this, "文件路径不存在", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 上传视频的异步请求
	 * 
	 */
	class UpLoadVideoTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingWindow.showLoadWindow(ShowVideoActivity.this, btnBack);
			LoadingWindow.setText(R.string.uploading);
			
			// createTime is taken when the upload starts. albumName is a fixed value.
			params = new HashMap<String, String>();
			params.put("publisher", "示例发布者");
			params.put("createTime", "" + CommonUtils.getCurrentTime());
			params.put("fileType", "2");
			params.put("deviceType", "2");
			params.put("nickname", "demo_user");
			params.put("longitude", "" + MyApplication.longtitudeValue);
			params.put("latitude", "" + MyApplication.latitudeValue);
			params.put("location", "" + MyApplication.locName);
			params.put("albumName", "123456789");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// The qualified name is needed because the varargs parameter shadows the params
				// field.
				result = HttpUpLoadUtils.upLoadPhotoOrVideo(ShowVideoActivity.this, ShowVideoActivity.this.params, videoPath);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LoadingWindow.dismissWindow(btnBack);
			if (result != null) {
				String resultCode = null;
				try {
					JSONObject obj = new JSONObject(result);
					resultCode = obj.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Success needs exactly the code "0000"; a JSON parse failure leaves resultCode
				// null and shows the failure toast.
				if ("0000".equals(resultCode)) {
					Toast.makeText(ShowVideoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ShowVideoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ShowVideoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
