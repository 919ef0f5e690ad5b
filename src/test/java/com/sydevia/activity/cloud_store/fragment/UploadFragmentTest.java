/*
 * Tests the upload list fragment against Room records and a mock upload server that records each
 * part request by file name and byte offset. Records are written through the Room executor before
 * the fragment opens. The test then cancels one upload, starts and pauses another in the middle of
 * a part, and finally starts all. It checks the rows, the stored progress and offset, and the
 * exact sequence of parts the server received. A latch holds the second part request open, so that
 * the pause lands while a part is in flight.
 */
package com.sydevia.activity.cloud_store.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cofe.iclear.R;
import com.sydevia.activity.account.Accounts;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.room.LocalUploadRecordDataBase;
import com.sydevia.upload.UploadManager;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.base.util.ClickGuard;
import app.base.util.SharedPrefs;
import app.upload.LocalUploadRecordDao;

@RunWith(RobolectricTestRunner.class)
public class UploadFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void pauseFrames() {
        // Pausing Robolectric's Choreographer means rows are laid out only as the test idles the
        // looper.
        ShadowChoreographer.setPaused(true);
        ClickGuard.getInstance().lastTime = -1000; // no tap before this test (the clock starts again)
    }

    /**
     * Runs the work on the Room database's own executor and blocks for its result. A failure comes
     * back wrapped in an ExecutionException.
     */
    static <T> T db(Callable<T> work) throws Exception {
        return LocalUploadRecordDataBase.executor.submit(work).get();
    }

    /**
     * Polls up to 1000 times at 10 ms each, about ten seconds, which is longer than the other
     * tests allow, because real uploads run on worker threads.
     */
    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Accounts.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the first record for the path, or null if none is stored. Checked exceptions are
     * wrapped so the call can be used inside until() lambdas.
     */
    static LocalUploadRecord row(LocalUploadRecordDao dao, String path) {
        try {
            List<LocalUploadRecord> rows = db(() -> dao.queryByPath(path));
            return rows.isEmpty() ? null : rows.get(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates a zero-filled file of the given size in the test's temporary folder and returns its
     * path.
     */
    String file(String name, int size) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[size]);
        return file.getPath();
    }

    static View child(UploadFragment fragment, int position, int id) {
        return fragment.binding.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void uploadsPausesCancelsThroughTheRoomRecords() throws Exception {
        List<String> parts = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch secondPart = new CountDownLatch(1);
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                    parts.add(request.getRequestUrl().queryParameter("name") + "@" + request.getRequestUrl().queryParameter("offset"));
                    if (parts.size() == 2) {
                        secondPart.await(5, TimeUnit.SECONDS);
                    }
                    return new MockResponse();
                }
            });
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putString(UploadManager.SERVER_KEY, server.url("/").toString());
            LocalUploadRecordDao dao = UploadManager.UploadHelper.dao();
            // a.jpg is exactly three parts long. With PART being 65536 bytes, as the logged
            // offsets show, that is 196608 bytes, shown as 192KB.
            String a = file("a.jpg", 3 * UploadManager.PART), b = file("b.mp4", 100), c = file("c.jpg", 100);
            db(() -> {
                // Records left by earlier tests are removed first, so the fragment lists only
                // these three.
                for (LocalUploadRecord old : dao.queryByStates(0, 1, 2, 3)) {
                    dao.deleteByPath(old.getPath());
                }
                dao.insert(new LocalUploadRecord(a, 3, 0, false, null, 3, 3, 1));
                dao.insert(new LocalUploadRecord(b, 3, 0, false, null, 2, 2, 2));
                dao.insert(new LocalUploadRecord(c, 3, 0, false, null, 1, 1, 1));
                return null;
            });

            UploadFragment fragment = new UploadFragment();
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            until(() -> fragment.records.size() == 3 && fragment.binding.recyclerView.getChildCount() == 3);
            assertEquals("a.jpg", ((TextView) child(fragment, 0, R.id.tvTitle)).getText().toString());
            assertEquals("0kb / 192KB", ((TextView) child(fragment, 0, R.id.tvSizeProgress)).getText().toString());
            assertEquals("TR_CLOUD_Paused", ((TextView) child(fragment, 0, R.id.tvProgress)).getText().toString());
            assertEquals(View.VISIBLE, fragment.binding.actionText.getVisibility());

            // Cancelling c.jpg asks for confirmation. Confirming removes it from the list and from
            // Room, so it never reaches the server.
            child(fragment, 2, R.id.ivCancelTask).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            until(() -> fragment.records.size() == 2);
            until(() -> row(dao, c) == null);

            child(fragment, 0, R.id.ivUploadSwitch).performClick();
            // After the first part, progress is 65536 / 196608, which is 33%.
            until(() -> "33%".equals(((TextView) child(fragment, 0, R.id.tvProgress)).getText().toString()));
            // The sent size is derived from the rounded percent: 33% of 192KB is 63.36, shown as
            // 63.4KB rather than the 64KB actually sent.
            assertEquals("63.4KB / 192KB", ((TextView) child(fragment, 0, R.id.tvSizeProgress)).getText().toString());
            assertEquals(33, row(dao, a).getProgress());

            // The main looper clock moves on one second before the second tap on the same switch;
            // the setup's ClickGuard reset shows that taps are timed against one another.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            child(fragment, 0, R.id.ivUploadSwitch).performClick();
            Accounts.idle();
            assertEquals("TR_CLOUD_Paused", ((TextView) child(fragment, 0, R.id.tvProgress)).getText().toString());
            until(() -> row(dao, a).getState() == 3);
            // Releasing the latch lets the interrupted second-part request return. The saved
            // offset stays at one part, because that part's success was not recorded after the
            // pause.
            secondPart.countDown();
            // Waits for a no-op task on the upload worker, so the queued work has a chance to run
            // before the offset is read.
            UploadManager.UploadHelper.worker.submit(() -> { }).get();
            assertEquals(Long.valueOf(UploadManager.PART), row(dao, a).getOffset());

            // The first tap switches the action to Continue. The second starts every record and
            // shows the stop-all text until the list empties.
            fragment.binding.actionText.performClick();
            assertEquals("TR_CLOUD_Continue", fragment.binding.actionText.getText().toString());
            fragment.binding.actionText.performClick();
            assertEquals("TR_CLOUD_Cloud_Disk_All_Stop", fragment.binding.actionText.getText().toString());
            until(() -> fragment.records.isEmpty());
            assertEquals(0, (int) db(() -> dao.queryByStates(0, 1, 2, 3).size()));
            // The second part is sent twice, once before the pause and once after the resume from
            // offset 65536. Then comes the third part, and then b.mp4 in a single part; c.jpg
            // never appears.
            assertEquals(Arrays.asList("a.jpg@0", "a.jpg@65536", "a.jpg@65536", "a.jpg@131072", "b.mp4@0"), parts);
            assertEquals(View.GONE, fragment.binding.actionText.getVisibility());
        }
    }
}
