package com.sydevia.activity.coin;

import androidx.fragment.app.Fragment;

import com.sydevia.data.h5.TaskEnum;

import java.util.HashMap;
import java.util.Map;

/** The coin-task web page; taskMap holds the tasks the user took there and has still to finish. */
public class CoinWebFragment extends Fragment {

    public static final Map<TaskEnum, String> taskMap = new HashMap<>();
}
