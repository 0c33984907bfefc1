/*
 * Edits a goal that is still in progress. init_function copies every field of the _PROGRESS_LIST
 * item at the Intent's "id" index into member fields and fills the form. The user can replace or
 * remove the picture, pick a new target date, or change the text and rating. Picked images are
 * copied as PNG files into the external cache and referred to by their file path.
 * completionOnclick_function builds a fresh BucketListItem from the fields, puts it back at the
 * same index, rewrites its JSON under its original preferences key and reopens the detail screen.
 */
package com.torletro.bucketlist.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.torletro.bucketlist.Common;
import com.torletro.bucketlist.R;
import com.torletro.bucketlist.listview.BucketListItem;
import com.torletro.bucketlist.util.Utils;
import com.torletro.bucketlist.util.UtilsUriSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Calendar;

/**
 * Implements TextWatcher only to warn about title length; the other two callbacks do nothing.
 */
public class EditBucketListActivity extends AppCompatActivity implements TextWatcher {
    protected Context m_Context;

    /**
     * Index of the item in Common._PROGRESS_LIST; the same index is used when the item is written
     * back.
     */
    private int m_id;
    /**
     * Preferences key such as "item0", given when the goal was added. Saving reuses it, so the
     * stored entry is overwritten rather than a new one added.
     */
    private String m_key;
    protected Uri m_goalUri;
    private Bitmap m_goalBitmap;
    private String m_goalTitle;
    private String m_content;
    private int m_importance;
    protected String m_period;
    private int m_dday;
    private String m_insertDate;
    private String m_successDate;
    private String m_failDate;
    private int m_max;
    private int m_percent;

    private Uri m_ImageCaptureUri;
    protected ImageView m_image;
    protected ImageView m_imgRemove;

    /**
     * Zero means no new date was picked. The listener sets all three together, so completion tests
     * them as a group.
     */
    private int m_updateYear = 0;
    private int m_updateMonth = 0;
    private int m_updateDay = 0;

