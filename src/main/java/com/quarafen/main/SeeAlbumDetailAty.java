/*
 * Shows one album's photos as a list of location rows for a single publisher, and offers an edit
 * mode for selecting photos and copying them to a target album. Two background tasks fetch the
 * same album query: LoadPhotosTask parses it into the publisher, date and location tree behind the
 * adapter, and LoadAlbumTask flattens it into maps. The static selectedNumber holds the selection
 * count, which selectedAmount refreshes. The finish button collects ids in getPhotoId before
 * MovePhotosTask posts the copy and reloads. Static fields keep their values beyond a single
 * activity instance.
 */
package com.quarafen.main;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quarafen.adapters.AlbumDetailListViewAdapter;
import com.quarafen.interfaces.RequestBackListener;
import com.quarafen.listgrid.beans.ListViewItemBean;
import com.quarafen.main.AlbumAty.Ret;
import com.quarafen.main.AlbumAty.RetPublisher;
import com.quarafen.main.AlbumAty.RetPublisher.RetDate;
import com.quarafen.main.AlbumAty.RetPublisher.RetDate.RetLocation;
import com.quarafen.popwindow.AlbumSelectPopWindow;
import com.quarafen.utils.HttpGetUtils;
import com.quarafen.utils.HttpPostUtils;
import com.quarafen.utils.LoadingWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *         此类包含了 编辑模式 和 浏览模式 两种不同模式
 */
public class SeeAlbumDetailAty extends Activity implements View.OnClickListener, RequestBackListener {

	/**
	 * Sent as the originAlbumId parameter of the copy request; it is read but never assigned in
	 * this class.
	 */
	public static String originAlbumId = null;
	/**
	 * Album that both load tasks query; set from the intent in onCreate and switched to
	 * targetAlbumId after a successful copy.
	 */
	public static String albumId = null;// albumId
	/**
	 * Static so that the static selectedAmount can write the count into it.
	 */
	static TextView tvPhotoNumber = null;
	/**
	 * Static, so the mode keeps its value across activity instances until a cancel, a successful
	 * copy or the back key sets it to false.
	 */
	public static boolean isEditable = false;// 默认为不可编辑
	/**
	 * Result of the last successful photo load; selectPublisher and selectPublisherPhotos read it,
	 * so they must run after getRetDateList.
	 */
	private static Ret.Result constaResult = null;
	/**
	 * Publisher names in the order of constaResult.list; index 0 is the publisher shown after each
	 * load.
	 */
	private static String[] publisherArr = null;
	/**
	 * Every location of every publisher, flattened in publisher, date, location order.
	 */
	private static List<RetLocation> mReDateList = new ArrayList<RetLocation>();
	/**
	 * One flag per list row; 1 marks the row treated as the current top row, 0 every other row.
	 */
	public static int[] choiceItem = null;
	/**
	 * One entry per location row, index-aligned with tmpRetLocList; each holds per-photo expand,
	 * selection and upload tags.
	 */
	public static List<ListViewItemBean> mImages = new ArrayList<ListViewItemBean>();
	/**
	 * Count of photos whose selection tag is 2; onClick refuses to start a copy while it is 0.
	 */
	public static int selectedNumber = 0;

	/**
	 * Set to 1 together with isEditable = true and back to 0 whenever edit mode is left.
	 */
	private int operateState = 0;// 0：表示浏览模式，1：表示编辑模式
	/**
	 * Album the copy goes to; starts equal to albumId.
	 */
	String targetAlbumId = null;
	/**
	 * Comma-separated resource ids built by getPhotoId, null when no photo is selected.
	 */
	String ids = null;// 批量复制照片要用到的字段
	String folderName = null;

	RelativeLayout relHeadTitle = null;
	TextView tvTitle = null;
	TextView tvCancelAddPhoto = null;
	ImageView imgArrow = null;
	ListView photoList = null;
	TextView tvAddPhoto = null;

	RelativeLayout relFinish = null;
	TextView tvFinish = null;

	/**
	 * Locations of the chosen publisher only; adapter row i shows tmpRetLocList.get(i) paired with
	 * mImages.get(i).
	 */
	private List<RetLocation> tmpRetLocList = new ArrayList<RetLocation>();// 考虑到要保存原始的对象
	/**
	 * Last top row seen by the scroll listener, so that only a change of top row touches
	 * choiceItem.
	 */
	private int tempFirstVisibleItem = 0;
	AlbumDetailListViewAdapter mAdapter = null;

