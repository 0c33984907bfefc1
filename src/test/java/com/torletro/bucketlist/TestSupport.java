/*
 * Test helpers that put the app into a known state and drive its screens the way a user would. A
 * test calls reset, may seed goals with store in the app's JSON form, and starts MainActivity from
 * a launcher intent. It then presses views by their text with click, pickDate and pickPicture.
 * follow builds whichever activity the previous one started, and titles reads the list in the
 * order it is displayed.
 */
package com.torletro.bucketlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.GsonBuilder;
import com.torletro.bucketlist.activities.AddBucketListActivity1;
import com.torletro.bucketlist.activities.AddBucketListActivity4;
import com.torletro.bucketlist.listview.BucketListItem;
import com.torletro.bucketlist.util.UtilsUriSerializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Drives the app's own screens in tests, the way a user reaches them from the launcher. */
public class TestSupport {

    /** Common's statics outlive a test under Robolectric: set them as at a new process. */
    public static void reset() {
        // Pins the default time zone so that day() and the app's own Calendar dates fall on the
        // same calendar days on any host.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        Common._PROGRESS_LIST.clear();
        Common._SUCCESS_LIST.clear();
        Common._FAIL_LIST.clear();
        Common._NOTICE_LIST = new ArrayList<>();
        // Every test begins on the in-progress list, as the main screen does at a new start.
        Common._STATE = Common._STATE_PROGRESS;
        Common._MEMORY = true;
        Common._UPDATE_FLAG = false;
        // no midnight thread per test
        Common._UPDATE_MEMORY = false;
    }

    public static MainActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup takes the activity through create, start and resume, so its views and menus are
        // ready when it returns.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next intent from Robolectric's queue, so successive calls move on; if nothing
        // was started, next is null and this throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next.getComponent());
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Today plus days, as "year.month.day" with the month from 1. */
    public static String day(int days) {
        // Calendar.add rolls over months and years: from the 30th of a 31-day month, day(3) gives
        // the 2nd with the next month's number. Month and day are not zero-padded.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.get(Calendar.YEAR) + "." + (cal.get(Calendar.MONTH) + 1) + "." + cal.get(Calendar.DAY_OF_MONTH);
    }

    /** Picks "year.month.day" in the date picker that the view opens, then presses OK. */
    public static void pickDate(View opener, String period) {
        opener.performClick();
        String[] d = period.split("[.]");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so the stored month is lowered by one.
        dialog.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        // Pressing OK runs the app's date-set handler, and the idle then runs whatever it posted,
        // such as a toast or a reopened picker.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Presses the view showing this text in any window: a button, a popup menu or dialog item. */
    public static void click(String text) {
        // Idling first lets pending dialogs and popups attach their windows before the search.
        ShadowLooper.idleMainLooper();
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        // Windows are searched from the last one, the topmost, so a dialog is pressed before the
        // activity behind it.
        for (int w = windows.size() - 1; w >= 0; w--) {
            ArrayList<View> found = new ArrayList<>();
            windows.get(w).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (v.getVisibility() != View.VISIBLE) continue;
                View row = v;
                // Menu and dialog items are rows of an AdapterView whose handlers are item-click
                // listeners, so the code climbs to the row and clicks it through the list instead
                // of clicking the text view.
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                if (row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    v.performClick();
                }
                ShadowLooper.idleMainLooper();
                // Only the first visible match is pressed.
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** Taps the picture, chooses gallery or camera, and returns data as that app would. */
    public static void pickPicture(Activity screen, String source, Intent data) {
        screen.findViewById(R.id.goal_img).performClick();
        click(source);
        ShadowActivity shadow = shadowOf(screen);
        // The camera choice must start ACTION_IMAGE_CAPTURE; the gallery intent is not checked.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        if (source.equals(screen.getString(R.string.str_camera)) && !MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            throw new AssertionError("camera started " + request);
        }
        // receiveResult hands the data to the screen's onActivityResult with RESULT_OK, as the
        // picked app would.
        shadow.receiveResult(request, Activity.RESULT_OK, data);
    }

    /** Adds a goal through the insert button, AddBucketListActivity1 and 4; returns the new list. */
    public static MainActivity addGoal(MainActivity main, String title, String content, int importance, String period) {
        main.findViewById(R.id.insert_goal).performClick();
        AddBucketListActivity1 add1 = follow(main, AddBucketListActivity1.class);
        ((EditText) add1.findViewById(R.id.goal_title)).setText(title);
        ((EditText) add1.findViewById(R.id.goal_content)).setText(content);
        ((RatingBar) add1.findViewById(R.id.importance)).setRating(importance);
        pickDate(add1.findViewById(R.id.period), period);
        click(add1.getString(R.string.str_ok));
        AddBucketListActivity4 add4 = follow(add1, AddBucketListActivity4.class);
        // The summary's start button opens a fresh MainActivity, which is returned; callers must
        // use it in place of the old one.
        add4.findViewById(R.id.start_btn).performClick();
        return follow(add4, MainActivity.class);
    }

    /** Writes a goal as the app stores it, for a start that reads it back. */
    public static void store(String list, String key, String title, int importance, String period, String insertDate) {
        // Only the listed fields are set; dday and percent stay 0 and there is no picture Uri.
        BucketListItem item = new BucketListItem();
        item.setGoalTitle_function(title);
        item.setImportance_function(importance);
        item.setPeriod_function(period);
        item.setInsertDate_function(insertDate);
        item.setMax_function(100);
        item.setKey_function(key);
        // Gson uses the same Uri adapter as the app, so the JSON parses back as the app expects.
        String json = new GsonBuilder().registerTypeAdapter(Uri.class, new UtilsUriSerializer()).create().toJson(item);
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences(list, 0).edit();
        editor.putString(key, json);
        // Items in the completed or given-up files also need a move time under key plus
        // Common._PRE_TIME.
        if (!list.equals(Common._PROGRESS_LIST_KEY)) {
            // completed or given up at its insert date
            editor.putString(key + Common._PRE_TIME, insertDate);
        }
        // apply updates the in-memory preferences at once, so a start right after this reads the
        // goal.
        editor.apply();
    }

    public static List<String> titles(MainActivity main) {
        ListView list = main.findViewById(R.id.listview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Titles are read through the adapter, so the order is the one on screen after
            // sorting.
            titles.add(((BucketListItem) list.getAdapter().getItem(i)).getGoalTitle_function());
        }
        return titles;
    }
}
