/*
 * A live wallpaper service whose engine keeps repainting a black canvas with a background image,
 * held in the shared AppConstants.background. The image is loaded from the path in the
 * "bgImagePref" preference. Handler message 0 drives the loop: each drawFrame posts the next
 * message 50 ms after it posts the canvas, and visibility changes start or cancel that message.
 * The surface size is kept in static fields that scaleToScreen reads, and home-screen offsets
 * shift the image across the screen.
 */
package com.velradex.flower.photoframes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class SunsetClock extends WallpaperService
{

	private WallpaperEngine engine;
	/**
	 * Width and height are set when the surface is created, and the height is refreshed on every
	 * frame. scaleToScreen and onOffsetsChanged read them.
	 */
	static int screenWidth;
	static int screenHeight;

	static Context appContext;

	@Override
	public void onCreate()
	{
		super.onCreate();
		appContext = getApplicationContext();

	}

	@Override
	public Engine onCreateEngine()
	{
		engine = new WallpaperEngine();

		return engine;
	}

	@Override
	public void onDestroy()
	{
		engine = null;
		super.onDestroy();
	}

	class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener
	{

		private boolean visible = true;
		private int delay;
		private String bgImagePath;

		private float offsetX;
		private float offsetY;
		private int bgX;
		private int bgY;

		/**
		 * Message 0 draws one frame and drawFrame queues it again. The loop runs until the message
		 * is removed, the engine is hidden, or a canvas can't be locked.
		 */
		private Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 0:
					try
					{
						drawFrame();
					} catch (NullPointerException e)
					{
						e.printStackTrace();
					}
					break;
				}
			}
		};

		WallpaperEngine()
		{
			super();

			// Milliseconds between frames, which is about 20 frames per second.
			delay = 50;

			setTouchEventsEnabled(true);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SunsetClock.this);
			prefs.registerOnSharedPreferenceChangeListener(this);

			// With no stored path, the shared background keeps whatever it already held, which may
			// be null.
			bgImagePath = prefs.getString("bgImagePref", null);
			if (bgImagePath != null)
			{
				try
				{
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 1;

					AppConstants.background = BitmapFactory.decodeFile(bgImagePath, opts);
				} catch (OutOfMemoryError e)
				{
					e.printStackTrace();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			super.onVisibilityChanged(visible);
			this.visible = visible;
			if (visible)
			{
				// Starts the draw loop. Removing pending messages in the else branch stops it.
				handler.sendEmptyMessage(0);
			} else
			{
				handler.removeMessages(0);
				System.gc();
			}
		}

		@Override
		public void onDestroy()
		{

			handler.removeMessages(0);
			// Matches the registration in onCreate, so the destroyed engine is no longer notified.
			PreferenceManager.getDefaultSharedPreferences(SunsetClock.this).unregisterOnSharedPreferenceChangeListener(this);
			System.gc();
			super.onDestroy();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
			System.gc();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
			super.onSurfaceCreated(holder);

			super.onSurfaceCreated(holder);

			System.gc();

			Canvas c = null;

			try
			{
				c = holder.lockCanvas();

				screenWidth = c.getWidth();
				screenHeight = c.getHeight();

				// scaleToScreen dereferences the bitmap, so a null background throws here and is
				// only logged. The finally block still posts the canvas and starts the loop.
				AppConstants.background = scaleToScreen(AppConstants.background);

			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				if (c != null)
				{
					try
					{
						holder.unlockCanvasAndPost(c);

						handler.sendEmptyMessage(0);
					} catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					}

				}
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			super.onSurfaceDestroyed(holder);
			System.gc();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
		{

			offsetX = xOffset;
			offsetY = yOffset;

			if (AppConstants.background != null)
			{
				// An offset of 0 lines up the image's left edge and 1 its right edge. For example,
				// a 1080-wide screen, a 2160-wide image and offset 0.5 give bgX = 0.5 * (1080 -
				// 2160) = -540.
				bgX = (int) (offsetX * (screenWidth - AppConstants.background.getWidth()));
				bgY = (int) (offsetY * (screenHeight - AppConstants.background.getHeight()));
			}

			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
		{

		}

		void drawFrame()
		{

			// When hidden, nothing is drawn and nothing is queued, so the loop stays stopped until
			// onVisibilityChanged restarts it.
			if (visible)
			{
				SurfaceHolder holder = getSurfaceHolder();
				Canvas c = null;

				try
				{
					c = holder.lockCanvas();

					if (c != null)
					{
						screenHeight = c.getHeight();
						drawBackground(c);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					if (c != null)
					{
						try
						{
							holder.unlockCanvasAndPost(c);
							handler.sendEmptyMessageDelayed(0, delay);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}

		private void drawBackground(Canvas c)
		{

			c.drawColor(Color.BLACK);

			// Scale the background once, outside of preview mode
			if (!drawn && !isPreview())
			{
				// Rescales with the latest screen size. The drawn flag limits this to the first
				// non-preview frame of this engine.
				AppConstants.background = scaleToScreen(AppConstants.background);
				drawn = true;
			}

			if (AppConstants.background != null)
			{
				c.drawBitmap(AppConstants.background, bgX, bgY, null);
			}
		}

		private boolean drawn;

		private Bitmap scaleToScreen(Bitmap bitmap)
		{

			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			// Keeps the aspect ratio at the screen height. For example, an 800x600 image on a
			// 1080x1920 screen gives 800 * 1920 / 600 = 2560.
			int newWidth = (int) (bitmapWidth * ((screenHeight / (double) bitmapHeight)));

			// 가로보다 세로가 큰 그림을 설정했을때, 결과 Bitmap의 가로/세로길이가 모두 화면보다 작을수 있습니다.
			// 그래서 이럴때는 세로조정에 의해 가로가 (아래와 같이) 작아지면 최소한 화면크기에 맞추어 주어야 합니다.
			if (newWidth < screenWidth)
			{
				// For example, a 600x1200 image on a 1080x1920 screen gives 960, which is raised
				// to 1080, so the image is stretched horizontally.
				newWidth = screenWidth;
			}

			// The height is always the screen height. A filter of false means no bilinear
			// smoothing is applied while scaling.
			return Bitmap.createScaledBitmap(bitmap, newWidth, screenHeight, false);
		}
	}

}
