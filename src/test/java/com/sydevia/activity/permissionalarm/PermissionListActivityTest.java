/*
 * Checks the permission reminder and the permission list with only CAMERA granted. The reminder's
 * row opens the list, and each row there shows whether its permission is open or needs the
 * settings. The camera and notification rows lead to the system settings screens, and the storage
 * row asks for its permission.
 */
package com.sydevia.activity.permissionalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.cofe.iclear.R;
import com.ui.controls.ListSelectItem;

import app.permission.PermissionAnswers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class PermissionListActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void reminderOpensTheListWhichShowsEachPermission() {
        Application app = RuntimeEnvironment.getApplication();
        // Only CAMERA is granted, so the camera row must read Already_Open and the microphone row
        // Go_To_Setting.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionAlarmActivity reminder = Robolectric.buildActivity(PermissionAlarmActivity.class).setup().get();
        reminder.findViewById(R.id.lsi_permission).performClick();
        assertEquals(PermissionListActivity.class.getName(), shadowOf(reminder).getNextStartedActivity().getComponent().getClassName());

        PermissionListActivity list = Robolectric.buildActivity(PermissionListActivity.class).setup().get();
        assertEquals("Already_Open", ((ListSelectItem) list.findViewById(R.id.lsi_camera_permission)).getRightText());
        assertEquals("Go_To_Setting", ((ListSelectItem) list.findViewById(R.id.lsi_microphone_permission)).getRightText());

        // Even a row whose permission is already open leads to the app's details settings. The
        // notification row leads to the app notification settings.
        list.findViewById(R.id.lsi_camera_permission).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
        list.findViewById(R.id.lsi_notification_permission).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());

        // The red storage row asks for what it checks; granted, it turns to open.
        list.findViewById(R.id.lsi_storage_permission).performClick();
        // PermissionAnswers.answer(list, true) gives a granted answer to the request the storage
        // row made, and the row is read again after it.
        PermissionAnswers.answer(list, true);
        assertEquals("Already_Open", ((ListSelectItem) list.findViewById(R.id.lsi_storage_permission)).getRightText());
    }
}
