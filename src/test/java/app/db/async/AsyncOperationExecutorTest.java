/*
 * Tests AsyncOperationExecutor on an in-memory items table. Operations finish in queue order and
 * reach both the worker listener and the main-thread listener. Mergeable inserts held behind a
 * gate run together, and a batch stops at its size limit or at an operation not marked to merge. A
 * failing insert undoes its batch, and the rest then run singly. Each test gets a fresh database,
 * DAO, executor and gate from the field initialisers.
 */
package app.db.async;

import static com.xiaomi.greendao.async.AsyncOperation.OperationType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import app.db.ItemDao;
import app.db.ItemDao.Item;

import com.xiaomi.greendao.async.AsyncOperation;
import com.xiaomi.greendao.query.Query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncOperationExecutorTest {
    private final SQLiteDatabase db = ItemDao.openDatabase();
    private final ItemDao dao = new ItemDao(db);
    private final AsyncOperationExecutor executor = new AsyncOperationExecutor();
    private final List<Integer> finished = Collections.synchronizedList(new ArrayList<>());
    private final CountDownLatch gate = new CountDownLatch(1);

    {
        // Every finished operation adds its p to a synchronized list, because the listener is
        // called from the executor's worker thread.
        executor.setListener(operation -> finished.add(operation.p));
    }

    /**
     * Every operation targets this test's DAO and database; mergeTx marks whether it may share a
     * transaction with the operations next to it.
     */
    private AsyncOperation enqueue(AsyncOperation.OperationType type, Object parameter, boolean mergeTx) {
        AsyncOperation operation = new AsyncOperation(type, dao, db, parameter, mergeTx);
        executor.enqueue(operation);
        return operation;
    }

    // Holds the worker until the operations after it are queued, so that they are there to be merged.
    private void enqueueGate() {
        // The first queued operation waits up to 5 s on the latch, so the inserts queued after it
        // are all waiting when the worker takes the next batch; it isn't marked to merge.
        enqueue(TransactionCallable, (Callable<Boolean>) () -> gate.await(5, TimeUnit.SECONDS), false);
    }

    @Test
    public void operationsCompleteInOrderAndCallBothListeners() {
        List<Integer> onMain = new ArrayList<>();
        // Its calls are posted to the paused main looper and land only when the test idles it.
        executor.setMainThreadListener(operation -> onMain.add(operation.p));
        enqueue(Insert, new Item(1L, "apple"), false);
        enqueue(Update, new Item(1L, "pear"), false);
        AsyncOperation load = enqueue(Load, 1L, false);
        AsyncOperation query = enqueue(QueryList, Query.create(dao, "SELECT * FROM items WHERE name=?", "pear"), false);
        AsyncOperation count = enqueue(Count, null, false);
        // Blocks until the queue is drained; main-thread listener calls stay queued until the
        // looper is idled below.
        executor.waitUntilAllCompleted();

        // Insert then Update then Load gives "pear"; the query finds one row, and the count comes
        // back as the Long 1.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), finished);
        assertEquals("pear", ((Item) load.n).name);
        assertEquals(1, ((List<?>) query.n).size());
        assertEquals(1L, count.n);
        assertTrue(count.completed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(finished, onMain);
    }

    @Test
    public void mergeableOperationsRunInOneTransaction() {
        enqueueGate();
        AsyncOperation a = enqueue(Insert, new Item(1L, "a"), true);
        AsyncOperation b = enqueue(Insert, new Item(2L, "b"), true);
        AsyncOperation c = enqueue(Insert, new Item(3L, "c"), true);
        // Opened only after all three inserts are queued, so the worker finds them together.
        gate.countDown();
        executor.waitUntilAllCompleted();

        // All three inserts show o of 3, and all three rows are stored.
        assertEquals(Arrays.asList(3, 3, 3), Arrays.asList(a.o, b.o, c.o));
        assertEquals(3, dao.count());
    }

    @Test
    public void batchStopsAtMaxSizeAndAtAnOperationThatMayNotMerge() {
        // With a limit of 1, a and b still show o of 2 while c and the non-merging delete show 0;
        // the delete of id 1 leaves 2 rows, and five operations finish counting the gate.
        executor.setMaxBatchSize(1);
        enqueueGate();
        AsyncOperation a = enqueue(Insert, new Item(1L, "a"), true);
        AsyncOperation b = enqueue(Insert, new Item(2L, "b"), true);
        AsyncOperation c = enqueue(Insert, new Item(3L, "c"), true);
        AsyncOperation d = enqueue(DeleteByKey, 1L, false);
        gate.countDown();
        executor.waitUntilAllCompleted();

        assertEquals(Arrays.asList(2, 2, 0, 0), Arrays.asList(a.o, b.o, c.o, d.o));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), finished);
        assertEquals(2, dao.count());
    }

    @Test
    public void failedOperationRevertsItsBatchAndTheRestRunOneByOne() {
        enqueueGate();
        AsyncOperation a = enqueue(Insert, new Item(1L, "a"), true);
        // Same name as the first insert, so the UNIQUE constraint rejects it inside the shared
        // transaction.
        AsyncOperation duplicate = enqueue(Insert, new Item(2L, "a"), true);
        AsyncOperation c = enqueue(Insert, new Item(3L, "c"), true);
        gate.countDown();
        executor.waitUntilAllCompleted();

        // j gives false for a and c and true for the duplicate, whose l holds the constraint
        // exception; the rows of a and c remain, so a was written again after its batch was
        // undone.
        assertFalse(a.j());
        assertEquals(0, a.o);
        assertTrue(duplicate.j());
        assertTrue(duplicate.l instanceof SQLiteConstraintException);
        assertFalse(c.j());
        assertEquals(Arrays.asList(1, 2, 3, 4), finished);
        assertEquals(2, dao.count());
    }
}