    private SharedPreferences m_progressPref;
    private SharedPreferences.Editor m_progressEditor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bucket_list);
        m_Context = this;

        init_function();
    }

    protected void init_function(){
        m_image = findViewById(R.id.goal_img);
        m_imgRemove = findViewById(R.id.img_remove);

        EditText goal_title = findViewById(R.id.goal_title);
        // The watcher only warns about long titles; it does not cut the text.
        goal_title.addTextChangedListener(this);

        EditText goal_content = findViewById(R.id.goal_content);

        RatingBar importance = findViewById(R.id.importance);

        TextView period = findViewById(R.id.period);


        m_progressPref = getSharedPreferences("progressList", MODE_PRIVATE);
        m_progressEditor = m_progressPref.edit();

        Intent intent = getIntent();
        m_id = intent.getIntExtra("id", 0);


        // The id must be a valid index of the progress list, or get throws.
        BucketListItem item = Common._PROGRESS_LIST.get(m_id);
        m_goalUri = item.getGoalUri_function();
        m_goalTitle = item.getGoalTitle_function();
        m_content = item.getContent_function();
        m_importance = item.getImportance_function();
        m_period = item.getPeriod_function();
        m_dday = item.getDday_function();
        m_insertDate = item.getInsertDate_function();
        // The success and fail dates are copied only so they survive the rewrite in
        // completionOnclick_function.
        m_successDate = item.getSuccessDate_function();
        m_failDate = item.getFailDate_function();
        m_key = item.getKey_function();
        m_max = item.getMax_function();
        m_percent = item.getPercent_function();

        goal_title.setText(m_goalTitle);
        // The remove button is shown only when there is a picture to remove.
        if(m_goalUri != null){
            m_imgRemove.setVisibility(View.VISIBLE);

            try {
                Log.d("kts", "m_goalUri reopen : "+m_goalUri.getPath());
                m_goalBitmap = Common.pathToBitmap(item.getGoalUri_function().getPath());

            } catch (Exception e) {
                e.printStackTrace();
            }
            m_image.setImageBitmap(m_goalBitmap);
        }else{
            m_image.setImageResource(R.drawable.ic_image_background);
        }
        goal_content.setText(m_content);
        importance.setRating(m_importance);
        period.setText(m_period);

    }

    public void updateImgOnclick_function(View view){
        // Item order matters: index 0 is the gallery and index 1 the camera, matching the which
        // checks below.
        final String[] list = new String[]{m_Context.getResources().getString(R.string.str_gallery), m_Context.getResources().getString(R.string.str_camera)};

        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(m_Context.getResources().getString(R.string.str_media_select)).setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    gallery_function();
                }else if(which == 1){
                    camera_function();
                }
            }//onClick
        });
        AlertDialog alertDialog = dlg.create();
        alertDialog.show();
    }

    private void gallery_function(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);

        // _PICK_REQUEST marks a gallery result and _CAMERA_REQUEST a camera result in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, getResourceString(R.string.str_gallery)), Common._PICK_REQUEST);
    }

    private String getResourceString(int id) {
        return getResources().getString(id);
    }

    private void camera_function(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, Common._CAMERA_REQUEST);
    }//camera_function

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick changes nothing.
        if(resultCode != RESULT_OK){
            return;
        }
        if(requestCode == Common._CAMERA_REQUEST){
            Log.d("kts", "1");
            // The camera result holds a small bitmap under "data". No output Uri is given to the
            // capture Intent, so this is the only image returned.
            Bitmap photo = (Bitmap)data.getExtras().get("data");
            try {
                m_goalBitmap = photo;

                // A millisecond timestamp in the name keeps each saved picture distinct: "ff_",
                // the current millis and ".png" in the app's external cache directory.
                String strPath = getExternalCacheDir().getPath() +"/ff_"+System.currentTimeMillis()+".png";
                Log.d("kts", "path : "+strPath);

                Common.SaveBitmapToFileCache(m_goalBitmap, strPath);
                // Uri.parse of a bare path gives a Uri whose getPath returns that path, which is
                // what Common.pathToBitmap is fed when the goal is shown again.
                m_goalUri = Uri.parse(strPath);
                m_ImageCaptureUri = Uri.parse(strPath);
                // Shown only once its path is kept, so an error before that keeps the old picture and Uri.
                m_image.setImageBitmap(m_goalBitmap);
                m_imgRemove.setVisibility(View.VISIBLE);
            } catch (Exception e) {e.printStackTrace();}
        }else if(requestCode == Common._PICK_REQUEST){
            Log.d("kts", "2");
            try {
                // The picker's content Uri is only read here. m_goalUri takes the cache path, so an
                // error before that keeps the old Uri.
                Uri pickedUri = data.getData();
                m_ImageCaptureUri = data.getData();

                try {
                    // If decoding or saving throws IOException, the code below still shows
                    // whatever m_goalBitmap holds. That is the previous picture when decoding
                    // failed.
                    m_goalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), pickedUri);

                    String strPath = getExternalCacheDir().getPath() +"/ff_"+System.currentTimeMillis()+".png";
                    Log.d("kts", "path : "+strPath);
                    Common.SaveBitmapToFileCache(m_goalBitmap, strPath);
                    m_goalUri = Uri.parse(strPath);
                    m_ImageCaptureUri = Uri.parse(strPath);
                } catch (IOException e) {e.printStackTrace();}

                m_image.setImageBitmap(m_goalBitmap);
                m_imgRemove.setVisibility(View.VISIBLE);
            } catch (Exception e) { e.printStackTrace(); }
        }//if
    }//onActivityResult

    /**
     * Clearing the Uri means the saved item has no picture, so the detail and edit screens fall
     * back to the placeholder.
     */
    public void imgRemoveOnclick_function(View view){
        m_image.setImageResource(R.drawable.ic_image_background);
        m_imgRemove.setVisibility(View.GONE);
        m_goalUri = null;
        m_goalBitmap = null;
    }

    public void updatePeriodOnclick_function(View view){
        // split takes a regex, so the dot is bracketed to match it literally. m_period must hold
        // three dot-separated numbers, as the add screen and the listener write it.
        String[] split = m_period.split("[.]");
        final int year = Integer.parseInt(split[0]);
        final int month = Integer.parseInt(split[1]);
        final int day = Integer.parseInt(split[2]);

        // DatePickerDialog takes a zero-based month, so month 3 of the stored period is passed as
        // 2.
        DatePickerDialog dialog = new DatePickerDialog(m_Context, m_listener, year, month-1, day);
        dialog.show();
    }

    private DatePickerDialog.OnDateSetListener m_listener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Converts back to the one-based month that m_period stores and that the comparisons
            // below use.
            month = month + 1;

            Calendar cal = Calendar.getInstance();
            int y = cal.get(Calendar.YEAR);
            int m = cal.get(Calendar.MONTH)+1;
            int d = cal.get(Calendar.DAY_OF_MONTH);

            // Compares year, then month, then day against today; today itself is accepted.
            if(year < y){
                Toast.makeText(EditBucketListActivity.this, m_Context.getResources().getString(R.string.str_date_confirm), Toast.LENGTH_SHORT).show();
            }else if(year == y && month < m){
                Toast.makeText(EditBucketListActivity.this, m_Context.getResources().getString(R.string.str_date_confirm), Toast.LENGTH_SHORT).show();
            }else if(year == y && month == m && dayOfMonth < d) {
                Toast.makeText(EditBucketListActivity.this, m_Context.getResources().getString(R.string.str_date_confirm), Toast.LENGTH_SHORT).show();
            }else{
                m_updateYear = year;
                m_updateMonth = month;
                m_updateDay = dayOfMonth;

                TextView period = findViewById(R.id.period);
                // No zero padding is added: picking day 7 of month 3 makes the period end in
                // ".3.7".
                m_period = year+"."+month+"."+dayOfMonth;
                period.setText(m_period);
                return;
            }
            // A past date was picked: reopen the picker
            updatePeriodOnclick_function(view);
        }
    };//m_listener


    public void completionOnclick_function(View view){
        Intent intent = new Intent(getApplicationContext(), DetailBucketListActivity.class);

        EditText goal_title = findViewById(R.id.goal_title);
        EditText goal_content = findViewById(R.id.goal_content);
        RatingBar importance = findViewById(R.id.importance);

        m_goalTitle = String.valueOf(goal_title.getText());
        m_content = String.valueOf(goal_content.getText());
        // The rating is truncated, so 3.5 stars is saved as 3.
        m_importance = (int)importance.getRating();

        // Only a newly picked date recomputes the D-day, the max value and the percent; otherwise
        // the loaded values are kept.
        if(m_updateYear != 0 && m_updateMonth != 0 && m_updateDay != 0){
            m_dday = Utils.calculationDDay_function(m_updateYear, m_updateMonth - 1, m_updateDay);
            // Max and percent both start from the stored insert date and use the same helper: max
            // runs up to the new target date and percent up to today. The month goes in minus one
            // each time.
            m_max = Utils.calculationMax_function(m_insertDate, m_updateYear, m_updateMonth - 1, m_updateDay);

            Calendar cal = Calendar.getInstance();
            int y = cal.get(Calendar.YEAR);
            int m = cal.get(Calendar.MONTH)+1;
            int d = cal.get(Calendar.DAY_OF_MONTH);

            m_percent = Utils.calculationMax_function(m_insertDate, y, m-1, d);
        }

        // A new object replaces the listed one, so every field has to be copied into it, including
        // the key and the success and fail dates.
        BucketListItem item = new BucketListItem();
        item.setGoalUri_function(m_goalUri);
        item.setGoalTitle_function(m_goalTitle);
        item.setContent_function(m_content);
        item.setImportance_function(m_importance);
        item.setPeriod_function(m_period);
        item.setDday_function(m_dday);
        item.setInsertDate_function(m_insertDate);
        item.setSuccessDate_function(m_successDate);
        item.setFailDate_function(m_failDate);
        item.setKey_function(m_key);
        item.setMax_function(m_max);
        item.setPercent_function(m_percent);

        Common._PROGRESS_LIST.set(m_id, item);
        Utils.reponseNotice_function(m_Context);

        Gson gson = new GsonBuilder().registerTypeAdapter(Uri.class, new UtilsUriSerializer()).create();
        String json = gson.toJson(item);
        // Writing under m_key overwrites the existing entry; the "size" counter is left unchanged.
        m_progressEditor.putString(m_key, json);
        m_progressEditor.apply();

        intent.putExtra("id", m_id);
        // CLEAR_TOP closes the activities above an existing detail screen, and the id extra tells
        // it which item to show.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so only back has any effect.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only warns once the title reaches 20 characters. Input is not blocked, and each further
        // change at that length shows the toast again.
        if(s.length() >= 20){
            Toast.makeText(m_Context, m_Context.getResources().getString(R.string.str_input_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
