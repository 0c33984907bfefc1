/*
 * Tests the add flow from MainActivity's insert button through AddBucketListActivity1 to the
 * summary in AddBucketListActivity4. They cover what is listed and stored after two additions, the
 * refusal of a past end date and a camera picture being saved and shown on the summary.
 */
package com.torletro.bucketlist.activities;

import static com.torletro.bucketlist.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletro.bucketlist.Common;
import com.torletro.bucketlist.MainActivity;
import com.torletro.bucketlist.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddBucketListActivityTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void twoGoalsAddedOneAfterTheOtherAreListedAndStored() {
        MainActivity main = start();
        main = addGoal(main, "Climb", "a hill", 4, day(30));
        // The second goal ends in 10 days against 30, so it is listed first although it was added
        // last.
        main = addGoal(main, "Sing", "in a choir", 2, day(10));

        assertEquals(Arrays.asList("Sing", "Climb"), titles(main));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Common._PROGRESS_LIST_KEY, 0);
        // Keys item0 and item1 follow the order of addition, and the size key counts both.
        assertEquals(2, prefs.getInt(Common._PRE_SIZE_KEY, 0));
        String first = prefs.getString("item0", "");
        String second = prefs.getString("item1", "");
        // Only JSON fragments are checked, so field order and extra fields do not matter.
        for (String part : new String[] {"\"Climb\"", "\"a hill\"", "\"importance\":4", "\"" + day(30) + "\""}) {
            assertTrue(first, first.contains(part));
        }
        for (String part : new String[] {"\"Sing\"", "\"in a choir\"", "\"importance\":2", "\"" + day(10) + "\""}) {
            assertTrue(second, second.contains(part));
        }
    }

    @Test
    public void aPastEndDateIsRefusedAndThePickerOpensAgain() {
        MainActivity main = start();
        main.findViewById(R.id.insert_goal).performClick();
        AddBucketListActivity1 add1 = follow(main, AddBucketListActivity1.class);
        TextView period = add1.findViewById(R.id.period);
        // The end date starts at today before any pick.
        assertEquals(day(0), period.getText().toString());

        pickDate(period, day(5));
        // Picking yesterday is refused with a toast and the picker opens again, while the earlier
        // pick of 5 days ahead stays shown.
        pickDate(period, day(-1));
        assertEquals(add1.getString(R.string.str_date_confirm), ShadowToast.getTextOfLatestToast());
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertTrue(reopened.isShowing());
        reopened.dismiss();
        assertEquals(day(5), period.getText().toString());

        click(add1.getString(R.string.str_ok));
        AddBucketListActivity4 add4 = follow(add1, AddBucketListActivity4.class);
        // The summary writes the same date with ". " between year, month and day.
        assertEquals(day(5).replace(".", ". "), ((TextView) add4.findViewById(R.id.period)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPictureIsSavedAndShownOnTheSummary() {
        MainActivity main = start();
        main.findViewById(R.id.insert_goal).performClick();
        AddBucketListActivity1 add1 = follow(main, AddBucketListActivity1.class);
        // An 8 by 8 red bitmap goes back as the camera's "data" extra.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        pickPicture(add1, add1.getString(R.string.str_camera), new Intent().putExtra("data", photo));

        click(add1.getString(R.string.str_ok));
        AddBucketListActivity4 add4 = follow(add1, AddBucketListActivity4.class);
        // The Uri handed to step 4 points to a file that exists.
        assertTrue(new File(add4.getIntent().<android.net.Uri>getParcelableExtra(Common._GOAL_UTI).getPath()).isFile());
        Bitmap shown = ((BitmapDrawable) ((ImageView) add4.findViewById(R.id.goal_img)).getDrawable()).getBitmap();
        int pixel = shown.getPixel(4, 4);
        // The centre pixel is checked against bounds rather than an exact red.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }
}
