package com.ralberio.tools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralberio.R;

public class ImageLoaderOptions {
	/** Options for list avatars and thumbnails: placeholders, memory and disk cache. */
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_icon)
				.showImageForEmptyUri(R.drawable.defaulticon)
				.showImageOnFail(R.drawable.defaulticon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
