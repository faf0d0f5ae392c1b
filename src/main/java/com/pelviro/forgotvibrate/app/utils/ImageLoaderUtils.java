/*
 * Configures Universal Image Loader and hands out the image sizes and display options used for
 * loading. init reads three width/height pairs from dimension resources and builds a configuration
 * with a disk cache that has no size limit, placed in the library's cache directory, with images
 * saved to disk capped at 480 by 480 pixels. It then builds the display options and initializes
 * the shared ImageLoader. The size getters return null until that loader reports being
 * initialized.
 */
package com.pelviro.forgotvibrate.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelviro.forgotvibrate.app.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

public class ImageLoaderUtils {
	
	private static ImageSize smallImageSize;
	private static ImageSize mediumImageSize;
	private static ImageSize largeImageSize;
	private static DisplayImageOptions displayOptions;

	/**
	 * Null until init has run. The options cache images on disk but not in memory, decoded as
	 * ARGB_8888.
	 */
	public static DisplayImageOptions getDisplayOptions() {// it's used for caching all of the images to disk
		return displayOptions;
	}

	/**
	 * Initialization of Image Loader
	 * */

	public static void init(Context context) {
		/** get image sizes */
		int smallRoundHeight = context.getResources().getDimensionPixelSize(R.dimen.small_image_height);
		int smallRoundWidth = context.getResources().getDimensionPixelSize(R.dimen.small_image_width);

		int mediumRoundHeight = context.getResources().getDimensionPixelSize(R.dimen.medium_image_height);
		int mediumRoundWidth = context.getResources().getDimensionPixelSize(R.dimen.medium_image_width);

		int largeRoundHeight = context.getResources().getDimensionPixelSize(R.dimen.large_image_height);
		int largeRoundWidth = context.getResources().getDimensionPixelSize(R.dimen.large_image_width);
		/** save image sizes */
		smallImageSize = new ImageSize(smallRoundWidth, smallRoundHeight);
		mediumImageSize = new ImageSize(mediumRoundWidth, mediumRoundHeight);
		largeImageSize = new ImageSize(largeRoundWidth, largeRoundHeight);

		/** get storage directory */
		File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);

		/** deploy ImageLoader Configuration Builder */
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCacheExtraOptions(480, 480, null)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.build();
		
		displayOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

		/** store configuration to loader */
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Methods to get ImageSize object
	 * */

	public static ImageSize getSmallImageSize() {
		// Gating on isInited means the sizes stored by init are returned only after
		// ImageLoader.init has completed.
		return ImageLoader.getInstance().isInited() ? smallImageSize : null;
	}

	public static ImageSize getMediumImageSize() {
		return ImageLoader.getInstance().isInited() ? mediumImageSize : null;
	}

	public static ImageSize getLargeImageSize() {
		return ImageLoader.getInstance().isInited() ? largeImageSize : null;
	}

}
