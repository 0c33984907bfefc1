/*
 * Shows the last step of adding a goal. It reads the title, content, importance, target year,
 * month and day and an optional image Uri from the launching Intent, and previews them. The finish
 * button turns them into a BucketListItem, appends it to Common._PROGRESS_LIST and saves it as
 * Gson JSON in the "progressList" preferences under a key built from a running "size" counter. It
 * then brings MainActivity back with CLEAR_TOP. init_function must run before any click, because
 * the listener relies on the fields and the editor it sets.
 */
package com.torletro.bucketlist.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torletro.bucketlist.Common;
import com.torletro.bucketlist.MainActivity;
import com.torletro.bucketlist.R;
import com.torletro.bucketlist.listview.BucketListItem;
import com.torletro.bucketlist.util.Utils;
import com.torletro.bucketlist.util.UtilsUriSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AddBucketListActivity4 extends AppCompatActivity {
    private Context m_Context;

    private Uri m_goalUri;
    private Bitmap m_goalBitmap;
    private String m_goalTxt;
    private String m_contentTxt;
    private int m_importance;
    private String m_goalYear;
    private String m_goalMonth;
    private String m_goalDay;

    /**
     * Preferences file "progressList" holds one JSON entry per goal under keys "item0", "item1"
     * and so on, plus an int "size" that gives the next free index.
     */
    private SharedPreferences m_progressPref;
    private SharedPreferences.Editor m_progressEditor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bucket_list4);
        m_Context = this;

        init_function();

        Button finish_btn = findViewById(R.id.start_btn);
        finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // The period keeps the extras exactly as given, with no zero padding. The year,
                // month and day extras must parse as integers, or parseInt throws inside the
                // click.
                String period = m_goalYear+"."+m_goalMonth+"."+m_goalDay;
                // Month is lowered by one before the helpers get it, so a month extra of "3" is
                // passed as 2.
                int dday = Utils.calculationDDay_function(Integer.parseInt(m_goalYear), Integer.parseInt(m_goalMonth)-1, Integer.parseInt(m_goalDay));

                // The timestamp pattern is the same for both locales; only the Locale given to the
                // formatter differs. Its date part, before the first space, is what the detail
                // screen later shows.
                SimpleDateFormat sdf = null;
                if(Locale.getDefault().getLanguage().equals("ko")){
                    sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA);
                }else{
                    sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.ENGLISH);
                }
                String createDate = sdf.format(new Date());
                int max = Utils.calculationMax_function(createDate, Integer.parseInt(m_goalYear), Integer.parseInt(m_goalMonth)-1, Integer.parseInt(m_goalDay));

                BucketListItem item = new BucketListItem();
                item.setGoalTitle_function(m_goalTxt);              //목표 제목
                item.setContent_function(m_contentTxt);            //목표 내용
                item.setImportance_function(m_importance);        //중요도
                item.setPeriod_function(period);
                item.setMax_function(max);
                item.setInsertDate_function(createDate);          //생성일
                item.setDday_function(dday);                       //Dday 계산
                item.setPercent_function(0);                        //진행도
                item.setGoalUri_function(m_goalUri);              //이미지 경로

                // The list keeps this same object, so the key set just below also shows up in the
                // listed item.
                Common._PROGRESS_LIST.add(item);

                // A missing counter reads as 0, so the first goal is stored as "item0" and the
                // counter becomes 1. The key is also saved inside the JSON, so an edit can rewrite
                // the same entry.
                int size = m_progressPref.getInt("size", 0);
                item.setKey_function("item"+size);

                // Uri fields go through UtilsUriSerializer. apply() commits the entry and the new
                // counter together in the background, without blocking the click.
                Gson gson = new GsonBuilder().registerTypeAdapter(Uri.class, new UtilsUriSerializer()).create();
                String json = gson.toJson(item);
                m_progressEditor.putString("item"+size, json);
                m_progressEditor.putInt("size", size+1);
                m_progressEditor.apply();

                Utils.reponseNotice_function(m_Context);

                // CLEAR_TOP returns to an existing MainActivity in the task and closes the add
                // screens stacked above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }//onClick
        });

    }

    private void init_function(){
        m_progressPref = getSharedPreferences("progressList", MODE_PRIVATE);
        m_progressEditor = m_progressPref.edit();

        Intent intent = getIntent();
        m_goalTxt = intent.getStringExtra("goalTxt");
        m_contentTxt = intent.getStringExtra("contentTxt");
        // Importance falls back to 0 when the extra is missing.
        m_importance = intent.getIntExtra("importance", 0);
        m_goalYear = intent.getStringExtra("goalYear");
        m_goalMonth = intent.getStringExtra("goalMonth");
        m_goalDay = intent.getStringExtra("goalDay");
        m_goalUri = intent.getParcelableExtra("goalUri");

        ImageView goal_img = findViewById(R.id.goal_img);
        // If decoding the picture throws, the bitmap field stays null and the view is given null.
        // With no Uri, the placeholder drawable is shown instead.
        if(m_goalUri != null){
            try {
                m_goalBitmap = Common.pathToBitmap(m_goalUri.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            goal_img.setImageBitmap(m_goalBitmap);
        }else{
            goal_img.setImageResource(R.drawable.ic_image_background);
        }//if

        TextView goal_title = findViewById(R.id.goal_title);
        goal_title.setText(m_goalTxt);

        TextView goal_content = findViewById(R.id.goal_content);
        goal_content.setText(m_contentTxt);

        RatingBar importance = findViewById(R.id.importance);
        importance.setRating(m_importance);

        TextView period = findViewById(R.id.period);
        // Builds a localized label by putting the year, month and day unit strings after each
        // number.
        String txt = m_goalYear + m_Context.getResources().getString(R.string.str_year) + " "
                + m_goalMonth + m_Context.getResources().getString(R.string.str_month)+ " "
                + m_goalDay + m_Context.getResources().getString(R.string.str_day);
        period.setText(txt);
    }

}