	/**
	 * Flat photo records built by LoadAlbumTask, keyed photoid, photoName, shootTime, width,
	 * height, photoUniqId, bbCode, type, suffix, folderId and folderName.
	 */
	List<HashMap<String, String>> mAlbumList = new ArrayList<HashMap<String, String>>();
	/**
	 * Form parameters for the copy request, cleared and rebuilt on each MovePhotosTask run.
	 */
	List<NameValuePair> copyPhotos = new ArrayList<NameValuePair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both ids start from the same intent extra "albumid".
		targetAlbumId = albumId = getIntent().getStringExtra("albumid");
		folderName = getIntent().getStringExtra("folderName");
		setContentView(R.layout.seealbumdetail_layout);

		relHeadTitle = (RelativeLayout) findViewById(R.id.relheadtitle);
		tvTitle = (TextView) relHeadTitle.findViewById(R.id.tvtitle);
		tvCancelAddPhoto = (TextView) relHeadTitle
				.findViewById(R.id.tvcanceladdphoto);
		imgArrow = (ImageView) relHeadTitle.findViewById(R.id.imgarrow);
		photoList = (ListView) findViewById(R.id.photolistview);
		tvAddPhoto = (TextView) findViewById(R.id.tvaddphoto);
		relFinish = (RelativeLayout) findViewById(R.id.relfinish);
		tvFinish = (TextView) findViewById(R.id.tvmovephotofinish);
		tvPhotoNumber = (TextView) findViewById(R.id.tvphotonumber);

		// The page opens in browse mode, with arrow, finish bar and counter hidden until
		// changeState(0).
		imgArrow.setVisibility(View.GONE);

		relFinish.setVisibility(View.GONE);
		tvFinish.setVisibility(View.GONE);
		tvPhotoNumber.setVisibility(View.GONE);

		tvAddPhoto.setOnClickListener(this);
		tvCancelAddPhoto.setOnClickListener(this);
		tvFinish.setOnClickListener(this);

		// Concatenating with an empty string shows the text null when the folderName extra is
		// absent.
		tvTitle.setText("" + folderName);

		tvTitle.setOnClickListener(this);
		imgArrow.setOnClickListener(this);

