/*
 * Shows the sticker drawables in a three-column grid and reports the tapped one back to the
 * caller. The anonymous adapter serves the stickers array by position and reuses a recycled
 * ImageView when the grid offers one. The click listener writes the tapped position to the static
 * selectedPosition, sets RESULT_OK and finishes. A caller that receives RESULT_OK finds the chosen
 * index in selectedPosition.
 */
package com.velradex.flower.photoframes.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velradex.flower.photoframes.R;

/**
 * Grid of the 45 stickers, in the order of the editors' stickerResIds. A tap stores the position
 * in selectedPosition and returns RESULT_OK.
 */
public class StickersActivity extends Activity {

	/**
	 * Static, so the result travels without Intent extras. It keeps the last tapped index (0 to
	 * 44) for the whole process and is not reset when nothing is chosen. On back, for example, the
	 * result code stays the default RESULT_CANCELED and this holds the previous value.
	 */
	public static int selectedPosition;

	/**
	 * The array order defines the returned index: position 0 is sticker1 and position 44 is
	 * sticker45.
	 */
	private final int[] stickers = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3,
			R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7,
			R.drawable.sticker8, R.drawable.sticker9, R.drawable.sticker10, R.drawable.sticker11,
			R.drawable.sticker12, R.drawable.sticker13, R.drawable.sticker14, R.drawable.sticker15,
			R.drawable.sticker16, R.drawable.sticker17, R.drawable.sticker18, R.drawable.sticker19,
			R.drawable.sticker20, R.drawable.sticker21, R.drawable.sticker22, R.drawable.sticker23,
			R.drawable.sticker24, R.drawable.sticker25, R.drawable.sticker26, R.drawable.sticker27,
			R.drawable.sticker28, R.drawable.sticker29, R.drawable.sticker30, R.drawable.sticker31,
			R.drawable.sticker32, R.drawable.sticker33, R.drawable.sticker34, R.drawable.sticker35,
			R.drawable.sticker36, R.drawable.sticker37, R.drawable.sticker38, R.drawable.sticker39,
			R.drawable.sticker40, R.drawable.sticker41, R.drawable.sticker42, R.drawable.sticker43,
			R.drawable.sticker44, R.drawable.sticker45};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return stickers.length;
			}

			@Override
			public Object getItem(int position) {
				return stickers[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view is reused as is and only its image is replaced, so any other
				// per-position setting added here must be set on every call.
				ImageView image = convertView != null ? (ImageView) convertView : new ImageView(StickersActivity.this);
				image.setImageResource(stickers[position]);
				return image;
			}
		});
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				// The result must be set before finish so that the code reaches the caller.
				setResult(RESULT_OK);
				finish();
			}
		});
		setContentView(grid);
	}
}
