/*
 * Supplies the cells of a photo grid nested in a row of MyListViewAdapter. The cell count and
 * flags come from that adapter's static itemBean list at this row's position. The thumbnails come
 * from the RetLocation passed in. Cells show a rounded thumbnail, kind and not-uploaded badges,
 * and a selection tag with an overlay. Selection changes are written into the shared static list
 * before the grid is refreshed.
 */
package com.quarafen.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quarafen.listgrid.beans.ListViewItemBean;
import com.quarafen.main.AlbumAty;
import com.quarafen.main.R;
import com.quarafen.views.CircleImageView;

public class MyGridViewAdapter extends BaseAdapter {

	private DisplayImageOptions options;
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Bean for this row, read once in the constructor; its three flag lists are indexed by cell
	 * position.
	 */
	ListViewItemBean mItemBean;
	int mPosition;
	ViewHolder mHolder = null;
	AlbumAty.RetPublisher.RetDate.RetLocation retLoc;

	public MyGridViewAdapter(Context context, int position,
			AlbumAty.RetPublisher.RetDate.RetLocation mRetLoc) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// position must be a valid index into MyListViewAdapter.itemBean.
		mItemBean = MyListViewAdapter.itemBean.get(position);
		mPosition = position;
		retLoc = mRetLoc;

		// The constructor dereferences retLoc and retLoc.list directly for logging, so both must
		// be non-null here even though getView checks them.
		Log.e("MyGridViewAdapter == >>>", "retLoc.list.size() == >>>" + retLoc.list.size());

		for (int i = 0; i < retLoc.list.size(); ++i) {
			Log.e("MyGridViewAdapter == >>>", "" + retLoc.list.get(i).photoName);
		}

		// Logs every kind flag so it can be compared with the photo names logged just above.
		for (int i = 0; i < mItemBean.mKindTag.size(); ++i) {
			Log.e("MyGridViewAdapter == >>>", "mItemBean.mKindTag.get("+i+")" + String.valueOf(mItemBean.mKindTag.get(i)));
		}
		
		// Placeholder R.drawable.first covers loading, empty and failed images; results are cached
		// in memory and on disk with rounded corners.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.first).showImageForEmptyUri(R.drawable.first)
		.showImageOnFail(R.drawable.first).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
		.build();
	}

	@Override
	public int getCount() {
		// The cell count is the number of kind flags, and the other flag lists and retLoc.list are
		// indexed by the same position.
		return mItemBean.mKindTag.size();
	}

	@Override
	public Integer getItem(int arg0) {
		// Returns the kind flag for the cell rather than photo data.
		return mItemBean.mKindTag.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Logs each bind position.
		Log.e("MyGridViewAdapter === >>>", "position == >>>"+position);
		
		// A new cell is inflated and its holder stored in the tag; a recycled cell takes its
		// holder back from the tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gridview_item_layout,
					parent, false);
			mHolder.imgbg = (CircleImageView) convertView
					.findViewById(R.id.my_img);
			mHolder.imgkind = (ImageView) convertView
					.findViewById(R.id.my_imgkind);
			mHolder.imgMengBan = (ImageView) convertView
					.findViewById(R.id.my_imgmengban);
			mHolder.imgSel = (ImageView) convertView
					.findViewById(R.id.my_imgselstate);
			mHolder.imgNoUpload = (ImageView) convertView
					.findViewById(R.id.my_imguploadstate);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// The url is used only when every link from retLoc down to the resource is non-null;
		// position must still be within retLoc.list.
		if (retLoc != null && retLoc.list != null && 
				retLoc.list.get(position) != null && 
				retLoc.list.get(position).smallPhoto != null &&
				retLoc.list.get(position).smallPhoto.resource != null &&
				retLoc.list.get(position).smallPhoto.resource.url != null
				) {
			ImageLoader.getInstance().displayImage(retLoc.list.get(position).smallPhoto.resource.url+"", mHolder.imgbg, options);
		} else {
			// An empty address cancels a load still pending for a recycled view and shows the
			// placeholder instead of the previous photo.
			ImageLoader.getInstance().displayImage(null, mHolder.imgbg, options);
			// The placeholder is also set as the background, behind the cleared image.
			mHolder.imgbg.setBackgroundResource(R.drawable.first);
		}

		// Kind flag 1 shows the badge; other values hide it.
		if (mItemBean.mKindTag.get(position) == 1) {
			mHolder.imgkind.setVisibility(View.VISIBLE);
		} else {
			mHolder.imgkind.setVisibility(View.GONE);
		}
		
		// Upload flag 1 shows the not-uploaded marker.
		if (mItemBean.mUploadTag.get(position) == 1) {
			mHolder.imgNoUpload.setVisibility(View.VISIBLE);
		} else {
			mHolder.imgNoUpload.setVisibility(View.GONE);
		}
		
		// Flag 1 shows the unselected tag without an overlay, and 2 shows the selected tag plus
		// the overlay. Any other value hides both.
		if (mItemBean.mSelTag.get(position) == 1) {
			mHolder.imgMengBan.setVisibility(View.GONE);
			mHolder.imgSel.setVisibility(View.VISIBLE);
			mHolder.imgSel.setBackgroundResource(R.drawable.icon_photonoselected_bg);
		} else if (mItemBean.mSelTag.get(position) == 2){
			mHolder.imgMengBan.setVisibility(View.VISIBLE);
			mHolder.imgSel.setVisibility(View.VISIBLE);
			mHolder.imgSel.setBackgroundResource(R.drawable.icon_photoselected_bg);
		} else {
			mHolder.imgMengBan.setVisibility(View.GONE);
			mHolder.imgSel.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Writes the flag at row mpos, cell pos in the static list, then redraws this grid.
	 */
	public void changeSelectedState(int mpos, int pos, int value) {
		MyListViewAdapter.itemBean.get(mpos).mSelTag.set(pos, value);
		notifyDataSetChanged();
	}
	/**
	 * Reads the flag at row mpost, cell pos from the static list.
	 */
	public int getSelectedState(int mpost, int pos) {
	       return MyListViewAdapter.itemBean.get(mpost).mSelTag.get(pos);
	   }

	/**
	 * Turns every 0 flag into 1 in all rows while leaving 2 as it is; for example, [0,2] becomes
	 * [1,2].
	 */
	public void changeSelectedStateEditable() {
		for(int i=0;i<MyListViewAdapter.itemBean.size(); i++){
			for(int j=0; j < MyListViewAdapter.itemBean.get(i).mSelTag.size(); j++){
				if (MyListViewAdapter.itemBean.get(i).mSelTag.get(j) == 0) {
					MyListViewAdapter.itemBean.get(i).mSelTag.set(j, 1);
				}
			}
		}
			
		notifyDataSetChanged();
	}
	
	
	/**
	 * Clears every flag in this adapter's row to 0, dropping any selections there.
	 */
	public void changeSelectedStateUnEditable() {
		for (int i = 0; i < MyListViewAdapter.itemBean.get(mPosition).mSelTag.size(); ++i) {
			MyListViewAdapter.itemBean.get(mPosition).mSelTag.set(i, 0);
		}
		notifyDataSetChanged();
	}
	
	static final class ViewHolder {
		CircleImageView imgbg;		
		ImageView imgkind;
		ImageView imgNoUpload;
		ImageView imgMengBan;
		ImageView imgSel;
	}

}
