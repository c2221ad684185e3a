/*
 * Shows one photo, given by the "photourl" and "photoid" intent extras, and lets the user delete
 * it on the server or save a copy to storage. onCreate loads the image through the Universal Image
 * Loader singleton and routes all four buttons to onClick. Each button action runs an AsyncTask:
 * its onPreExecute shows the loading window, and its onPostExecute dismisses the window and
 * reports the outcome with a toast. A download passes its picture through the shared fields
 * tmpBitmap and fileName. The worker fills tmpBitmap, onPostExecute posts message 1, and myHandler
 * writes the file on the main thread. A successful delete nulls url and photoId, which later
 * blocks a download.
 */
package com.quarafen.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarafen.utils.FilesUtils;
import com.quarafen.utils.HttpDeleteUtils;
import com.quarafen.utils.LoadingWindow;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 功能描述 显示指定图片
 */
public class PhotoViewerActivity extends Activity implements View.OnClickListener
{
	/**
	 * Title bar container. The back button and title are looked up inside it, and it is the anchor
	 * view handed to LoadingWindow for both show and dismiss.
	 */
	View mView=null;
	
	Button btnBack=null;
	
	TextView tvTitle=null;
	
	ImageView imgPhotoViewer=null;
	
	/**
	 * Image address from the intent. It is read by the loader in onCreate and by downLoadPhoto,
	 * and set to null after a successful delete.
	 */
	String url=null;
	
	String photoId=null;
	
	Button btnShare=null;
	
	Button btnDelete=null;
	
	Button btnDown=null;
	
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		url=getIntent().getStringExtra("photourl");
		
		photoId=getIntent().getStringExtra("photoid");
		
		setContentView(R.layout.photoviewer_layout);
		
		
		mView=findViewById(R.id.photoviewertitle);
		
		btnBack=(Button) mView.findViewById(R.id.btnmyback);
		
		tvTitle=(TextView) mView.findViewById(R.id.tvmytitle);
		
		imgPhotoViewer=(ImageView) findViewById(R.id.imgphotoviewer);
		
		btnShare=(Button) findViewById(R.id.btnshare);
		
		btnDelete=(Button) findViewById(R.id.btndelete);
		
		btnDown=(Button) findViewById(R.id.btndownload);
		
		btnShare.setOnClickListener(this);
		
		btnDelete.setOnClickListener(this);
		
		btnDown.setOnClickListener(this);
		
		tvTitle.setText(getResources().getString(R.string.photoviewtitle));
		
		btnBack.setOnClickListener(this);
		
