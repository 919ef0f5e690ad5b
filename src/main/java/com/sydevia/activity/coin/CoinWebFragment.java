package com.sydevia.activity.coin;

import com.sydevia.base.BaseH5Fragment;
import com.sydevia.data.h5.TaskEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * The points-mall web page, hosted by BaseH5Activity; taskMap holds the coin tasks the user took
 * there and has still to finish.
 */
public class CoinWebFragment extends BaseH5Fragment {

    public static final Map<TaskEnum, String> taskMap = new HashMap<>();
}
