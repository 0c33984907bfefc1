/*
 * Robolectric tests of the main screen. Each test seeds SharedPreferences with TestSupport.store,
 * starts MainActivity through the launcher intent and drives its menus, long-press dialogs and
 * back key by their visible text. It then checks the adapter's rows, the static lists in Common
 * and what was written back to SharedPreferences. setUp calls reset so that Common's statics begin
 * each test as in a new process.
 */
package com.torletro.bucketlist;

import static com.torletro.bucketlist.TestSupport.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torletro.bucketlist.activities.DetailBucketListActivity;
import com.torletro.bucketlist.listview.BucketListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        reset();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, which opens the same preference files the app uses under
     * these names.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /**
     * Calls the long-click listener directly with a null view, then idles the main looper so the
     * dialog it opens is attached before click searches the windows.
     */
    private static void longPress(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.listview);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startsOnTheInProgressListWithItsEmptySentence() {
        MainActivity main = start();
        assertEquals(main.getString(R.string.str_list_ing), ((TextView) main.findViewById(R.id.title_txt)).getText().toString());
        TextView sentence = main.findViewById(R.id.sentence);
        assertEquals(View.VISIBLE, sentence.getVisibility());
        assertEquals(main.getString(R.string.str_new_gola), sentence.getText().toString());
        // With no stored goals the in-progress list is empty, and the sentence inviting a new goal
        // is visible.
        assertEquals(0, ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void rowsShowTitleImportanceDdayAndProgress() {
        // All three goals were inserted ten days ago; they end in 3 days, today and 2 days ago.
        store(Common._PROGRESS_LIST_KEY, "item0", "Run", 4, day(3), day(-10) + " 09:00:00");
        store(Common._PROGRESS_LIST_KEY, "item1", "Swim", 2, day(0), day(-10) + " 09:00:00");
        store(Common._PROGRESS_LIST_KEY, "item2", "Read", 1, day(-2), day(-10) + " 09:00:00");
        MainActivity main = start();
        ListView list = main.findViewById(R.id.listview);
        assertEquals(View.GONE, main.findViewById(R.id.sentence).getVisibility());

        // The rows come out ordered by end date, earliest first, and the labels follow the
        // adapter's rule: 2 days past is "D+2", today is "D-Day" and 3 days ahead is "D-3".
        String[][] expected = {{"Read", "1", "D+2"}, {"Swim", "2", "D-Day"}, {"Run", "4", "D-3"}};
        for (int i = 0; i < expected.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.item_title)).getText().toString());
            assertEquals(Float.parseFloat(expected[i][1]), ((RatingBar) row.findViewById(R.id.item_importance)).getRating(), 0f);
            assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.item_dday)).getText().toString());
            ProgressBar progress = row.findViewById(R.id.item_progress);
            // The max of 100 is kept as stored, while a progress of 10 matches the ten days since
            // each insert date.
            assertEquals(100, progress.getMax());
            assertEquals(10, progress.getProgress());
        }
    }

    @Test
    public void optionMenuSwitchesListsTitleAndInsertButton() {
        // One goal is stored in each of the three preference files, so every list shows exactly
        // one title.
        store(Common._PROGRESS_LIST_KEY, "item0", "Ongoing", 3, day(5), "2020.01.01 10:00:00");
        store(Common._PRE_SUCCESS_LIST_KEY, "item1", "Done", 3, day(5), "2020.01.02 10:00:00");
        store(Common._PRE_FAIL_LIST_KEY, "item2", "Dropped", 3, day(5), "2020.01.03 10:00:00");
        MainActivity main = start();
        TextView title = main.findViewById(R.id.title_txt);
        View insert = main.findViewById(R.id.insert_goal);

        click(main.getString(R.string.str_lists));
        click(main.getString(R.string.str_list_complete));
        assertEquals(main.getString(R.string.str_list_complete), title.getText().toString());
        // The insert button is hidden on the completed list and comes back on the in-progress
        // list.
        assertEquals(View.GONE, insert.getVisibility());
        assertEquals(Arrays.asList("Done"), titles(main));

        click(main.getString(R.string.str_lists));
        click(main.getString(R.string.str_list_giveup));
        assertEquals(main.getString(R.string.str_list_giveup), title.getText().toString());
        assertEquals(Arrays.asList("Dropped"), titles(main));

        click(main.getString(R.string.str_lists));
        click(main.getString(R.string.str_list_ing));
        assertEquals(main.getString(R.string.str_list_ing), title.getText().toString());
        assertEquals(View.VISIBLE, insert.getVisibility());
        assertEquals(Arrays.asList("Ongoing"), titles(main));
    }

    @Test
    public void sortMenuOrdersRowsAndKeepsTheChoiceForTheNextStart() {
        // Ends of 10, 30 and 2 days give the default order C, A, B by end date, earliest first.
        store(Common._PROGRESS_LIST_KEY, "item0", "A", 1, day(10), "2020.01.03 10:00:00");
        store(Common._PROGRESS_LIST_KEY, "item1", "B", 5, day(30), "2020.01.01 10:00:00");
        store(Common._PROGRESS_LIST_KEY, "item2", "C", 3, day(2), "2020.01.02 10:00:00");
        MainActivity main = start();
        assertEquals(Arrays.asList("C", "A", "B"), titles(main));

        click(main.getString(R.string.str_sort));
        click(main.getString(R.string.str_sort_important));
        // Importance order puts 5, 3, 1 first to last, and choice 2 is saved only in the
        // in-progress file, not in the success file.
        assertEquals(Arrays.asList("B", "C", "A"), titles(main));
        assertEquals(2, prefs(Common._PROGRESS_LIST_KEY).getInt(Common._PRE_SORT_KEY, 0));
        assertFalse(prefs(Common._PRE_SUCCESS_LIST_KEY).contains(Common._PRE_SORT_KEY));

        // After reset and a new start, the order is read back from the saved choice.
        reset();
        main = start();
        assertEquals(Arrays.asList("B", "C", "A"), titles(main));

        click(main.getString(R.string.str_sort));
        click(main.getString(R.string.str_sort_day));
        // A, C, B matches the insert dates, newest first.
        assertEquals(Arrays.asList("A", "C", "B"), titles(main));
    }

    @Test
    public void deleteAsksAndOnlyYesRemovesTheGoal() {
        store(Common._PROGRESS_LIST_KEY, "item0", "Only", 3, day(5), "2020.01.01 10:00:00");
        MainActivity main = start();

        // Answering No leaves the goal both in the list and in its preference file; answering Yes
        // removes both and brings back the empty-list sentence.
        longPress(main, 0);
        click(main.getString(R.string.str_delete));
        click(main.getString(R.string.str_no));
        assertEquals(Arrays.asList("Only"), titles(main));
        assertTrue(prefs(Common._PROGRESS_LIST_KEY).contains("item0"));

        longPress(main, 0);
        click(main.getString(R.string.str_delete));
        click(main.getString(R.string.str_yes));
        assertTrue(titles(main).isEmpty());
        assertFalse(prefs(Common._PROGRESS_LIST_KEY).contains("item0"));
        assertEquals(main.getString(R.string.str_new_gola), ((TextView) main.findViewById(R.id.sentence)).getText().toString());
    }

    @Test
    public void completeAndGiveUpMoveTheGoalWithTheTimeOfThatMoment() {
        store(Common._PROGRESS_LIST_KEY, "item0", "Win", 3, day(5), "2020.01.01 10:00:00");
        store(Common._PROGRESS_LIST_KEY, "item1", "Lose", 3, day(9), "2020.01.01 10:00:00");
        MainActivity main = start();
        // The completion time is checked only against today's date in Common._DATE_SHORT, since
        // the seconds cannot be known in advance.
        String today = new java.text.SimpleDateFormat(Common._DATE_SHORT).format(new java.util.Date());

        longPress(main, 0);
        // "Win" ends sooner, so it is at position 0; once it moves, "Lose" takes position 0 for
        // the give-up step.
        click(main.getString(R.string.str_sort_complete));
        BucketListItem won = Common._SUCCESS_LIST.get(0);
        assertEquals("Win", won.getGoalTitle_function());
        assertTrue(won.getSuccessDate_function().startsWith(today));
        // The move time is stored under the same key plus Common._PRE_TIME in the target file, and
        // the key item0 is kept across the move.
        assertEquals(won.getSuccessDate_function(), prefs(Common._PRE_SUCCESS_LIST_KEY).getString("item0" + Common._PRE_TIME, null));
        assertTrue(prefs(Common._PRE_SUCCESS_LIST_KEY).contains("item0"));
        assertFalse(prefs(Common._PROGRESS_LIST_KEY).contains("item0"));

        longPress(main, 0);
        click(main.getString(R.string.str_sort_giveup));
        BucketListItem lost = Common._FAIL_LIST.get(0);
        assertEquals("Lose", lost.getGoalTitle_function());
        assertEquals(lost.getFailDate_function(), prefs(Common._PRE_FAIL_LIST_KEY).getString("item1" + Common._PRE_TIME, null));
        assertTrue(titles(main).isEmpty());
    }

    @Test
    public void returnMovesACompletedGoalBackToProgress() {
        // The goal is seeded directly into the success file, so the test must switch to the
        // completed list before long-pressing it.
        store(Common._PRE_SUCCESS_LIST_KEY, "item0", "Again", 3, day(5), "2020.01.01 10:00:00");
        MainActivity main = start();
        click(main.getString(R.string.str_lists));
        click(main.getString(R.string.str_list_complete));

        longPress(main, 0);
        click(main.getString(R.string.str_return));
        assertTrue(titles(main).isEmpty());
        // An empty completed list shows its own sentence, not the in-progress one.
        assertEquals(main.getString(R.string.str_no_complete_goal), ((TextView) main.findViewById(R.id.sentence)).getText().toString());
        assertEquals("Again", Common._PROGRESS_LIST.get(0).getGoalTitle_function());
        assertTrue(prefs(Common._PROGRESS_LIST_KEY).contains("item0"));
        assertFalse(prefs(Common._PRE_SUCCESS_LIST_KEY).contains("item0"));
    }

    @Test
    public void noticeBarShowsGoalsNearOrPastTheirEndAndHidesWithNone() throws InterruptedException {
        // A goal ending in 50 days gives no notice, and the bar stays hidden.
        store(Common._PROGRESS_LIST_KEY, "item0", "Far", 3, day(50), day(-50) + " 10:00:00");
        MainActivity main = start();
        assertEquals(View.GONE, main.findViewById(R.id.notice).getVisibility());

        reset();
        store(Common._PROGRESS_LIST_KEY, "item1", "Today", 3, day(0), day(-50) + " 10:00:00");
        store(Common._PROGRESS_LIST_KEY, "item2", "Soon", 3, day(2), day(-50) + " 10:00:00");
        main = start();
        // A goal ending today gets the end string, and one ending in 2 days gets its title, ", 2"
        // and the days-left string.
        HashSet<String> notices = new HashSet<>(Arrays.asList("Today" + main.getString(R.string.str_end),
                "Soon, 2" + main.getString(R.string.str_day_left)));
        assertEquals(notices, new HashSet<>(Common._NOTICE_LIST));
        TextView notice = main.findViewById(R.id.notice);
        // The notice text is set after start returns, so the loop sleeps 20 ms and idles the main
        // looper up to 50 times, about one second, until some text shows.
        for (int i = 0; i < 50 && notice.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, notice.getVisibility());
        // Only one notice is shown at a time, so the test checks that it is one of the expected
        // set.
        assertTrue(notices.contains(notice.getText().toString()));
    }

    @Test
    public void savedGoalsComeBackAtTheNextStart() {
        MainActivity main = start();
        // Each addGoal returns the new MainActivity that the summary screen starts, and later
        // steps must use that instance.
        main = addGoal(main, "Keep", "going", 2, day(4));
        main = addGoal(main, "Finish", "done", 3, day(6));
        main = addGoal(main, "Drop", "quit", 4, day(8));
        // Positions are looked up by title because the list is sorted, not kept in insertion
        // order.
        longPress(main, titles(main).indexOf("Finish"));
        click(main.getString(R.string.str_sort_complete));
        longPress(main, titles(main).indexOf("Drop"));
        click(main.getString(R.string.str_sort_giveup));
        String completed = Common._SUCCESS_LIST.get(0).getSuccessDate_function();
        String givenUp = Common._FAIL_LIST.get(0).getFailDate_function();

        // reset empties Common's lists, so everything after it is read back from SharedPreferences
        // on the new start.
        reset();
        main = start();
        assertEquals(Arrays.asList("Keep"), titles(main));
        // "Keep" ends 4 days ahead, so its D-day is recomputed at load as -4.
        assertEquals(-4, Common._PROGRESS_LIST.get(0).getDday_function());
        assertEquals("Finish", Common._SUCCESS_LIST.get(0).getGoalTitle_function());
        assertEquals(completed, Common._SUCCESS_LIST.get(0).getSuccessDate_function());
        assertEquals("Drop", Common._FAIL_LIST.get(0).getGoalTitle_function());
        assertEquals(givenUp, Common._FAIL_LIST.get(0).getFailDate_function());

        click(main.getString(R.string.str_lists));
        click(main.getString(R.string.str_list_complete));
        ListView list = main.findViewById(R.id.listview);
        list.performItemClick(null, 0, 0);
        DetailBucketListActivity detail = follow(main, DetailBucketListActivity.class);
        assertEquals("Finish", ((TextView) detail.findViewById(R.id.goal_title)).getText().toString());
        // The detail shows the first 10 characters of the completion time, the "yyyy.MM.dd" part,
        // followed by the completed string.
        assertEquals(completed.substring(0, 10) + main.getString(R.string.str_complete),
                ((TextView) detail.findViewById(R.id.change_date)).getText().toString());
    }

    @Test
    public void backOnceWarnsAndBackAgainCloses() {
        MainActivity main = start();
        // The first back press only warns with a toast, and a second press closes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.str_finish), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
