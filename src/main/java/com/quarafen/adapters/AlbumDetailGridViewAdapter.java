/*
 * Supplies the cells of one photo grid nested in a row of the album-detail list. The cell count
 * and each cell's flags come from the ListViewItemBean at this row's position in
 * AlbumDetailListViewAdapter's static itemBean list. The thumbnail urls come from the RetLocation
 * passed in. Each cell shows a rounded thumbnail, a kind badge, a not-uploaded badge and a
 * selection tag with an overlay, each chosen from the flag values. The selection methods write
 * into that shared static list and then refresh this grid.
 */
package com.quarafen.adapters;

import android.content.Context;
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

public class AlbumDetailGridViewAdapter extends BaseAdapter {

	private DisplayImageOptions options;
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Bean for this row, fetched once in the constructor; mKindTag, mUploadTag and mSelTag are all
	 * read at the same cell index.
	 */
	ListViewItemBean mItemBean;
	int mPosition;
	/**
	 * Holder of the cell bound most recently; it is only meaningful inside a single getView call.
	 */
	ViewHolder mHolder = null;
	AlbumAty.RetPublisher.RetDate.RetLocation retLoc;

	public AlbumDetailGridViewAdapter(Context context, int position,
			AlbumAty.RetPublisher.RetDate.RetLocation mRetLoc) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// position must be a valid index into the static itemBean list, or get throws
		// IndexOutOfBoundsException.
		mItemBean = AlbumDetailListViewAdapter.itemBean.get(position);
		mPosition = position;
		retLoc = mRetLoc;
		// Loading, empty-url and failed states all show R.drawable.first; images are cached in
		// memory and on disk and drawn with rounded corners.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.first).showImageForEmptyUri(R.drawable.first)
		.showImageOnFail(R.drawable.first).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
		.build();
	}

	@Override
	public int getCount() {
		// The number of kind flags sets the cell count, so mUploadTag, mSelTag and retLoc.list
		// must hold at least as many entries.
		return mItemBean.mKindTag.size();
	}

	@Override
	public Integer getItem(int arg0) {
		// The item is the cell's kind flag, not a photo object.
		return mItemBean.mKindTag.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate and look up the child views only for a new cell; a recycled cell reuses the
		// holder stored in its tag.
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
		
		// Each link is checked for null before the url is read, and any missing link falls back to
		// the placeholder background; position must still lie within retLoc.list.
		if (retLoc != null && retLoc.list != null && 
				retLoc.list.get(position) != null && 
				retLoc.list.get(position).smallPhoto != null &&
				retLoc.list.get(position).smallPhoto.resource != null &&
				retLoc.list.get(position).smallPhoto.resource.url != null
				) {
			ImageLoader.getInstance().displayImage(retLoc.list.get(position).smallPhoto.resource.url+"", mHolder.imgbg, options);
		} else {
			mHolder.imgbg.setBackgroundResource(R.drawable.first);
		}

		// A kind flag of 1 shows the badge; any other value hides it.
		if (mItemBean.mKindTag.get(position) == 1) {
			mHolder.imgkind.setVisibility(View.VISIBLE);
		} else {
			mHolder.imgkind.setVisibility(View.GONE);
		}
		
		// An upload flag of 1 shows the not-uploaded marker.
		if (mItemBean.mUploadTag.get(position) == 1) {
			mHolder.imgNoUpload.setVisibility(View.VISIBLE);
		} else {
			mHolder.imgNoUpload.setVisibility(View.GONE);
		}
		
		// Selection flag 1 shows the unselected tag with no overlay, and 2 shows the selected tag
		// under the overlay. Any other value, such as 0 outside edit mode, hides both.
		if (mItemBean.mSelTag.get(position) == 1) {
			mHolder.imgMengBan.setVisibility(View.GONE);
			mHolder.imgSel.setVisibility(View.VISIBLE);
			mHolder.imgSel.setBackgroundResource(R.drawable.photo_normal_tag);
		} else if (mItemBean.mSelTag.get(position) == 2){
			mHolder.imgMengBan.setVisibility(View.VISIBLE);
			mHolder.imgSel.setVisibility(View.VISIBLE);
			mHolder.imgSel.setBackgroundResource(R.drawable.photo_selected_tag);
		} else {
			mHolder.imgMengBan.setVisibility(View.GONE);
			mHolder.imgSel.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * mpos is the row index in the static list and pos is the cell index within that row.
	 */
	public void changeSelectedState(int mpos, int pos, int value) {
		AlbumDetailListViewAdapter.itemBean.get(mpos).mSelTag.set(pos, value);
		notifyDataSetChanged();
	}
	public int getSelectedState(int mpost, int pos) {
	       return AlbumDetailListViewAdapter.itemBean.get(mpost).mSelTag.get(pos);
	   }

	/**
	 * Every 0 flag in every row of the static list becomes 1, while 2 stays, so selections
	 * survive; for example, row flags [0,2,0] become [1,2,1].
	 */
	public void changeSelectedStateEditable() {
		for(int i=0;i<AlbumDetailListViewAdapter.itemBean.size(); i++){
			for(int j=0; j < AlbumDetailListViewAdapter.itemBean.get(i).mSelTag.size(); j++){
				if (AlbumDetailListViewAdapter.itemBean.get(i).mSelTag.get(j) == 0) {
					AlbumDetailListViewAdapter.itemBean.get(i).mSelTag.set(j, 1);
				}
			}
		}
			
		notifyDataSetChanged();
	}
	
	
	/**
	 * Only this adapter's row is reset, and every flag, including 2, becomes 0, so its tags and
	 * overlays disappear.
	 */
	public void changeSelectedStateUnEditable() {
		for (int i = 0; i < AlbumDetailListViewAdapter.itemBean.get(mPosition).mSelTag.size(); ++i) {
			AlbumDetailListViewAdapter.itemBean.get(mPosition).mSelTag.set(i, 0);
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
