/*
 * Fills a picture grid: the first two cells are fixed picker buttons, and the rest show bundled
 * photos loaded asynchronously from ResourcesManager's URL list.
 */
package com.pelviro.forgotvibrate.app.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.manage.ResourcesManager;
import com.pelviro.forgotvibrate.app.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * get the picture grid view data
 */
public class PicPickerAdapter extends BaseAdapter {

    /**
     * Must not exceed the photo URL count plus two, or getView indexes past the array.
     */
    private int count;
    private LayoutInflater inflater;

    public PicPickerAdapter(int count, LayoutInflater inflater) {
        this.count = count;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Cells carry no data object, so callers go by the position or the id, which equals it.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // convertView is never reused. Every call inflates a fresh view, so an async load cannot
        // land in a row recycled for another position.
        if (position == 0) {
            convertView = inflater.inflate(
                    R.layout.item_load_image_button,
                    viewGroup, false);

        } else if (position == 1) {
            // Position 1 uses a separate layout variant; position 0 and the photo cells share one
            // layout.
            convertView = inflater.inflate(
                    R.layout.item_load_image_button_v19,
                    viewGroup, false);
        } else {
            // The load callback captures this holder and sets the bitmap once loading completes;
            // nothing is set if loading fails.
            final NormalHolder holder = new NormalHolder();
            convertView = inflater.inflate(
                    R.layout.item_load_image_button,
                    viewGroup, false);
            ImageView image = (ImageView) convertView.findViewById(R.id.shared_image_picture);
            holder.image = image;
            convertView.setTag(holder);
            // Always true in this branch. For example, position 5 loads getPhotoUrls()[3].
            if (position > 1) {
                // load default pictures
                ImageLoader.getInstance().loadImage(
                        ResourcesManager.getPhotoUrls()[position - 2],
                        ImageLoaderUtils.getMediumImageSize(), ImageLoaderUtils.getDisplayOptions(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                holder.image.setImageBitmap(loadedImage);
                            }
                        });
            }
        }
        return convertView;
    }

    class NormalHolder {
        ImageView image;
    }
}
