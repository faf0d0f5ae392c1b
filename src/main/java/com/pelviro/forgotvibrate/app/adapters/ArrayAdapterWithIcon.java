/*
 * Pairs each title with the icon resource at the same index in a simple list. A view holder lets
 * recycled rows skip the view lookups.
 */
package com.pelviro.forgotvibrate.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.widget.SenseTextView;

import java.util.Arrays;
import java.util.List;

/**
 * a single array adapter with icon
 */
public class ArrayAdapterWithIcon extends BaseAdapter {
    private List<String> titles;
    /**
     * Must hold at least as many entries as titles, because getCount follows titles alone and a
     * shorter icon array fails in getView.
     */
    private List<Integer> icons;
    private Context context;
    private LayoutInflater inflater;

    private class ItemHolder {
        ImageView icon;
        SenseTextView title;
    }

    public ArrayAdapterWithIcon(Context context, LayoutInflater inflater,
                                String[] titles, Integer[] icons) {
        this.inflater = inflater;
        this.context = context;
        // Arrays.asList wraps the given arrays, so later changes to the arrays' elements show up
        // in these lists.
        this.titles = Arrays.asList(titles);
        this.icons = Arrays.asList(icons);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // New rows store their holder as the view tag, and recycled rows read it back. This
        // assumes every convertView came from this adapter's layout.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.item_text_with_icon, parent,
                    false);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.shared_image_icon);
            holder.title = (SenseTextView) convertView
                    .findViewById(R.id.shared_text_item_title);
            convertView.setTag(holder);
        } else
            holder = (ItemHolder) convertView.getTag();
        holder.icon.setImageDrawable(context.getResources().getDrawable(
                icons.get(position)));
        holder.title.setText(titles.get(position));
        return convertView;
    }
}
