/*
 * Turns a colon-separated string of action codes into rows that show each action's name and icon,
 * with a delete button and an optional drop-in animation. setActions rebuilds the position-to-code
 * map and notifies the list, and getView, getItem and getItemId all read that map. Name and icon
 * lookups in ResourcesManager use the code minus one as their index.
 */
package com.pelviro.forgotvibrate.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelviro.forgotvibrate.app.R;
import com.pelviro.forgotvibrate.app.manage.ResourcesManager;
import com.pelviro.forgotvibrate.app.widget.SenseTextView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter showing the picked actions
 */
public class ActPickerAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Keys are gap-free positions from 0 and values are action codes; the "9" placeholder is never
     * stored.
     */
    private Map<Integer, Integer> itemValues = new HashMap<>();
    /**
     * Keeps the value from the last non-empty setActions call, so every view bound afterwards
     * animates, recycled rows during scrolling included, until a later non-empty call passes
     * false.
     */
    private boolean animateItems = false;
    /**
     * The same listener is attached to every row's delete button, so it gets no position from this
     * adapter.
     */
    private View.OnClickListener clickListener;

    public ActPickerAdapter(Context context, LayoutInflater inflater, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = inflater;
        this.clickListener = clickListener;
        // start with an empty action set
        setActions("9",
                false);
    }

    /**
     * refresh current action data set
     */
    public void setActions(String actions, boolean animate) {
        String[] codes = actions.split(":");
        // A string with no colon, such as the default "9", has one part and clears the list. For
        // example "9:1:3" yields {0:1, 1:3} and a count of 2. A part that is not a number makes
        // Integer.valueOf throw.
        if (codes.length <= 1) {
            // empty
            if (itemValues != null) {
                itemValues.clear();
            }
            notifyDataSetChanged();
        } else {
            // clean old data
            itemValues.clear();
            // put values to dataset
            int index = 0;
            for (String value : codes) {
                if (!value.equals("9")) {
                    // skip the placeholder value
                    itemValues.put(index, Integer.valueOf(value));
                    // The index only advances on kept codes, so positions stay gap-free wherever
                    // the placeholder sits.
                    index++;
                }
            }
            animateItems = animate;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return itemValues == null ? 0 : itemValues.size();
    }

    @Override
    public Object getItem(int position) {
        return ResourcesManager.getInstance(context).getActionName(
                itemValues.get(position) - 1);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the action code itself, not the position.
        return itemValues.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_action_image_text_button, parent, false);
        }
        SenseTextView title = ((SenseTextView) convertView
                .findViewById(R.id.shared_text_action_name));
        ImageView icon = (ImageView) convertView
                .findViewById(R.id.shared_image_icon);
        title.setText(ResourcesManager.getInstance(context).getActionName(
                itemValues.get(position) - 1));
        icon.setImageDrawable(context.getResources().getDrawable(
                ResourcesManager.getInstance(context).getIconRes(
                        itemValues.get(position) - 1)));
        ((ImageView) convertView.findViewById(R.id.shared_image_delete_button))
                .setOnClickListener(clickListener);
        // Slides the row down from one offset dimension above its place to zero while fading alpha
        // from 0 to 1, both over the platform's medium animation time.
        if (animateItems) {
            // animate the item in
            ObjectAnimator translationY = ObjectAnimator.ofFloat(convertView,
                    View.TRANSLATION_Y.getName(), -1
                    * context.getResources().getDimensionPixelSize(
                    R.dimen.offset_item_animator), 0);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(convertView,
                    View.ALPHA.getName(), 0, 1);
            AnimatorSet setOut = new AnimatorSet();
            setOut.playTogether(translationY, alpha);
            setOut.setDuration(
                    context.getResources().getInteger(
                            android.R.integer.config_mediumAnimTime))
                    .start();
        }
        return convertView;
    }
}
