/*
 * Works out whole-day differences between dates in the Asia/Seoul time zone and builds the notice
 * texts for items in progress. Period strings in "year.month.day" form are split on dots, and the
 * month is shifted to Calendar's zero-based index. Each time in milliseconds is divided by
 * 86400000 before the subtraction. reponseNotice_function reads Common._PROGRESS_LIST, calls
 * calculationDDay_function for each item and then replaces Common._NOTICE_LIST. Timestamps are
 * formatted with a pattern suited to the locale.
 */
package com.torletro.bucketlist.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.torletro.bucketlist.Common;
import com.torletro.bucketlist.R;
import com.torletro.bucketlist.listview.BucketListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    public static int calculationMax_function(String _period_content, int _D_year, int _D_month, int _D_day){

        //Time Zone...
        TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");

        Calendar earlyCal = Calendar.getInstance(tz);    Calendar lastCal = Calendar.getInstance(tz);

        //create cal by period content.
        int end = _period_content.indexOf(" ");
        // If there is no space, indexOf returns -1 and substring throws, so the content must
        // contain a space; only the text before the first space is read.
        String _just_period = _period_content.substring(0, end);

        String[]item_D = _just_period.split("[.]"); //set date

        // A month part of 3 becomes Calendar index 2, which is March.
        earlyCal.set(Integer.parseInt(item_D[0]), Integer.parseInt(item_D[1]) - 1, Integer.parseInt(item_D[2])); //must need (month - 1)

        //create cal by late date. available modified.
        lastCal.set(_D_year,_D_month,_D_day);

        //lastCal - early_cal
        long lastTime = lastCal.getTimeInMillis()/86400000,earlyTime = earlyCal.getTimeInMillis()/86400000,diffDays = lastTime - earlyTime;

        // The caller's _D_month is used as given, already zero-based. Both day numbers are
        // truncated epoch days, so a last date ten days after the start returns 10.
        return (int)diffDays;
    }

    public static void reponseNotice_function(Context context){
        // Replaced as a whole once the loop ends, so an empty progress list leaves an empty notice
        // list.
        ArrayList<String> _check_between_date = new ArrayList<>();
        for(int m=0;m<Common._PROGRESS_LIST.size();m++) {

            //now_cal - early_cal
            BucketListItem _bucketListItem = Common._PROGRESS_LIST.get(m);
            // The period must split into at least three integer parts, or parseInt throws.
            String[] item_D = _bucketListItem.getPeriod_function().split("[.]"); //set date
            int _calculationDDay_value = calculationDDay_function(Integer.parseInt(item_D[0]), Integer.parseInt(item_D[1]) - 1, Integer.parseInt(item_D[2])); //calculation
            int _max_value = _bucketListItem.getMax_function();

            // This test reduces to a day difference of 0 or more. The text is the title followed
            // by the str_end resource.
            if ((_calculationDDay_value + _max_value) >= _max_value) {
                _check_between_date.add(_bucketListItem.getGoalTitle_function() + context.getResources().getString(R.string.str_end));
            }else if ((_calculationDDay_value + _max_value) >= (_max_value * 0.7)) {  //notify if past 70% of the period.
                _check_between_date.add(_bucketListItem.getGoalTitle_function() + ", " + ((_max_value) - (_calculationDDay_value + _max_value)) + context.getResources().getString(R.string.str_day_left));
            }else if((_calculationDDay_value + 3) >= 0){  //notify if 3 days or less are left.
                _check_between_date.add(_bucketListItem.getGoalTitle_function() + ", " + ((_max_value) - (_calculationDDay_value + _max_value)) + context.getResources().getString(R.string.str_day_left));
            }
        }

        //save request...
        Common._NOTICE_LIST = _check_between_date;
    }

    public static int calculationDDay_function(int _D_year, int _D_month, int _D_day){

        //Time Zone...
        TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");

        Calendar nowCal = Calendar.getInstance(tz);    Calendar earlyCal = Calendar.getInstance(tz);

        //create early_cal by late date. available modified.
        earlyCal.set(_D_year,_D_month,_D_day);

        // Today minus the given date in days. A future date gives a negative value.
        long earlyTime = earlyCal.getTimeInMillis()/86400000,nowTime = nowCal.getTimeInMillis()/86400000,diffDays = nowTime - earlyTime;
        return (int)diffDays;
    }

    public static String getModifiedDate(Locale locale, long date) {

        SimpleDateFormat sdf
                = new SimpleDateFormat(getDateFormat(locale));
        return sdf.format(new Date(date));

    }

    public static String getDateFormat(Locale locale) {

        // The fields of the skeleton are reordered to fit the locale's usual date order.
        return DateFormat.getBestDateTimePattern(locale,"MM/dd/yyyy hh:mm:ss");

    }
}
