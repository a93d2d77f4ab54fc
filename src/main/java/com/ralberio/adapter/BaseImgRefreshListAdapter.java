/*
 * Gives the image-showing list adapters one shared ImageLoader and a set of display options for
 * list rows, so each subclass only has to call displayImage with its own URL and target view.
 */
package com.ralberio.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralberio.tools.ImageLoaderOptions;

public abstract class BaseImgRefreshListAdapter extends BaseRefreshListAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();   
    protected DisplayImageOptions options;
	public BaseImgRefreshListAdapter(Context context) {
		super(context);
		// This runs after super(context) because the default configuration is built from mContext,
		// which only the parent constructor assigns.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = ImageLoaderOptions.getListOptions();
	}

}
