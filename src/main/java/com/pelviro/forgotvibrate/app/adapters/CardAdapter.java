package com.pelviro.forgotvibrate.app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CursorAdapter;

import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.manage.SpManager;
import com.pelviro.forgotvibrate.app.utils.DateUtils;
import com.pelviro.forgotvibrate.app.utils.ImageLoaderUtils;
import com.pelviro.forgotvibrate.app.utils.StorageUtils;
import com.pelviro.forgotvibrate.app.widget.SenseImageView;
import com.pelviro.forgotvibrate.app.widget.SenseTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * CardAdapter to Provide Cards
 */
public class CardAdapter extends CursorAdapter {

    private ViewStub emptyView;

    /**
     * CardAdapter Constructor
     *
     * @param context           context
     * @param cursor            cursor
     * @param autoRequery       auto requery the data from DB on UI change
     * @param emptyViewIfNeeded an empty view to show when data set is empty
     */
    public CardAdapter(Context context, Cursor cursor, boolean autoRequery,
                       ViewStub emptyViewIfNeeded) {
        super(context, cursor, autoRequery);
        this.emptyView = emptyViewIfNeeded;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        view.setVisibility(View.VISIBLE);
        final SenseImageView imageView = ((SenseImageView) view.findViewById(R.id.shared_image_card));
        // software layer below API 18
        if (Build.VERSION.SDK_INT < 18)
            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final SenseTextView title = ((SenseTextView) view.findViewById(R.id.shared_text_title));
        final SenseTextView date = ((SenseTextView) view.findViewById(R.id.shared_text_date));
        final SenseTextView description = (SenseTextView) view.findViewById(R.id.shared_text_description);
        View bottomLine = view.findViewById(R.id.shared_view_button_bottom_line);
        View topLine = view.findViewById(R.id.shared_view_button_top_line);

        // getColumnIndex returns -1 for a missing column, so the cursor must carry every column
        // named here.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        int use_default = cursor.getInt(cursor.getColumnIndex("use_default"));
        String pic_name = cursor.getString(cursor.getColumnIndex("picture"));
        String card_title = cursor.getString(cursor.getColumnIndex("title"));
        // Use Util Class to describe the weekdays
        String days = DateUtils.describeDays(context, cursor.getString(cursor
                .getColumnIndex("weekday")));

        // use_default = 1, it means we get a default image asset, else a file.
        String imageUri = use_default == 1 ? pic_name : Uri
                .fromFile(
                        StorageUtils.getImageFile(context,
                                pic_name)).toString();

        // The loader targets a NonViewAware rather than the view itself, and the listener sets the
        // bitmap by hand.
        NonViewAware aware = new NonViewAware(
                ImageLoaderUtils
                        .getSmallImageSize(),
                ViewScaleType.CROP);
        ImageLoader.getInstance().displayImage(imageUri, aware, ImageLoaderUtils.getDisplayOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setImageBitmap(loadedImage);
                super.onLoadingComplete(imageUri, view, loadedImage);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // If loading fails, the card shows demo_icon instead.
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.demo_icon));
                super.onLoadingFailed(imageUri, view, failReason);
            }
        });

        title.setText(card_title);
        title.setSelected(true);
        date.setText(days);
        date.setSelected(true);
        // The description is cleared first so a recycled card keeps no text from another row. It
        // is filled only when "service" is on and the row has a non-empty description.
        description.setText("");
        description.setSelected(true);
        if (SpManager.getInstance(context).getBoolean(
                "service")) {
            String descString = cursor.getString(cursor.getColumnIndex("description"));
            if (descString != null && !descString.isEmpty())
                description.setText(descString);
        }
        // The blur and both lines are reset on every bind, so a recycled card keeps no line from
        // another row; the branches below show at most one line.
        view.findViewById(R.id.shared_view_card_bottom_blur).setSelected(false);
        bottomLine.setVisibility(View.GONE);
        topLine.setVisibility(View.GONE);

        // show the top line if data's count == 1
        if (cursor.getCount() == 1)
            topLine.setVisibility(View.VISIBLE);
            // show the bottom line if cursor reaches its last line
        else if (cursor.isLast())
            bottomLine.setVisibility(View.VISIBLE);
            // show the top line on the first item
        else if (cursor.isFirst())
            topLine.setVisibility(View.VISIBLE);
        else {
            // or hide both lines
            bottomLine.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // newView only inflates the layout; all data is applied in bindView.
        return LayoutInflater.from(context).inflate(R.layout.item_card,
                parent, false);
    }

    /**
     * After each change the empty view is shown for zero rows and hidden otherwise. A null stub
     * skips this step.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (emptyView != null) {
            if (getCount() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else
                emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Invalidation always shows the empty view, whatever getCount returns. Making a ViewStub
     * visible inflates it.
     */
    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        if (emptyView != null)
            emptyView.setVisibility(View.VISIBLE);
    }
}
