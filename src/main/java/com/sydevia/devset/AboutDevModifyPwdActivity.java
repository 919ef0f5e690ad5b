package com.sydevia.devset;

import com.sydevia.activity.adddevice.SetDevPsdActivity;

/** The current device's password, changed from its "about" screen as SetDevPsdActivity does. */
public class AboutDevModifyPwdActivity extends SetDevPsdActivity {
}
