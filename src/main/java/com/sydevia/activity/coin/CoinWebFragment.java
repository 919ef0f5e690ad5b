package com.sydevia.activity.coin;

import com.sydevia.base.BaseH5Fragment;

/**
 * The points-mall web page, hosted by BaseH5Activity.
 */
public class CoinWebFragment extends BaseH5Fragment {
}
