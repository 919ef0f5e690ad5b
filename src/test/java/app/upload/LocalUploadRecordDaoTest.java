/*
 * Exercises the upload-record DAO on the Room database's own executor: inserts, queries by state
 * and path, progress and state updates, resets of pending rows, and deletes. Each block runs as
 * one task and returns what it read, so the asserts run on the test thread.
 */
package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydevia.data.LocalUploadRecord;
import com.sydevia.room.LocalUploadRecordDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LocalUploadRecordDaoTest {

    static <T> T onExecutor(Callable<T> work) throws Exception {
        // Blocks until the task finishes; a failure inside it surfaces from get as an
        // ExecutionException.
        return LocalUploadRecordDataBase.executor.submit(work).get();
    }

    @Test
    public void recordsGoThroughTheRoomDatabase() throws Exception {
        LocalUploadRecordDao dao = LocalUploadRecordDataBase.getInstance(RuntimeEnvironment.getApplication())
                .getUploadRecordDao();
        List<LocalUploadRecord> byStates = onExecutor(() -> {
            dao.insert(new LocalUploadRecord("/a.mp4", 0, 0, true, null, 100, 100, 2));
            dao.insert(new LocalUploadRecord("/b.jpg", 1, 0, false, 7L, 200, 200, 1));
            dao.insert(new LocalUploadRecord("/c.jpg", 3, 100, false, 0L, 300, 300, 1));
            // States 0 and 1 match /a.mp4 and /b.jpg but not /c.jpg in state 3, and /b.jpg comes
            // back first.
            return dao.queryByStates(0, 1);
        });
        assertEquals(2, byStates.size());
        assertEquals("/b.jpg", byStates.get(0).getPath());
        assertEquals(Long.valueOf(7), byStates.get(0).getOffset());
        // A null offset survives the round trip, unlike the 0L stored for /c.jpg.
        assertEquals(null, byStates.get(1).getOffset());
        assertTrue(byStates.get(1).isBigFile());
        assertEquals(2, byStates.get(1).getFileType());

        LocalUploadRecord a = onExecutor(() -> {
            dao.updateProgress("/a.mp4", 40);
            dao.updateState("/a.mp4", 1);
            return dao.queryByPath("/a.mp4").get(0);
        });
        assertEquals(40, a.getProgress());
        assertEquals(1, a.getState());

        List<LocalUploadRecord> waiting = onExecutor(() -> {
            // Both /a.mp4 and /b.jpg, now in state 1, are expected in state 2 after these two
            // calls.
            dao.resetUploadingStates();
            dao.markWaitingAsFailed();
            return dao.queryByStates(2);
        });
        assertEquals(2, waiting.size());

        int left = onExecutor(() -> {
            dao.deleteByPath("/a.mp4");
            // /a.mp4 is gone, while /b.jpg in state 2 and /c.jpg in state 3 remain, giving 0 + 2 =
            // 2.
            return dao.queryByPath("/a.mp4").size() + dao.queryByStates(2, 3).size();
        });
        assertEquals(2, left);
    }
}
