/*
 * Holds the app-wide constants and shared state: request codes, key strings, goal-state names,
 * date patterns and the mutable lists of in-progress, succeeded and failed items. Two helpers move
 * images between memory and disk, one writing a Bitmap to a JPEG file and one decoding a file back
 * into a Bitmap. The lists and flags are static and non-final, so any code that changes them
 * changes them for every reader in the process.
 */
package com.torletro.bucketlist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torletro.bucketlist.listview.BucketListItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class Common {

    public static final int _PICK_FROM_GALLERY = 1;
    public static final int _PICK_FROM_CAMERA = 2;
    public static final int _CROP_FROM_CAMERA = 3;
    public static final int _CAMERA_REQUEST = 52;
    public static final int _PICK_REQUEST = 53;

    public static final String _PRE_ITEM = "item";
    public static final String _PRE_TIME = "Time";
    public static final String _PRE_SIZE_KEY = "size";
    public static final String _PRE_SORT_KEY = "sort";
    public static final String _PRE_FAIL_LIST_KEY = "failList";
    public static final String _PRE_NOTICE_KEY = "notice";
    public static final String _PRE_SUCCESS_LIST_KEY = "successList";
    public static final String _PROGRESS_LIST_KEY = "progressList";
    public static final String _EMPTY = "";
    public static final String _IMPORTANCE_RATING = "importance";
    public static final String _GOAL_TITLE = "goalTitle";
    public static final String _GOAL_TXT = "goalTxt";
    public static final String _GOAL_UTI = "goalUri";
    public static final String _GOAL_YEAR = "goalYear";
    public static final String _GOAL_MONTH = "goalMonth";
    public static final String _GOAL_DAY = "goalDay";
    public static final String _GOAL_ID = "id";
    /**
     * Not final, unlike the three state values below it; it starts equal to _STATE_PROGRESS and
     * can be reassigned.
     */
    public static String _STATE = "progress";
    public static final String _STATE_PROGRESS = "progress";
    public static final String _STATE_FAIL = "fail";
    public static final String _STATE_SUCCESS = "success";

    public static final String _DATE_FORMAT = "yyyy.MM.dd HH:mm:ss";
    public static final String _DATE_SHORT = "yyyy.MM.dd";
    public static final String TAG = "TorleTro";
    public static final boolean isFull = true;

    /**
     * These three lists start empty and are shared by reference, so adding to or clearing one is
     * seen everywhere at once.
     */
    public static ArrayList<BucketListItem> _PROGRESS_LIST = new ArrayList<BucketListItem>();
    public static ArrayList<BucketListItem> _SUCCESS_LIST = new ArrayList<BucketListItem>();
    public static ArrayList<BucketListItem> _FAIL_LIST = new ArrayList<BucketListItem>();
    /**
     * Never assigned here, so it stays null until other code sets it.
     */
    public static ArrayList<String> _NOTICE_LIST;

    public static boolean _MEMORY = true;
    public static final String _CONTENT_TXT = "contentTxt";

    public static boolean _UPDATE_FLAG = false;
    public static boolean _UPDATE_MEMORY = true;

    /**
     * Errors are only printed, so the caller gets no sign that the write failed; a null bitmap
     * ends up in the same catch block.
     */
    public static void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
        File fileCacheItem = new File(strFilePath);
        OutputStream out = null;
        try {
            // createNewFile leaves an existing file in place, and FileOutputStream then truncates
            // it, so the new image replaces the old one.
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);
            // Quality 100 on a 0 to 100 scale gives the least JPEG compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // out stays null when opening the stream failed, so there is nothing to close.
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the file can't be opened or BitmapFactory can't decode it.
     */
    public static Bitmap pathToBitmap(String path){
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 uses 4 bytes per pixel, so a 1000 by 1000 image takes about 4 MB in
            // memory.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream stream = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    // Ad test device and ad unit id
    public static final String TEST_ID_G7 = "YOUR_TEST_DEVICE_ID";
    public static final String AD_ID = "YOUR_AD_UNIT_ID";
}
