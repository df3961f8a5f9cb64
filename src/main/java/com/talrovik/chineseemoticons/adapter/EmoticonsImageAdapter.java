/*
 * Supplies the six emoticon drawables to the emoticons grid, one ImageView per cell. getView hands
 * each position's drawable to newImageView, which reuses a recycled ImageView when the grid offers
 * one and sizes it to the column; StickersImageAdapter builds its cells through the same method.
 */
package com.talrovik.chineseemoticons.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talrovik.chineseemoticons.activities.R;

/**
 * Shows each of the app's emoticon images in the emoticons grid.
 */
public class EmoticonsImageAdapter extends BaseAdapter {

	/**
	 * Array order is grid order, and a position indexes it directly, so getCount is 6.
	 */
	private static final int[] EMOTICONS = { R.drawable.emoticon_1, R.drawable.emoticon_2, R.drawable.emoticon_3,
			R.drawable.emoticon_4, R.drawable.emoticon_5, R.drawable.emoticon_6 };

	private Context mContext;

	public EmoticonsImageAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return EMOTICONS.length;
	}

	@Override
	public Object getItem(int position) {
		return EMOTICONS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return newImageView(mContext, convertView, EMOTICONS[position]);
	}

	/**
	 * A grid cell as wide as the column, keeping the image's proportions.
	 */
	static ImageView newImageView(Context context, View convertView, int drawableId) {
		// A recycled view that is not an ImageView is dropped and a new ImageView is made.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
				GridView.LayoutParams.WRAP_CONTENT));
		// With MATCH_PARENT width and WRAP_CONTENT height, the height follows the image's aspect
		// ratio: a 2:1 image in a 160 px column is about 80 px tall.
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(drawableId);
		return imageView;
	}
}
