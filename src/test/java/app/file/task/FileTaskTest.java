package app.file.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class FileTaskTest {

    @Test
    public void startCopyChecksTheFileOnlyOnce() throws Exception {
        File file = File.createTempFile("filetask", ".bin");
        file.deleteOnExit();
        CountDownLatch checked = new CountDownLatch(1);
        AtomicInteger status = new AtomicInteger(-1);
        AtomicInteger interrupted = new AtomicInteger();
        FileTask task = new FileTask() {
            @Override
            public void onFileChecked(int s) {
                status.set(s);
                checked.countDown();
            }

            @Override
            public void afterInterrupted() {
                interrupted.incrementAndGet();
            }
        };
        task.setFile(file);
        task.startCopy();
        task.startCopy();
        assertTrue(checked.await(5, TimeUnit.SECONDS));
        assertEquals(1, status.get());
        assertEquals(1, interrupted.get());
    }
}