		// Both loads start 100 ms later on the main thread's Handler; each AsyncTask then runs its
		// query off the UI thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new LoadAlbumTask().execute("");
				new LoadPhotosTask().execute("");
			}
		}, 100);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the title, the arrow or the add button all enter edit mode the same way, which
		// also opens the album popup.
		case R.id.tvtitle:
			operateState = 1;
			isEditable = true;// 可编辑
			changeState(0);
			break;
		case R.id.tvcanceladdphoto:
			// In edit mode cancel clears the count and returns to browse mode; in browse mode it
			// closes the page.
			if (isEditable) {
				selectedNumber = 0;
				tvPhotoNumber.setText("" + selectedNumber);
				isEditable = false;// 不可编辑
				operateState = 0;
				changeState(1);
			} else {
				finish();
			}
			break;
		case R.id.imgarrow:
			operateState = 1;
			isEditable = true;// 可编辑
			changeState(0);
			break;
		case R.id.tvaddphoto:
			operateState = 1;
			isEditable = true;// 可编辑
			changeState(0);
			break;
		case R.id.tvmovephotofinish:
			// getPhotoId must fill ids before MovePhotosTask starts, because its onPreExecute
			// copies ids into the request.
			if (selectedNumber == 0) {
				Toast.makeText(this, "您尚未选中任何照片", Toast.LENGTH_SHORT).show();
				return;
			}
			getPhotoId();
			new MovePhotosTask().execute("");
			break;
		}
	}

	/**
	 * 改变UI
	 * 
	 * @param state
	 */

	private void changeState(int state) {
		// State 0 enters edit mode: it hides the add button, shows arrow, finish bar and counter,
		// and opens an AlbumSelectPopWindow under the header with this activity as its listener.
		// Any other state restores browse mode.
		if (state == 0) {// 编辑模式
			tvAddPhoto.setVisibility(View.GONE);
			imgArrow.setVisibility(View.VISIBLE);

			relFinish.setVisibility(View.VISIBLE);
			tvFinish.setVisibility(View.VISIBLE);
			tvPhotoNumber.setVisibility(View.VISIBLE);

			AlbumSelectPopWindow albumPop = new AlbumSelectPopWindow(
					SeeAlbumDetailAty.this);
			albumPop.setActionListener(SeeAlbumDetailAty.this);
			albumPop.showAsDropDown(relHeadTitle);
		} else {
			tvAddPhoto.setVisibility(View.VISIBLE);
			imgArrow.setVisibility(View.GONE);

			relFinish.setVisibility(View.GONE);
			tvFinish.setVisibility(View.GONE);
			tvPhotoNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the result in constaResult and rebuilds mReDateList from it; e.g. two publishers, each
	 * with one date of three locations, give six entries.
	 */
	private void getRetDateList(Ret mRet) {
		constaResult = null;
		constaResult = mRet.result;
		mReDateList.clear();
		for (RetPublisher retP : constaResult.list) {
			for (RetDate retD : retP.list) {
				for (RetLocation retLoc : retD.list) {
					mReDateList.add(retLoc);
				}
			}
		}

	}

	/**
	 * 选择发布者，供用户进行选择
	 */
	private void selectPublisher() {
		// Rebuilt on each load with one name per publisher, so publisherArr[0] is the first
		// publisher of the response.
		publisherArr = null;
		publisherArr = new String[constaResult.list.size()];
		for (int i = 0; i < constaResult.list.size(); i++)
			publisherArr[i] = constaResult.list.get(i).publisher;
	}

	/**
	 * 根据用户选择的发布者 来进行数据的筛选
	 * 
	 * @param publisher
	 *            用户所选择的发布人
	 */
	private void selectPublisherPhotos(String publisher) {
		// Both lists are rebuilt together so index i stays aligned: for a publisher with locations
		// of 3 and 5 photos, mImages gets two beans whose tag lists hold 3 and 5 zeros.
		mImages.clear();
		tmpRetLocList.clear();// 清理临时保存上次发布人的信息
		for (RetPublisher retP : constaResult.list) {
			if (publisher.equals(retP.publisher)) {// 如果发布人相同的话，那么就加入到具体的某一项当中
				for (RetDate retD : retP.list) {// 具体日期的项
					for (RetLocation retLoc : retD.list) {// 具体日期当中的地点
						tmpRetLocList.add(retLoc);// 把相同发布者的具体地点项，放进ArrayList中
						ListViewItemBean itemBean = new ListViewItemBean();
						for (int i = 0; i < retLoc.list.size(); i++) {
							itemBean.mKindTag.add(i, 0);// 是否 展开缩起
							itemBean.mSelTag.add(i, 0);// 是否选中项（未编辑的情况下默认为未选中）
							itemBean.mUploadTag.add(i, 0);// 是否上传类型（默认为未上传）
						}
						mImages.add(itemBean);
					}
				}
			}
		}
		mImages.get(0).mKindTag.set(0, 0);
	}

	/**
	 * 通过上层过滤出来的数据列表 初始化ListView相关的适配器等内容
	 */
	private void initPhotosListViewAdapter() {
		// With no rows the method returns and leaves the previous adapter and choiceItem in place.
		if (tmpRetLocList.size() < 1)
			return;
		// 初始化选择项，默认创建数
		choiceItem = new int[tmpRetLocList.size()];
		// The new adapter opens the list at its top row.
		tempFirstVisibleItem = 0;
		// Only the first row starts flagged, matching the list opening at row 0.
		for (int i = 0; i < tmpRetLocList.size(); i++) {
			if (i == 0)
				choiceItem[i] = 1;
			else
				choiceItem[i] = 0;
		}

		mAdapter = new AlbumDetailListViewAdapter(SeeAlbumDetailAty.this,
				tmpRetLocList, mImages);
		photoList.setAdapter(mAdapter);

		photoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(SeeAlbumDetailAty.this,
						"pressed item of " + position, Toast.LENGTH_SHORT).show();
			}
		});

		photoList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Runs on every scroll callback but acts only when the top row changes; e.g.
				// moving from row 0 to row 2 sets choiceItem[2] to 1, clears choiceItem[0],
				// records 2 and redraws through the adapter.
				if (tempFirstVisibleItem != firstVisibleItem) {
					choiceItem[firstVisibleItem] = 1;
					if (choiceItem[tempFirstVisibleItem] == 1)// 说明已经展开过
					{
						choiceItem[tempFirstVisibleItem] = 0;
					}
					tempFirstVisibleItem = firstVisibleItem;
					mAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	private String getPhotoId() {
		// Walks every row and photo; a mSelTag value of 2 counts as selected, and the photo at the
		// same indexes in tmpRetLocList supplies its resource id. Selected ids 12 and 35 give
		// "12,35"; no selection leaves ids null.
		ids = null;
		for (int i = 0; i < mImages.size(); i++) {
			for (int j = 0; j < mImages.get(i).mSelTag.size(); j++) {
				if (mImages.get(i).mSelTag.get(j) == 2) {
					// The first id starts the string; later ids are appended after a comma.
					if (ids == null || ids.equals("") || ids.equals(" ")) {
						ids = String.valueOf(tmpRetLocList.get(i).list.get(j)
								.resource.id);
					} else {
						ids += "," + tmpRetLocList.get(i).list.get(j).resource.id;
					}
				}
			}
		}
		Log.e("getPhotoId()===>>>", "ids ==" + ids);
		return ids;
	}

	@Override
	public void getPhotoList(int state) {
		// This activity is the popup's action listener; a GETPHOTOLIST_REQUEST state reloads the
		// photo list for the current albumId.
		if (state == GETPHOTOLIST_REQUEST) {
			new LoadPhotosTask().execute("");
		}
	}

	class LoadPhotosTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading window is anchored at the title and dismissed in onPostExecute whatever
			// the outcome.
			LoadingWindow.showLoadWindow(SeeAlbumDetailAty.this, tvTitle);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Any exception leaves result null, which onPostExecute reports as a failed load.
				result = HttpGetUtils.queryAllPhotosOfAlbum(SeeAlbumDetailAty.this, albumId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LoadingWindow.dismissWindow(tvTitle);
			if (result != null) {
				try {
					Ret mRet = JSON.parseObject(result, Ret.class);
					// A code other than "0000" ends the load without a message and leaves the
					// current list on screen.
					if (mRet.code.equals("0000")) {
						if (mRet.result == null || mRet.result.list == null
								|| mRet.result.list.size() <= 0) {
							Toast.makeText(SeeAlbumDetailAty.this, "没有获取到照片信息", Toast.LENGTH_SHORT).show();
							// Clearing the adapter reference marks that no photo list is currently
							// loaded; its scroll listener goes with it.
							mAdapter = null;
							photoList.setOnScrollListener(null);
							return;
						} else {
							Log.e("LoadPhotosTask == >>>", "result == >>>"
									+ mRet.result.list.size());
							// Order matters: getRetDateList sets constaResult, selectPublisher
							// reads it to build publisherArr, selectPublisherPhotos fills
							// tmpRetLocList and mImages, and only then can the adapter be built.
							getRetDateList(mRet);
							selectPublisher();
							// 发布者选择框以及信息的获取，默认显示第一个发布人的日期信息
							selectPublisherPhotos(publisherArr[0]);
							initPhotosListViewAdapter();
						}
					}
				} catch (Exception e) {
					// A parse failure or any exception in the steps above lands here and shows the
					// failure toast.
					e.printStackTrace();
					Toast.makeText(SeeAlbumDetailAty.this, "获取照片列表失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SeeAlbumDetailAty.this, "获取照片列表失败", Toast.LENGTH_SHORT).show();
				mAdapter = null;
				photoList.setOnScrollListener(null);
			}
		}
	}

	/**
	 * 复制照片到另一个相册当中
	 */
	class MovePhotosTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingWindow.showLoadWindow(SeeAlbumDetailAty.this, relHeadTitle);
			// onPreExecute runs on the UI thread before doInBackground, so the parameters are
			// rebuilt here; the "" + prefix turns a null value into the text null.
			copyPhotos.clear();
			copyPhotos.add(new BasicNameValuePair("originAlbumId", ""
					+ originAlbumId));
			copyPhotos.add(new BasicNameValuePair("targetAlbumId", ""
					+ targetAlbumId));
			copyPhotos.add(new BasicNameValuePair("ids", "" + ids));
			Log.e("onPreExecute() == >>>", "ids == >>>" + ids);
			Log.e("onPreExecute() == >>>", "<<< == copyPhotos === >>>"
					+ copyPhotos + "<< == originAlbumId ===>>>" + originAlbumId
					+ "<< == targetAlbumId === >>>" + targetAlbumId);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// An exception leaves result null, reported as a failed copy.
				result = HttpPostUtils.copyPhotosFromAlbum(
						SeeAlbumDetailAty.this, copyPhotos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LoadingWindow.dismissWindow(relHeadTitle);
			if (result != null) {
				try {
					JSONObject obj1 = new JSONObject(result);
					String code = obj1.getString("code");
					// Only code "0000" counts as success; a reply that is not JSON or lacks a code
					// throws and is only logged.
					if (code.equals("0000")) {
						Toast.makeText(SeeAlbumDetailAty.this, "复制成功", Toast.LENGTH_SHORT)
								.show();
						operateState = 0;
						isEditable = false;
						// The reload rebuilds every row unselected, so the count starts again.
						selectedNumber = 0;
						tvPhotoNumber.setText("" + selectedNumber);
						// The reload then lists the target album's photos, and the view returns to
						// browse mode.
						albumId = targetAlbumId;
						new LoadPhotosTask().execute("");
						isEditable = false;// 不可编辑
						operateState = 0;
						changeState(1);
					} else {
						Toast.makeText(SeeAlbumDetailAty.this, "复制失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(SeeAlbumDetailAty.this, "复制失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class LoadAlbumTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Same query as LoadPhotosTask, read here as a flat list of photos.
				result = HttpGetUtils.queryAllPhotosOfAlbum(SeeAlbumDetailAty.this, albumId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.e("onPostExecute == >>>", "result == >>>" + result);
				try {
					// result.list is read as an array of photo objects; each becomes a map with
					// the photo fields plus the nested resource and folder fields. A missing key
					// throws, stops the loop, and keeps the maps added so far.
					JSONObject obj = new JSONObject(result);
					String tempResult = obj.getString("code");
					if ("0000".equals(tempResult)) {
						JSONObject obj1 = new JSONObject(obj
								.getString("result"));
						JSONArray mArr = new JSONArray(obj1.getString("list"));
						// Cleared only after code, result and list have parsed, so an earlier
						// parse failure keeps the previous records.
						mAlbumList.clear();
						for (int i = 0; i < mArr.length(); i++) {
							JSONObject obj2 = mArr.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("photoid", obj2.getString("id"));
							map.put("photoName", obj2.getString("photoName"));
							map.put("shootTime", obj2.getString("shootTime"));
							map.put("width", obj2.getString("width"));
							map.put("height", obj2.getString("height"));

							JSONObject tempObj = new JSONObject(
									obj2.getString("resource"));
							map.put("photoUniqId", tempObj.getString("id"));
							map.put("bbCode", tempObj.getString("bbCode"));
							map.put("type", tempObj.getString("type"));
							map.put("suffix", tempObj.getString("suffix"));

							JSONObject tempObj1 = new JSONObject(
									obj2.getString("folder"));
							map.put("folderId", tempObj1.getString("id"));
							map.put("folderName",
									tempObj1.getString("folderName"));

							mAlbumList.add(map);
						}
					} else {
						Toast.makeText(SeeAlbumDetailAty.this, "获取照片列表失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				Toast.makeText(SeeAlbumDetailAty.this, "没有获取到该相册的照片", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 统计已选中的照片数量并显示
	 */
	public static void selectedAmount() {
		// Recounts from the adapter's itemBean list rather than mImages, counting tags equal to 2,
		// and writes the total into the shared counter view.
		selectedNumber = 0;
		for (int i = 0; i < AlbumDetailListViewAdapter.itemBean.size(); i++) {
			for (int j = 0; j < AlbumDetailListViewAdapter.itemBean.get(i).mSelTag
					.size(); j++) {
				if (AlbumDetailListViewAdapter.itemBean.get(i).mSelTag.get(j) == 2) {
					selectedNumber++;
				}
			}
		}
		tvPhotoNumber.setText("" + selectedNumber);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves edit mode, restores the browse layout and closes the page; every key, back
		// included, is then passed on to the default handling.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			if (isEditable) {
				isEditable = false;
			}
			operateState = 0;
			changeState(1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
