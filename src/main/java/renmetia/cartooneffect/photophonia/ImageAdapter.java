/*
 * Supplies a grid with one square image cell for each drawable resource id in the given array.
 * When the grid hands back a recycled cell, only its picture is changed.
 */
package renmetia.cartooneffect.photophonia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Adapter for the effect grid: one thumbnail a cell.
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private int[] thumbnailIds;

	public ImageAdapter(Context context, int[] thumbnailIds) {
		this.context = context;
		this.thumbnailIds = thumbnailIds;
	}

	@Override
	public int getCount() {
		return thumbnailIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id itself, boxed; the position doubles as the item id.
		return thumbnailIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView thumbnail = (ImageView) convertView;
		if (thumbnail == null) {
			// 64 density-independent pixels turned into pixels, so at density 2.0 each cell is 128
			// by 128.
			int size = (int) (64 * context.getResources().getDisplayMetrics().density);
			thumbnail = new ImageView(context);
			thumbnail.setLayoutParams(new AbsListView.LayoutParams(size, size));
			thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		thumbnail.setImageResource(thumbnailIds[position]);
		return thumbnail;
	}
}