		// The same placeholder drawable stands in while loading, for an empty address and on
		// failure, so a null url still shows a picture rather than an empty view.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.first)
		.showImageForEmptyUri(R.drawable.first) // 设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.first).cacheInMemory(true)// 设置下载的图片是否缓存在内存中  
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中  
		.build(); // 创建配置过得DisplayImageOption对象  
		ImageLoader.getInstance().displayImage(
				url,imgPhotoViewer, options);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.btnmyback:
				finish();
				break;
			case R.id.btnshare:
				break;
			case R.id.btndelete:
				new DeletePhotoTask().execute("");
				break;
			case R.id.btndownload:
				// Both values must still be set. After a successful delete they are null, so the
				// toast is shown and no request is made.
				if(url!=null&&photoId!=null)
				{
					new DownLoadPhotoTask().execute("");	
				}
				else
				{
					Toast.makeText(this, "您要删除的照片不存在", Toast.LENGTH_SHORT).show();
				}
				break;
				
		}
	}
	
	class DeletePhotoTask extends AsyncTask<String,Integer,String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			LoadingWindow.showLoadWindow(PhotoViewerActivity.this, mView);
			LoadingWindow.setText(R.string.deleting);
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			String result = null;
			try
			{
				// Any exception leaves result null, which onPostExecute handles the same way as a
				// failed delete.
				result=HttpDeleteUtils.deleteSpecialPhoto(PhotoViewerActivity.this,photoId);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
				
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null)
			{
				Log.e("result === >>>", "DeletePhotoTask === >>>"+result);
				String tmpResult=null;
				try
				{
					JSONObject mJsonObject=new JSONObject(result);
					// getString throws if "code" is absent. The catch below then shows the failure
					// toast, and the loading window is still dismissed afterwards.
					tmpResult=mJsonObject.getString("code");
					// Only the code "0000" counts as success. The view is then cleared and both
					// values are dropped, so the deleted photo cannot be downloaded afterwards.
					if("0000".equals(tmpResult))
					{
						Toast.makeText(PhotoViewerActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						
						imgPhotoViewer.setImageBitmap(null);
						photoId=null;
						url=null;
					}
					else
					{
						Toast.makeText(PhotoViewerActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(PhotoViewerActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
			else 
			{
				Toast.makeText(PhotoViewerActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			}
			
			// Reached on every branch, including the catch, so the loading window is closed
			// whatever the delete outcome was.
			LoadingWindow.dismissWindow(mView);
		}
		
		
	}
	
	class DownLoadPhotoTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			LoadingWindow.showLoadWindow(PhotoViewerActivity.this, mView);
			LoadingWindow.setText(R.string.downloading);
			
			// The name comes from the time the task starts: date digits, an underscore, time
			// digits, then ".jpg".
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
			
			fileName=format.format(new Date())+".jpg";
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			String result = null;
			try
			{
				result=downLoadPhoto();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
				
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The window is dismissed before the result is checked, so a null result from a
			// non-200 status just closes it silently.
			LoadingWindow.dismissWindow(mView);
			if ("0".equals(result)) 
			{
				Toast.makeText(PhotoViewerActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			} 
			else if ("1".equals(result)) 
			{
				Toast.makeText(PhotoViewerActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
				// Saving goes through myHandler with what=1, and it reads the tmpBitmap and
				// fileName fields that this task filled earlier.
				Message msg=new Message();
				msg.what=1;
				myHandler.sendMessage(msg);
				
			}
		}
	}
	
	/**
	 * Set in DownLoadPhotoTask.onPreExecute and read by myHandler when saving.
	 */
	String fileName=null;
	
	/**
	 * Written on the worker thread by downLoadPhoto and read on the main thread by myHandler,
	 * after onPostExecute has seen "1".
	 */
	Bitmap tmpBitmap=null;
	
	// 在主线程中保存已下载的图片
	Handler myHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(msg.what==1)
			{
				try 
				{
					saveFile(tmpBitmap,fileName);
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					// The success toast has already appeared by now, so a write failure is shown
					// as a second toast.
					Toast.makeText(PhotoViewerActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * Runs on the AsyncTask worker thread. Returns "1" only on HTTP 200 with a picture, "0" when
	 * the body is no picture or an exception is thrown, and null for any other status, so
	 * onPostExecute shows no toast at all in that last case.
	 */
	private String downLoadPhoto()
	{
		String result=null;
		DefaultHttpClient httpclient=new DefaultHttpClient();
		HttpGet httpget=new HttpGet(url);
		
		try 
		{
			HttpResponse resp=httpclient.execute(httpget);
			if(HttpStatus.SC_OK==resp.getStatusLine().getStatusCode())
			{
				HttpEntity entity = resp.getEntity();
				InputStream in = entity.getContent();
				tmpBitmap=BitmapFactory.decodeStream(in);
				// A body that is not a picture decodes to null and counts as a failed download.
				result=tmpBitmap!=null?"1":"0";
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			result="0";
		}
		finally
		{
			// Shutting down the connection manager in finally releases the connection whether
			// decoding succeeded or threw.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	public void saveFile(Bitmap bm, String fileName)   
	        throws IOException  
	{  
	    // Directory under storage given by FilesUtils. Only its last level is created if it is
	    // missing.
	    String path = FilesUtils.getSDCardDir(this, 
				FilesUtils.ACCOUNT_IMAGE_BOOTDIR).toString(); 
		
		File dirFile=new File(path);
		if(!dirFile.exists())
		{
			dirFile.mkdir();
		}
		
	    File myCaptureFile = new File(path, fileName);   
	    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));   
	    try {
	        // Quality 100 re-encodes at the highest JPEG setting. The stream is closed in finally
	        // even when compress or flush throws, and the IOException reaches the catch in
	        // myHandler.
	        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);   
	        bos.flush();   
	    } finally {
	        bos.close();   
	    }
	}   
	
	
	
	
}
