/*
 * Web fragment that records, in a static map, the coin tasks the page reports as taken.
 */
package com.sydevia.activity.coin;

import android.webkit.JavascriptInterface;

import com.sydevia.base.BaseH5Fragment;
import com.sydevia.data.h5.TaskEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * The points-mall web page, hosted by BaseH5Activity; taskMap holds the coin tasks the user took
 * there and has still to finish.
 */
public class CoinWebFragment extends BaseH5Fragment {

    /**
     * Static, so it is shared by all instances; each task kind keeps one code, and a later call
     * replaces the earlier one.
     */
    public static final Map<TaskEnum, String> taskMap = new HashMap<>();

    /** The page's script: the user took the task (a TaskEnum name) of the code. */
    @JavascriptInterface
    public void doTask(String task, String taskCode) {
        // A name matching no TaskEnum constant throws IllegalArgumentException, and nothing is
        // stored.
        taskMap.put(TaskEnum.valueOf(task), taskCode);
    }
}
