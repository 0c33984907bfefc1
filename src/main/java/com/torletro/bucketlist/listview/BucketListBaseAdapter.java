/*
 * Shows one of three goal lists held in Common, picking the list anew from Common._STATE on every
 * call. getCount, getItem and getView each call list_function separately, so they agree only while
 * the state stays put between those calls. Each row shows the goal's title, its importance as
 * stars, a D-day label and a progress bar.
 */
package com.torletro.bucketlist.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torletro.bucketlist.Common;
import com.torletro.bucketlist.R;

import java.util.ArrayList;

/**
 * Rows of MainActivity's list. It shows the list that Common._STATE names, so a change of state
 * followed by notifyDataSetChanged shows the other list.
 */
public class BucketListBaseAdapter extends BaseAdapter {
    private Context m_Context;

    public BucketListBaseAdapter(Context context) {
        m_Context = context;
    }

    /**
     * Common._STATE must not be null, since equals is called on it. Any value other than the
     * success or fail state, including the progress state, falls back to the progress list.
     */
    private ArrayList<BucketListItem> list_function() {
        if(Common._STATE.equals(Common._STATE_SUCCESS)) {
            return Common._SUCCESS_LIST;
        } else if(Common._STATE.equals(Common._STATE_FAIL)) {
            return Common._FAIL_LIST;
        }
        return Common._PROGRESS_LIST;
    }

    @Override
    public int getCount() {
        return list_function().size();
    }

    @Override
    public BucketListItem getItem(int position) {
        // position must be below the current list's size, or ArrayList.get throws.
        return list_function().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes when the list is sorted or switched.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row from the list view is reused, and a new one is inflated only when none is
        // passed.
        if(convertView == null) {
            convertView = LayoutInflater.from(m_Context).inflate(R.layout.bucket_list_item, parent, false);
        }
        BucketListItem item = getItem(position);

        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getGoalTitle_function());
        ((RatingBar) convertView.findViewById(R.id.item_importance)).setRating(item.getImportance_function());

        // D-day is today minus the end date: "D-3" three days ahead, "D+2" two days past.
        int dday = item.getDday_function();
        // The minus sign comes from the number itself: -3 gives "D-3", 0 gives "D-Day" and 2 gives
        // "D+2".
        String ddayTxt = dday == 0 ? "D-Day" : dday < 0 ? "D" + dday : "D+" + dday;
        ((TextView) convertView.findViewById(R.id.item_dday)).setText(ddayTxt);

        ProgressBar progress = convertView.findViewById(R.id.item_progress);
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max; with max 20, a percent of 5 fills a quarter of the bar.
        progress.setMax(item.getMax_function());
        progress.setProgress(item.getPercent_function());
        return convertView;
    }
}
