/*
 * Tests the detail screen opened by tapping a list row and the editor opened from its edit button.
 * They check the fields shown for in-progress and given-up goals, that edits are stored and shown
 * again, the toast once the title reaches twenty characters, and a gallery picture saved to the
 * cache and later removed. Goals are created through the real add flow, so their insert date is
 * the current time.
 */
package com.torletro.bucketlist.activities;

import static com.torletro.bucketlist.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torletro.bucketlist.Common;
import com.torletro.bucketlist.MainActivity;
import com.torletro.bucketlist.R;
import com.torletro.bucketlist.listview.BucketListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DetailEditTest {

    @Before
    public void setUp() {
        reset();
    }

    /**
     * A row click with a null view is enough to start the detail screen for that position.
     */
    private static DetailBucketListActivity open(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.listview)).performItemClick(null, position, position);
        return follow(main, DetailBucketListActivity.class);
    }

    /** Adds a goal, opens its detail and the detail's edit button. */
    private static EditBucketListActivity editNewGoal() {
        // The new goal is the only one in the list, so it sits at position 0.
        DetailBucketListActivity detail = open(addGoal(start(), "Draw", "a tree", 1, day(3)), 0);
        detail.findViewById(R.id.edit_btn).performClick();
        return follow(detail, EditBucketListActivity.class);
    }

    private static String text(DetailBucketListActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheTappedGoalAndTheGivenUpDate() {
        MainActivity main = addGoal(start(), "Paint", "a wall", 3, day(7));
        String insertDate = Common._PROGRESS_LIST.get(0).getInsertDate_function();
        DetailBucketListActivity detail = open(main, 0);
        assertEquals("Paint", text(detail, R.id.goal_title));
        assertEquals("a wall", text(detail, R.id.goal_content));
        assertEquals(3f, ((RatingBar) detail.findViewById(R.id.importance)).getRating(), 0f);
        // The period line is the date part of the insert time, the first 10 characters of
        // "yyyy.MM.dd HH:mm:ss", then " ~ " and the end date.
        assertEquals(insertDate.substring(0, 10) + " ~ " + day(7), text(detail, R.id.period));
        // A goal without a picture shows the placeholder drawable.
        assertEquals(R.drawable.ic_image_background,
                shadowOf(((ImageView) detail.findViewById(R.id.goal_img)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit_btn).getVisibility());
        // An in-progress goal can be edited and shows no change date.
        assertEquals(View.GONE, detail.findViewById(R.id.change_date).getVisibility());

        ((ListView) main.findViewById(R.id.listview)).getOnItemLongClickListener().onItemLongClick(null, null, 0, 0);
        click(main.getString(R.string.str_sort_giveup));
        click(main.getString(R.string.str_lists));
        click(main.getString(R.string.str_list_giveup));
        detail = open(main, 0);
        // After giving up, the detail hides the edit button and shows the give-up date followed by
        // the given-up string.
        assertEquals(View.GONE, detail.findViewById(R.id.edit_btn).getVisibility());
        String failDate = Common._FAIL_LIST.get(0).getFailDate_function();
        assertEquals(failDate.substring(0, 10) + main.getString(R.string.str_giveup), text(detail, R.id.change_date));
    }

    @Test
    public void editSavesTheChangedGoalAndTheDetailShowsIt() {
        EditBucketListActivity edit = editNewGoal();

        ((EditText) edit.findViewById(R.id.goal_title)).setText("Draw a forest");
        ((EditText) edit.findViewById(R.id.goal_content)).setText("many trees");
        ((RatingBar) edit.findViewById(R.id.importance)).setRating(5);
        // The new end is 20 days ahead of today.
        pickDate(edit.findViewById(R.id.period), day(20));
        click(edit.getString(R.string.str_ok));

        DetailBucketListActivity detail = follow(edit, DetailBucketListActivity.class);
        assertEquals("Draw a forest", text(detail, R.id.goal_title));
        assertEquals("many trees", text(detail, R.id.goal_content));
        assertEquals(5f, ((RatingBar) detail.findViewById(R.id.importance)).getRating(), 0f);
        assertTrue(text(detail, R.id.period).endsWith(" ~ " + day(20)));
        BucketListItem item = Common._PROGRESS_LIST.get(0);
        assertEquals(-20, item.getDday_function());
        // The goal was inserted today, so both the days to the new end and the recomputed max are
        // 20.
        assertEquals(20, item.getMax_function());
        String json = RuntimeEnvironment.getApplication().getSharedPreferences(Common._PROGRESS_LIST_KEY, 0)
                .getString(item.getKey_function(), "");
        assertTrue(json, json.contains("\"Draw a forest\"") && json.contains("\"" + day(20) + "\"") && json.contains("\"importance\":5"));
    }

    @Test
    public void editWarnsOnceTheTitleReachesTwentyCharacters() {
        EditBucketListActivity edit = editNewGoal();

        ((EditText) edit.findViewById(R.id.goal_title)).setText("Nineteen characters");
        // "Nineteen characters" is 19 characters long, so no toast has been shown yet.
        assertNull(ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.goal_title)).setText("Twenty characters!!!");
        // "Twenty characters!!!" is exactly 20 characters, which brings up the input error.
        assertEquals(edit.getString(R.string.str_input_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorSavesAGalleryPictureToTheCacheAndRemoveClearsIt() throws Exception {
        EditBucketListActivity edit = editNewGoal();

        // An 8 by 8 PNG in the files directory stands for the gallery image, and its file Uri
        // comes back as the result data.
        File gallery = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(gallery)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickPicture(edit, edit.getString(R.string.str_gallery), new Intent().setData(Uri.fromFile(gallery)));
        // Once a picture is chosen, the remove button is shown.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.img_remove).getVisibility());
        assertTrue(((ImageView) edit.findViewById(R.id.goal_img)).getDrawable() instanceof BitmapDrawable);
        click(edit.getString(R.string.str_ok));
        Uri saved = Common._PROGRESS_LIST.get(0).getGoalUri_function();
        // The picture is saved as a non-empty file under the external cache directory, not kept at
        // the gallery Uri.
        assertTrue(saved.getPath().startsWith(edit.getExternalCacheDir().getPath()));
        assertTrue(new File(saved.getPath()).length() > 0);

        // Remove puts back the placeholder, and saving then clears the Uri.
        edit.findViewById(R.id.img_remove).performClick();
        assertEquals(R.drawable.ic_image_background,
                shadowOf(((ImageView) edit.findViewById(R.id.goal_img)).getDrawable()).getCreatedFromResId());
        click(edit.getString(R.string.str_ok));
        assertNull(Common._PROGRESS_LIST.get(0).getGoalUri_function());
        String json = RuntimeEnvironment.getApplication().getSharedPreferences(Common._PROGRESS_LIST_KEY, 0)
                .getString(Common._PROGRESS_LIST.get(0).getKey_function(), "");
        // Gson leaves null fields out by default, so a goal without a picture has no goalUri key
        // at all.
        assertFalse(json, json.contains("goalUri"));
    }
}
