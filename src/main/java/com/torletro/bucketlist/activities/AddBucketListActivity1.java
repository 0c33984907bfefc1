package com.torletro.bucketlist.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torletro.bucketlist.Common;
import com.torletro.bucketlist.R;

import java.util.Calendar;

/**
 * First step of the add flow. It shares the editor's layout and its title, picture and end date
 * handling, starts from today with no picture, and hands the goal to AddBucketListActivity4.
 */
public class AddBucketListActivity1 extends EditBucketListActivity {

    @Override
    protected void init_function(){
        m_image = findViewById(R.id.goal_img);
        m_imgRemove = findViewById(R.id.img_remove);
        m_image.setImageResource(R.drawable.ic_image_background);

        EditText goal_title = findViewById(R.id.goal_title);
        goal_title.addTextChangedListener(this);

        // The end date starts at today, month from 1 as the editor stores it.
        Calendar cal = Calendar.getInstance();
        m_period = cal.get(Calendar.YEAR)+"."+(cal.get(Calendar.MONTH)+1)+"."+cal.get(Calendar.DAY_OF_MONTH);
        TextView period = findViewById(R.id.period);
        period.setText(m_period);
    }

    @Override
    public void completionOnclick_function(View view){
        EditText goal_title = findViewById(R.id.goal_title);
        EditText goal_content = findViewById(R.id.goal_content);
        RatingBar importance = findViewById(R.id.importance);
        String[] split = m_period.split("[.]");

        Intent intent = new Intent(getApplicationContext(), AddBucketListActivity4.class);
        intent.putExtra(Common._GOAL_TXT, String.valueOf(goal_title.getText()));
        intent.putExtra(Common._CONTENT_TXT, String.valueOf(goal_content.getText()));
        intent.putExtra(Common._IMPORTANCE_RATING, (int)importance.getRating());
        intent.putExtra(Common._GOAL_YEAR, split[0]);
        intent.putExtra(Common._GOAL_MONTH, split[1]);
        intent.putExtra(Common._GOAL_DAY, split[2]);
        intent.putExtra(Common._GOAL_UTI, m_goalUri);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
