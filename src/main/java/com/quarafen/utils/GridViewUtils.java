/*
 * Sets a grid's height so all its rows fit without scrolling. The height is the row count times
 * the measured height of the first item, plus the spacing between rows.
 */
package com.quarafen.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class GridViewUtils {

	/**
	 * 按条目数与列数计算不滚动的 GridView 的高度，使一行列表项中的所有照片都显示出来
	 */
	public static void updateGridViewLayoutParams(GridView gridView, int columns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		gridView.setNumColumns(columns);
		// Ceiling division: 7 items in 3 columns gives (7+2)/3 = 3 rows. An empty adapter gives 0
		// rows and a height of 0.
		int rows = (adapter.getCount() + columns - 1) / columns;
		int height = 0;
		if (rows > 0) {
			// Only item 0 is measured, so every item is taken to be as tall as the first.
			View item = adapter.getView(0, null, gridView);
			ViewGroup.LayoutParams itemParams = item.getLayoutParams();
			int heightSpec = itemParams != null && itemParams.height > 0
					? View.MeasureSpec.makeMeasureSpec(itemParams.height, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.UNSPECIFIED;
			item.measure(View.MeasureSpec.UNSPECIFIED, heightSpec);
			// Example: items 100 px tall with 10 px spacing over 3 rows give 100*3 + 10*2 = 320.
			height = item.getMeasuredHeight() * rows + gridView.getVerticalSpacing() * (rows - 1);
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = height;
		gridView.setLayoutParams(params);
	}
}
