/*
 * Shows a full-screen list of the user's albums and lets one be picked. The constructor starts a
 * background fetch at once, and the reply is parsed on the UI thread into one string map per
 * album. The adapter and the click handler are installed only when at least one album arrives.
 * Picking a row writes that album's id to SeeAlbumDetailAty's albumId and originAlbumId, asks the
 * RequestBackListener for the photo list and closes the window. Each failure path ends in a toast
 * rather than a thrown exception.
 */
package com.quarafen.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarafen.interfaces.RequestBackListener;
import com.quarafen.main.R;
import com.quarafen.main.SeeAlbumDetailAty;
import com.quarafen.utils.HttpGetUtils;
import com.quarafen.views.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumSelectPopWindow extends PopupWindow {

	Context mContext;
	View mView;
	ListView mListView;
	/**
	 * One map per album, with keys createTime, folderName, id, count and url0, url1 and so on for
	 * each photo; filled in onPostExecute and read by the adapter and the click handler.
	 */
	ArrayList<HashMap<String, String>> mAlbumList = new ArrayList<HashMap<String, String>>();
	private DisplayImageOptions options;
	RequestBackListener mListener;

	@SuppressLint("InflateParams")
	public AlbumSelectPopWindow(Context mContext) {
		super();
		this.mContext = mContext;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = inflater.inflate(R.layout.albumselectpop_layout, null);
		this.setContentView(mView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(55000000);
		this.setBackgroundDrawable(dw);
		mListView = (ListView) mView.findViewById(R.id.albumlistview);

		// Loading, empty-URI and failed images all show the same drawable, and loaded images are
		// cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.first)
				.showImageForEmptyUri(R.drawable.first)
				.showImageOnFail(R.drawable.first).cacheInMemory(true)
				.cacheOnDisk(true).build();

		// Starts as soon as the window is built, so the list may still be empty when the window
		// first appears; doInBackground ignores the argument.
		new GetAlbumListTask().execute("");
	}

	public void setActionListener(RequestBackListener listener) {
		this.mListener = listener;
	}

	class GetAlbumListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared on the UI thread before the network call begins.
			AlbumSelectPopWindow.this.mAlbumList.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Any exception is swallowed here and becomes a null result, which onPostExecute
				// reports with the same toast as an empty reply.
				result = HttpGetUtils.getUserAlbums(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.e("", "albumlist==>>>" + result);
				JSONArray mArr = null;
				try {
					JSONObject obj = new JSONObject(result);
					String tempResult = obj.getString("code");
					// Only the code "0000" counts as success; any other code shows the failure
					// toast and leaves the list untouched.
					if ("0000".equals(tempResult)) {
						AlbumSelectPopWindow.this.mAlbumList.clear();
						JSONObject obj1 = obj.getJSONObject("result");
						if (obj1 != null && !obj1.equals("")
								&& !obj1.equals(" ")) {
							// If "result" is missing, getJSONObject throws, and the catch below
							// shows the failure toast.
							mArr = new JSONArray(obj1.getString("list"));
						}
						// An empty list array leads to the toast in the else branch and no adapter
						// is set, so the ListView stays blank.
						if (mArr.length() > 0) {
							// A missing key or a malformed photos array in any album throws, which
							// abandons the whole list and shows the failure toast even when
							// earlier albums were parsed.
							for (int i = 0; i < mArr.length(); i++) {
								HashMap<String, String> mMap = new HashMap<String, String>();
								JSONObject obj2 = mArr.getJSONObject(i);
								mMap.put("createTime",
										obj2.getString("createTime"));
								mMap.put("folderName",
										obj2.getString("folderName"));
								mMap.put("id", obj2.getString("id"));
								mMap.put("count", obj2.getString("count"));
								JSONArray tempArr = new JSONArray(obj2
										.getString("photos"));
								// URLs are stored in array order; a photos array of 4 entries
								// yields url0 to url3, of which the adapter shows only the first
								// three.
								for (int j = 0; j < tempArr.length(); j++) {
									JSONObject mObj = tempArr.getJSONObject(j);
									mMap.put("url" + j, mObj.getString("url"));
								}

								mAlbumList.add(mMap);
							}
							if (mAlbumList.size() > 0) {
								initAlbumGridView();
							}
						} else {
							Toast.makeText(mContext, "没有获取到相关相册信息",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(mContext, "获取相册失败...", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(mContext, "获取相册失败...", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(mContext, "您还没有相册,赶快创建吧", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	/**
	 * Installs the adapter over mAlbumList and the row click handler; reached only after a
	 * successful, non-empty parse.
	 */
	private void initAlbumGridView() {
		mListView.setAdapter(new AlbumAdapter(mContext));
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter returns the map at the same index, so position maps straight
						// to mAlbumList; both static fields receive the same id.
						SeeAlbumDetailAty.albumId=mAlbumList.get(position).get("id");
						SeeAlbumDetailAty.originAlbumId=mAlbumList.get(position).get("id");
						// mListener must have been set through setActionListener before a row is
						// tapped, as it is called without a null check.
						mListener.getPhotoList(RequestBackListener.GETPHOTOLIST_REQUEST);
						AlbumSelectPopWindow.this.dismiss();
					}
				});
	}

	/**
	 * Reads the outer mAlbumList directly, so its count and rows follow whatever that list holds
	 * when the ListView lays out.
	 */
	class AlbumAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		Context mContext;

		public AlbumAdapter(Context mContext) {
			super();
			this.mContext = mContext;
			mInflater = LayoutInflater.from(this.mContext);
		}

		@Override
		public int getCount() {
			return mAlbumList.size();
		}

		@Override
		public HashMap<String, String> getItem(int position) {
			return mAlbumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Child views are looked up only for newly inflated rows; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.albumselect_listitem,
						parent, false);
				mHolder.imgOne = (CircleImageView) convertView
						.findViewById(R.id.img_photoone);
				mHolder.imgTwo = (CircleImageView) convertView
						.findViewById(R.id.img_phototwo);
				mHolder.imgThree = (CircleImageView) convertView
						.findViewById(R.id.img_photothree);
				mHolder.tvAlbumName = (TextView) convertView
						.findViewById(R.id.tvalbumname);
				mHolder.tvAlbumMount = (TextView) convertView
						.findViewById(R.id.tvalbummount);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, String> mMap = getItem(position);
			// The views are recycled: a missing URL shows the empty-URI placeholder, so an album
			// with fewer than three photos shows none from a previously bound row.
			if (mMap.get("url0") != null) {
				ImageLoader.getInstance().displayImage(mMap.get("url0")
						.toString(), mHolder.imgOne, options);
			} else {
				ImageLoader.getInstance().displayImage(null, mHolder.imgOne, options);
			}
			if (mMap.get("url1") != null) {
				ImageLoader.getInstance().displayImage(mMap.get("url1")
						.toString(), mHolder.imgTwo, options);
			} else {
				ImageLoader.getInstance().displayImage(null, mHolder.imgTwo, options);
			}
			if (mMap.get("url2") != null) {
				ImageLoader.getInstance().displayImage(mMap.get("url2")
						.toString(), mHolder.imgThree, options);
			} else {
				ImageLoader.getInstance().displayImage(null, mHolder.imgThree, options);
			}
			mHolder.tvAlbumName.setText("" + mMap.get("folderName"));
			// The count is shown as the server sent it, with a unit suffix appended; no numeric
			// parsing happens.
			mHolder.tvAlbumMount.setText(mMap.get("count") + "张");

			return convertView;
		}

	}

	/**
	 * Holds the five child views of one row so that getView skips findViewById when a row is
	 * reused.
	 */
	static class ViewHolder {
		CircleImageView imgOne;
		CircleImageView imgTwo;
		CircleImageView imgThree;
		TextView tvAlbumName;
		TextView tvAlbumMount;
	}

}
