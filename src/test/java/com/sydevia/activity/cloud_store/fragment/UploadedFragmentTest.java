/*
 * Tests the uploaded-files fragment against a mock disk API: paged loading, edit-mode selection
 * from the bottom bar, and a bulk delete followed by a reload. The four queued replies are
 * consumed in order: two list pages, the delete, and the reload after deleting. Requests are
 * checked through takeRequest, which returns them in arrival order, so each take matches the next
 * reply in that sequence.
 */
package com.sydevia.activity.cloud_store.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.cofe.iclear.R;
import com.sydevia.activity.account.Accounts;
import com.sydevia.upload.UploadManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.base.util.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class UploadedFragmentTest {

    @Before
    public void pauseFrames() {
        // Pausing Robolectric's Choreographer means rows are laid out only as the test idles the
        // looper.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Polls up to 200 times at 10 ms, idling background work each time, and asserts at the end,
     * which is about a two-second limit.
     */
    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Accounts.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String record(int id) {
        // The id doubles as the day digit of the upload time, so only single-digit ids give a
        // well-formed date. A file_size of 2048 is shown as 2KB.
        return "{\"file_id\":" + id + ",\"file_name\":\"f" + id + ".jpg\",\"file_size\":2048,\"upload_time\":\"2024-05-0" + id + " 10:00\"}";
    }

    static View row(UploadedFragment fragment, int position) {
        return fragment.binding.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pagesSelectsAndDeletesTheUploadedFiles() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The first page says more pages follow, so the fragment asks for the next page by
            // itself. The second page ends the list with 3 records.
            server.enqueue(new MockResponse().setBody("{\"list\":[" + record(1) + "," + record(2) + "],\"endPage\":false}"));
            server.enqueue(new MockResponse().setBody("{\"list\":[" + record(3) + "],\"endPage\":true}"));
            server.enqueue(new MockResponse().setBody("{}"));
            server.enqueue(new MockResponse().setBody("{\"list\":[],\"endPage\":true}"));
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString(UploadManager.SERVER_KEY, server.url("/").toString());

            UploadedFragment fragment = new UploadedFragment();
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            until(() -> fragment.records.size() == 3);
            RecordedRequest first = server.takeRequest(1, TimeUnit.SECONDS);
            assertEquals("0", first.getRequestUrl().queryParameter("page"));
            assertEquals(null, first.getRequestUrl().queryParameter("lastId"));
            RecordedRequest next = server.takeRequest(1, TimeUnit.SECONDS);
            assertEquals("1", next.getRequestUrl().queryParameter("page"));
            // The next page is requested by number and by the id of the last record loaded so far,
            // which is 2 from the first page.
            assertEquals("2", next.getRequestUrl().queryParameter("lastId"));
            Accounts.idle();
            assertEquals("f1.jpg", ((TextView) row(fragment, 0).findViewById(R.id.tvName)).getText().toString());
            assertEquals("2024-05-01 10:00  2KB", ((TextView) row(fragment, 0).findViewById(R.id.tvInfo)).getText().toString());
            // The check mark is hidden outside edit mode.
            assertEquals(View.GONE, row(fragment, 0).findViewById(R.id.ivCheck).getVisibility());

            // A long press starts edit mode with that file selected; cancel leaves it.
            row(fragment, 1).performLongClick();
            Accounts.idle();
            assertEquals(1, fragment.selected.size());
            assertTrue(row(fragment, 1).findViewById(R.id.ivCheck).isSelected());
            assertFalse(row(fragment, 0).findViewById(R.id.ivCheck).isSelected());
            fragment.binding.bottomBar.buttonFirst.performClick();
            Accounts.idle();
            assertEquals(0, fragment.selected.size());
            assertFalse(fragment.adapter.editMode);
            // Deleting with nothing selected shows a toast and sends no request.
            fragment.binding.bottomBar.buttonThird.performClick();
            assertEquals("AT_LEAST_ONE", ShadowToast.getTextOfLatestToast());

            row(fragment, 0).performLongClick();
            // The second bar button toggles select-all: the first tap selects all three, the next
            // clears them, and a third tap selects all again before the delete.
            fragment.binding.bottomBar.buttonSecond.performClick();
            assertEquals(3, fragment.selected.size());
            fragment.binding.bottomBar.buttonSecond.performClick();
            assertEquals(0, fragment.selected.size());
            fragment.binding.bottomBar.buttonSecond.performClick();
            fragment.binding.bottomBar.buttonThird.performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The fourth request is the page 0 reload that follows a successful delete. The delete
            // itself is the third request, taken next.
            until(() -> server.getRequestCount() == 4);
            RecordedRequest delete = server.takeRequest(1, TimeUnit.SECONDS);
            assertEquals("/api/disk/delete", delete.getRequestUrl().encodedPath());
            // Ids are compared as sets, so the order in the delete body does not matter.
            assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)),
                    new HashSet<>(JSON.parseObject(delete.getBody().readUtf8()).getJSONArray("ids").toJavaList(Integer.class)));
            assertEquals("0", server.takeRequest(1, TimeUnit.SECONDS).getRequestUrl().queryParameter("page"));
            Accounts.idle();
            // The reload returns an empty list, and a completed delete also leaves edit mode.
            assertTrue(fragment.records.isEmpty());
            assertFalse(fragment.adapter.editMode);
        }
    }
}
