package com.sydevia.devset;

import com.sydevia.activity.adddevice.SetDevPsdActivity;

/** The current device's password, changed as SetDevPsdActivity does. */
public class DevPsdManageActivity extends SetDevPsdActivity {
}
