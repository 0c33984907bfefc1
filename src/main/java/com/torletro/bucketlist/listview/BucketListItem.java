package com.torletro.bucketlist.listview;

import android.net.Uri;

/**
 * One goal. It is stored as JSON by Gson, with the Uri written by UtilsUriSerializer.
 */
public class BucketListItem {
    private String goalTitle;
    private String content;
    private int importance;
    // "year.month.day", month from 1
    private String period;
    // days from the insert date to the period
    private int max;
    // "yyyy.MM.dd HH:mm:ss"
    private String insertDate;
    // today minus the period date, negative while it is ahead
    private int dday;
    // days of progress, counted against max
    private int percent;
    private Uri goalUri;
    // SharedPreferences key, "item" + n
    private String key;
    private String successDate;
    private String failDate;

    public String getGoalTitle_function() { return goalTitle; }
    public void setGoalTitle_function(String goalTitle) { this.goalTitle = goalTitle; }

    public String getContent_function() { return content; }
    public void setContent_function(String content) { this.content = content; }

    public int getImportance_function() { return importance; }
    public void setImportance_function(int importance) { this.importance = importance; }

    public String getPeriod_function() { return period; }
    public void setPeriod_function(String period) { this.period = period; }

    public int getMax_function() { return max; }
    public void setMax_function(int max) { this.max = max; }

    public String getInsertDate_function() { return insertDate; }
    public void setInsertDate_function(String insertDate) { this.insertDate = insertDate; }

    public int getDday_function() { return dday; }
    public void setDday_function(int dday) { this.dday = dday; }

    public int getPercent_function() { return percent; }
    public void setPercent_function(int percent) { this.percent = percent; }

    public Uri getGoalUri_function() { return goalUri; }
    public void setGoalUri_function(Uri goalUri) { this.goalUri = goalUri; }

    public String getKey_function() { return key; }
    public void setKey_function(String key) { this.key = key; }

    public String getSuccessDate_function() { return successDate; }
    public void setSuccessDate_function(String successDate) { this.successDate = successDate; }

    public String getFailDate_function() { return failDate; }
    public void setFailDate_function(String failDate) { this.failDate = failDate; }
}
