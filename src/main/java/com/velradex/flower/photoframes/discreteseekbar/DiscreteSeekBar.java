/*
 * Installs its own change listener in every constructor and forwards each user-made progress
 * change to an optional NumericTransformer. Changes set from code are ignored. Because init claims
 * the SeekBar's single change listener, a later setOnSeekBarChangeListener call replaces it and
 * the forwarding stops.
 */
package com.velradex.flower.photoframes.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that passes every progress change made by the user to a NumericTransformer.
 */
public class DiscreteSeekBar extends SeekBar {

	/**
	 * Receives the progress each time the user moves the bar.
	 */
	public static abstract class NumericTransformer {
		/**
		 * The seek bar discards the returned int; only the call itself has an effect.
		 */
		public abstract int transform(int value);
	}

	private NumericTransformer numericTransformer;

	public DiscreteSeekBar(Context context) {
		super(context);
		init();
	}

	public DiscreteSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser filters out setProgress calls made from code. A null transformer means
				// the change is simply dropped.
				if (fromUser && numericTransformer != null) {
					numericTransformer.transform(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	public void setNumericTransformer(NumericTransformer transformer) {
		numericTransformer = transformer;
	}
}
