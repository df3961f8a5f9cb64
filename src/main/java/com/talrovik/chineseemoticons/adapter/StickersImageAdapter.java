package com.talrovik.chineseemoticons.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrovik.chineseemoticons.activities.R;
import com.talrovik.chineseemoticons.dbutil.DBConstants.PURCHASE_STATE;
import com.talrovik.chineseemoticons.dbutil.SaveRetrivePurchaseStatus;

/**
 * Shows the stickers in the stickers grid. The purchase status is read once here, so an adapter
 * made before the purchase keeps the stickers locked: dimmed, and a tap asks the listener to start
 * the purchase.
 */
public class StickersImageAdapter extends BaseAdapter {

	public interface IMyStickerCallbackListener {
		void onDisabledStickerTap();
	}

	private static final int[] STICKERS = { R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3,
			R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6 };

	private static final float LOCKED_ALPHA = 0.35f;

	private Context mContext;
	private IMyStickerCallbackListener mListener;
	private boolean mLocked;

	public StickersImageAdapter(Context context, IMyStickerCallbackListener listener) {
		mContext = context;
		mListener = listener;
		mLocked = !SaveRetrivePurchaseStatus.getPurchasedStatus(PURCHASE_STATE.REMOVE_ADS);
	}

	@Override
	public int getCount() {
		return STICKERS.length;
	}

	@Override
	public Object getItem(int position) {
		return STICKERS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = EmoticonsImageAdapter.newImageView(mContext, convertView, STICKERS[position]);
		if (mLocked) {
			imageView.setAlpha(LOCKED_ALPHA);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onDisabledStickerTap();
				}
			});
		}
		return imageView;
	}
}
