/*
 * Shows one goal read-only. It takes the item at the Intent's "id" index from the progress,
 * success or fail list, chosen by Common._STATE, and fills the title, image, importance, period
 * and content views. Only goals in progress get a visible edit button, which opens
 * EditBucketListActivity with the same index. Finished goals instead show the date they were
 * completed or given up. Back is handled without a transition animation.
 */
package com.torletro.bucketlist.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torletro.bucketlist.Common;
import com.torletro.bucketlist.R;
import com.torletro.bucketlist.listview.BucketListItem;

public class DetailBucketListActivity extends AppCompatActivity {
    private Context m_Context;
    private int m_id;
    private Uri m_goalUri;
    private Bitmap m_goalBitmap;
    private String m_goalTxt;
    private int m_importance;
    private String m_contentTxt;
    private String m_period;
    private String m_insertDate;
    private String m_successDate;
    private String m_failDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_bucket_list);
        m_Context = this;

        init_function();

    }

    private void init_function(){
        ImageButton edit_btn = findViewById(R.id.edit_btn);
        RelativeLayout title_bar = findViewById(R.id.title_bar);

        Intent intent = getIntent();
        // The id is an index into whichever shared list Common._STATE names, and it defaults to 0
        // when the extra is absent.
        m_id = intent.getIntExtra("id", 0);

        BucketListItem item = null;
        // If Common._STATE holds none of the three values, the item stays null and the getters
        // below throw.
        if(Common._STATE.equals("progress")){
            item = Common._PROGRESS_LIST.get(m_id);
        }else if(Common._STATE.equals("success")){
            item = Common._SUCCESS_LIST.get(m_id);
        }else if(Common._STATE.equals("fail")){
            item = Common._FAIL_LIST.get(m_id);
        }

        m_goalUri = item.getGoalUri_function();
        m_goalTxt = item.getGoalTitle_function();
        m_contentTxt = item.getContent_function();
        m_importance = item.getImportance_function();
        m_period = item.getPeriod_function();
        // Keeps only the part before the first space, so a stored "yyyy.MM.dd HH:mm:ss" timestamp
        // becomes its date part.
        m_insertDate = item.getInsertDate_function().substring(0, item.getInsertDate_function().indexOf(" "));

        // Editing goes only through the progress list, so the edit button is hidden for finished
        // goals, which get their end date instead.
        if(Common._STATE.equals("progress") == true){
            edit_btn.setVisibility(View.VISIBLE);
        }else if(Common._STATE.equals("success") == true){
            m_successDate = item.getSuccessDate_function().substring(0, item.getInsertDate_function().indexOf(" "));
            edit_btn.setVisibility(View.GONE);
        }else if(Common._STATE.equals("fail") == true){
            m_failDate = item.getFailDate_function().substring(0, item.getInsertDate_function().indexOf(" "));
            edit_btn.setVisibility(View.GONE);
        }

        TextView goal_title = findViewById(R.id.goal_title);
        goal_title.setText(m_goalTxt);

        ImageView goal_img = findViewById(R.id.goal_img);
        // If decoding throws, the bitmap stays null and the view is given null; without a Uri, the
        // placeholder drawable is used.
        if(m_goalUri != null){
            try {
                m_goalBitmap = Common.pathToBitmap(item.getGoalUri_function().getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            goal_img.setImageBitmap(m_goalBitmap);
        }else{
            goal_img.setImageResource(R.drawable.ic_image_background);
        }

        RatingBar importance = findViewById(R.id.importance);
        importance.setRating(m_importance);

        TextView period = findViewById(R.id.period);
        // The period reads as the created date, a tilde, then the target date saved by the add or
        // edit screen.
        period.setText(m_insertDate+" ~ "+m_period);


        TextView change_date = findViewById(R.id.change_date);
        if (Common._STATE.equals("progress") == true) {
            change_date.setVisibility(View.GONE);
        } else if (Common._STATE.equals("success") == true) {
            change_date.setVisibility(View.VISIBLE);
            change_date.setText(m_successDate + m_Context.getResources().getString(R.string.str_complete));
        } else if (Common._STATE.equals("fail") == true) {
            change_date.setVisibility(View.VISIBLE);
            change_date.setText(m_failDate + m_Context.getResources().getString(R.string.str_giveup));
        }

        TextView goal_content = findViewById(R.id.goal_content);
        goal_content.setText(m_contentTxt);

    }//init_function

    /**
     * Has the View-parameter signature of a layout click handler. It raises Common._UPDATE_FLAG
     * and passes the same list index on, and the edit screen reads that index from _PROGRESS_LIST.
     */
    public void updateGoal_function(View view){
        Common._UPDATE_FLAG = true;
        Intent intent = new Intent(DetailBucketListActivity.this, EditBucketListActivity.class);
        intent.putExtra("id", m_id);
        startActivity(intent);
        // Zero resources turn off the opening animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns true, so keys other than back are consumed here and do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
        return true;
    }
}
