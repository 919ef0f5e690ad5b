package com.sydevia.activity.cloud_store.fragment;

import com.sydevia.base.BaseH5Fragment;

/**
 * The cloud-disk web page, hosted by BaseH5Activity.
 */
public class H5CloudStoreFragment extends BaseH5Fragment {
}
