package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    private static Throwable failureOffMainThread(Callable<?> call) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            worker.submit(call).get(10, TimeUnit.SECONDS);
            fail("expected a failure");
            return null;
        } catch (ExecutionException e) {
            return e.getCause();
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void awaitGivesResultOfTaskCompletedLater() throws Exception {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        ExecutorService worker = Executors.newSingleThreadExecutor();
        java.util.concurrent.Future<String> waiting = worker.submit(() -> Tasks.await(source.getTask()));
        source.setResult("done");
        assertEquals("done", waiting.get(10, TimeUnit.SECONDS));
        worker.shutdown();
    }

    @Test
    public void awaitOfFailedTaskThrowsExecutionExceptionWithCause() throws Exception {
        IOException cause = new IOException("boom");
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setException(cause);
        Throwable thrown = failureOffMainThread(() -> Tasks.await(source.getTask()));
        assertTrue(thrown instanceof ExecutionException);
        assertSame(cause, thrown.getCause());
    }

    @Test
    public void withTimeoutOfPendingTaskTimesOut() throws Exception {
        Task<String> pending = new TaskCompletionSource<String>().getTask();
        Throwable thrown = failureOffMainThread(() -> Tasks.withTimeout(pending, 50, TimeUnit.MILLISECONDS));
        assertTrue(thrown instanceof TimeoutException);
    }

    @Test(expected = IllegalStateException.class)
    public void awaitOnMainThreadIsRefused() throws Exception {
        Tasks.await(Tasks.forResult("x"));
    }
}
