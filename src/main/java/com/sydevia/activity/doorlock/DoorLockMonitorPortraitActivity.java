package com.sydevia.activity.doorlock;

import com.sydevia.activity.monitor.view.MonitorActivity;

/** A door lock's live view: the camera live view, held upright. */
public class DoorLockMonitorPortraitActivity extends MonitorActivity {
}
