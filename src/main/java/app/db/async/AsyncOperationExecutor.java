/*
 * Runs queued database operations on a worker thread taken from a shared cached thread pool.
 * enqueue numbers each operation, adds it to a blocking queue and starts run() when no worker is
 * marked running. run() drains the queue: when operation.e() is true and operation.a(...) accepts
 * the next operation, both go to runBatchInTransaction; otherwise each goes through runAndFinish.
 * performOperation dispatches on the operation type and stores any thrown error on the operation
 * instead of propagating it, and finishOperation calls the listeners and counts completions.
 * operationCount and completedCount, guarded by the instance lock, let waitForCompletion and
 * waitUntilAllCompleted block until every enqueued operation has finished.
 */
package app.db.async;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.greendao.DaoException;
import com.xiaomi.greendao.DaoLog;
import com.xiaomi.greendao.async.AsyncOperation;
import com.xiaomi.greendao.async.a;
import com.xiaomi.greendao.query.Query;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AsyncOperationExecutor implements Handler.Callback, Runnable {
    /**
     * Unbounded FIFO: enqueue appends under the instance lock, while run() and
     * runBatchInTransaction take from the head on the worker thread.
     */
    public final BlockingQueue<AsyncOperation> queue; // 操作消息队列  即将被执行的操作队列
    /**
     * Static, so every executor instance shares this pool; a cached pool creates a new thread when
     * none is idle, so each executor's run() gets a thread of its own.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();  // 线程池

    /**
     * Set only inside enqueue's lock, and cleared by run() inside the same lock after a final
     * empty poll, so a concurrent enqueue either lands before that poll or starts a new worker.
     */
    public volatile boolean running; // 是否正在运行

    /**
     * Called on the worker thread from finishOperation, before any main-thread delivery is posted.
     */
    public volatile a listener;  // 每个操作完成后回调的监听器，默认是null

    /**
     * When non-null, finishOperation posts each finished operation to the main looper, and
     * handleMessage hands it over there.
     */
    public volatile a mainThreadListener;  //  操作完成后在主线程回调的监听器

    /**
     * Created lazily on the first main-thread delivery, then reused for all later ones.
     */
    public Handler handler;// 用于把完成的操作发送到主线程

    /**
     * Read and written only under the instance lock, together with completedCount; the two being
     * equal means nothing is pending.
     */
    public int operationCount;  // 已入队的操作总数

    public int completedCount;  // 操作完成数【已经被执行完成】

    /**
     * Pre-incremented in enqueue, so the first operation gets 1.
     */
    public int sequenceNumber;  // 序列号，每个入队的操作依次加1

    /**
     * runBatchInTransaction appends another queued operation only while the index of the last
     * executed operation is below this value.
     */
    public volatile int maxBatchSize = 50;  // 最大批量数


    /**
     * How long run() waits for a second operation after one whose e() is true; a larger value
     * gives more chances to batch, but delays that first operation when nothing else arrives.
     */
    public volatile int waitTimeout = 50; // 超时时间  毫秒

    /*
    是构造方法！！！
     */
    public AsyncOperationExecutor() {
        // No capacity bound, so queue.add in enqueue never blocks or fails because of size.
        queue = new LinkedBlockingQueue<AsyncOperation>(); // 初始化队列  阻塞队列
    }

    /**
     * Limits how many operations are merged into a single transaction. Default is 50.
     */
    public int getMaxBatchSize() {
        return maxBatchSize;
    }

    /**
     * The field is volatile, so a new value is seen by the worker on its next batch check.
     */
    public void setMaxBatchSize(int maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }


    /*
    具体操作方法
     */
    public void enqueue(AsyncOperation operation) {
        // Numbering, queuing, counting and the running check happen as one step under the lock
        // that run() also takes for its final empty poll.
        synchronized (this) {
            operation.p = ++sequenceNumber;//  添加序列号  顺序操作性（有序性）
            queue.add(operation);//  AsyncOperation放到队列中
            operationCount++;// 入队操作数加1
            if (!running) {//  如果没有在运行
                running = true;//  设置成正在运行
                threadPool.execute(this);//  在线程池中运行，调用这个类的run方法
            }
        }
    }

    /**
     * Runs operation1, operation2 and any further queued operations admitted by the a(...) check
     * inside one transaction on operation1's database. The transaction is marked successful only
     * when the loop ends because the queue head cannot join. Then every operation gets o set to
     * the batch size and is finished. Otherwise every operation has q() called and is run again on
     * its own through runAndFinish.
     */
    public final void runBatchInTransaction(AsyncOperation operation1, AsyncOperation operation2) {
        ArrayList<AsyncOperation> operations = new ArrayList<AsyncOperation>();
        operations.add(operation1);
        operations.add(operation2);
        boolean success = false;
        // Only this database is put into a transaction, so every operation appended to the batch
        // runs inside it.
        SQLiteDatabase db = operation1.f();
        db.beginTransaction();  //  需要连续执行sql语句的话，就要开启事务
        try {
            for (int i = 0; i < operations.size(); i++) {
                AsyncOperation operation = operations.get(i);
                performOperation(operation);
                if (operation.j()) {//  操作失败则停止，事务不会被标记为成功
                    // Leaving here keeps success false, so after endTransaction every operation in
                    // the batch is run again singly.
                    break;
                }
                // The queue head is considered only after the last listed operation has run, so
                // the list grows by one element per pass of the loop.
                if (i == operations.size() - 1) {//  最后一个对象
                    AsyncOperation operationPeek = queue.peek(); //  返回第一个元素，如果队列为空，则返回null
                    // Example with maxBatchSize 50: at i = 49 another operation may still be
                    // appended, at i = 50 the batch is closed and committed.
                    if (i < maxBatchSize && operation.a(operationPeek)) {//  不超过最大批量数
                        AsyncOperation operationAdded = queue.remove();//   取出第一个元素，如果队列为空，则抛出异常
                        // The head is compared by identity, so the operation that passed the
                        // a(...) check is the one appended; a different head raises DaoException.
                        if (operationAdded != operationPeek) {
                            throw new DaoException(XorStringDecoder.decode(new byte[]{}, 16));
                        }
                        operations.add(operationAdded);
                    } else {
                        // Reached when the queue is empty or its head is refused, which ends the
                        // loop.
                        db.setTransactionSuccessful();
                        success = true;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // performOperation catches its own errors, so whatever arrives here comes from the
            // queue handling or the operation checks. The transaction is ended without being
            // marked successful.
            try {
                db.endTransaction();
            } catch (RuntimeException endException) {
                // An endTransaction failure is only logged, so the original exception is the one
                // rethrown.
                DaoLog.c(XorStringDecoder.decode(new byte[]{}, 7) + "false", endException);
            }
            throw e;
        }
        try {
            // A failing endTransaction makes the batch count as failed, which forces the single
            // reruns below.
            db.endTransaction();//  结束事务
        } catch (RuntimeException e) {
            DaoLog.c(StringDecoder.decryptString(new byte[]{}, 58) + success, e);
            success = false;
        }
        if (success) {
            // Example: a batch of three operations gives each of them o = 3.
            int opCountDone = operations.size();
            for (AsyncOperation operation : operations) {
                operation.o = opCountDone;
                finishOperation(operation);
            }
        } else {
            DaoLog.c(XorStringDecoder.decode(new byte[]{}, 80));
            for (AsyncOperation operation : operations) {
                // q() is called before each rerun, and each operation then runs outside any shared
                // transaction.
                operation.q();
                runAndFinish(operation);
            }
        }
    }


    public void setListener(a listener) {
        this.listener = listener;
    }

    public int getWaitTimeout() {
        return waitTimeout;
    }

    public void setWaitTimeout(int waitTimeout) {
        this.waitTimeout = waitTimeout;
    }


    /**
     * Called once per operation on the worker thread: m() first, then the worker-thread listener,
     * then the main-thread post, then counting. Because counting comes last, waiters woken by
     * notifyAll find the worker-thread listener already called for every operation.
     */
    public final void finishOperation(AsyncOperation operation) {

        operation.m();

        // Copied into a local so that a concurrent setListener(null) between the check and the
        // call cannot cause a NullPointerException.
        a currentListener = listener;
        if (currentListener != null) { //  完成后回调方法
            currentListener.a(operation);
        }

        // handleMessage reads mainThreadListener again when the message arrives, so a listener
        // cleared in between receives nothing.
        if (mainThreadListener != null) { //  主线程中完成后回调方法:
            // 如果handler为空，则new一个绑定主线程的handler
            if (handler == null) {
                // Uses this class as the Callback, so messages are handled by handleMessage on the
                // main thread.
                handler = new Handler(Looper.getMainLooper(), this);
            }
            Message msg = handler.obtainMessage(1, operation); //  从消息池获取消息，what为1，obj为操作
            handler.sendMessage(msg); // 将消息发送到主线程的消息队列
        }

        synchronized (this) {
            completedCount++;
            // Waiters are woken only when the counts meet, not after each operation.
            if (completedCount == operationCount) { // 全部操作完成时唤醒等待的线程
                notifyAll();
            }
        }
    }

    public a getMainThreadListener() {
        return mainThreadListener;
    }

    public void setMainThreadListener(a mainThreadListener) {
        this.mainThreadListener = mainThreadListener;
    }

    public a getListener() {
        return listener;
    }

    /**
     * performOperation keeps errors on the operation instead of throwing them, so finishOperation
     * follows every perform.
     */
    public final void runAndFinish(AsyncOperation operation) {
        performOperation(operation);
        finishOperation(operation);
    }

    /**
     * Waits at most once; wait can return early through notifyAll or spuriously, so the result is
     * re-read instead of assumed. Per Object.wait, maxMillis 0 waits with no timeout.
     */
    public synchronized boolean waitForCompletion(int maxMillis) {
        if (!isAllCompleted()) { // 如果还没有全部完成
            try {
                wait(maxMillis); // 暂停执行，等待其他线程运行，最多等待传入参数的毫秒数
            } catch (InterruptedException e) {
                // An interrupt is wrapped in an unchecked DaoException, so the caller gets no
                // result.
                throw new DaoException(XorStringDecoder.decode(new byte[]{}, 234), e);
            }
        }
        return isAllCompleted();
    }

    /**
     * Stores the start and end times in i and j around a switch on d, which calls the DAO in e
     * with argument g; query, load and count results are written to n. Any Throwable, including
     * the DaoException for an unlisted type, is kept in l instead of being thrown.
     */
    public final void performOperation(AsyncOperation operation) {
        operation.i = System.currentTimeMillis();
        try {  // 真正的、最核心的执行操作
            switch (operation.d) {
                case Insert:
                    operation.e.insert(operation.g);
                    break;
                case InsertInTxIterable:
                    operation.e.insertInTx((Iterable<Object>) operation.g);
                    break;
                case InsertInTxArray:
                    operation.e.insertInTx((Object[]) operation.g);
                    break;
                case InsertOrReplace:
                    operation.e.insertOrReplace(operation.g);
                    break;
                case InsertOrReplaceInTxIterable:
                    operation.e.insertOrReplaceInTx((Iterable<Object>) operation.g);
                    break;
                case InsertOrReplaceInTxArray:
                    operation.e.insertOrReplaceInTx((Object[]) operation.g);
                    break;
                case Update:
                    operation.e.update(operation.g);
                    break;
                case UpdateInTxIterable:
                    operation.e.updateInTx((Iterable<Object>) operation.g);
                    break;
                case UpdateInTxArray:
                    operation.e.updateInTx((Object[]) operation.g);
                    break;
                case Delete:
                    operation.e.delete(operation.g);
                    break;
                case DeleteInTxIterable:
                    operation.e.deleteInTx((Iterable<Object>) operation.g);
                    break;
                case DeleteInTxArray:
                    operation.e.deleteInTx((Object[]) operation.g);
                    break;
                case TransactionRunnable:
                    // Both transaction types open their own transaction on operation.f(); inside a
                    // batch this nests within the one opened by runBatchInTransaction.
                    runInTransaction(operation);
                    break;
                case TransactionCallable:
                    callInTransaction(operation);
                    break;
                case QueryList:
                    operation.n = ((Query<?>) operation.g).a().b();
                    break;
                case QueryUnique:
                    operation.n = ((Query<?>) operation.g).a().f();
                    break;
                case DeleteByKey:
                    operation.e.deleteByKey(operation.g);
                    break;
                case DeleteAll:
                    operation.e.deleteAll();
                    break;
                case Load:
                    operation.n = operation.e.load(operation.g);
                    break;
                case LoadAll:
                    operation.n = operation.e.loadAll();
                    break;
                case Count:
                    operation.n = operation.e.count();
                    break;
                case Refresh:
                    operation.e.refresh(operation.g);
                    break;
                default:
                    throw new DaoException(XorStringDecoder.decode(new byte[]{}, 213) + operation.d);
            }
        } catch (Throwable exception) { // 记录异常
            operation.l = exception;
        }
        operation.j = System.currentTimeMillis();
    }

    /**
     * setTransactionSuccessful is reached only if run() returns normally. An exception skips it,
     * so endTransaction rolls back, and the exception then reaches the catch in performOperation.
     */
    public final void runInTransaction(AsyncOperation operation) {
        SQLiteDatabase db = operation.f();
        db.beginTransaction();
        try {
            ((Runnable) operation.g).run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /*
    是否全部完成
     */
    public synchronized boolean isAllCompleted() {
        // Also true before anything is enqueued, since both counts start at 0.
        return operationCount == completedCount;
    }


    /*
    等待直到全部完成
     */
    public synchronized void waitUntilAllCompleted() {
        // Re-checks after each wake-up, because more operations may be enqueued before this thread
        // gets the lock back after notifyAll.
        while (!isAllCompleted()) {
            try {
                wait();  // 一直等待，直到notifyAll()
            } catch (InterruptedException e) {
                throw new DaoException(StringDecoder.decryptString(new byte[]{}, 215), e);
            }
        }
    }


    /**
     * Same as runInTransaction, but the Callable's return value is stored in n before the commit
     * is marked.
     */
    public final void callInTransaction(AsyncOperation operation) throws Exception {
        SQLiteDatabase db = operation.f();
        db.beginTransaction();
        try {
            operation.n = ((Callable<?>) operation.g).call();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        a currentListener = mainThreadListener;
        if (currentListener != null) {  //  主线程监听器
            currentListener.a((AsyncOperation) msg.obj);
        }
        // Returning false lets Handler also run its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }


    @Override
    public void run() {
        try {
            while (true) {
                // The one-second poll keeps the worker alive for new work for a while before it
                // quits.
                AsyncOperation operation = queue.poll(1, TimeUnit.SECONDS);// 最多等待1秒取出操作
                if (operation == null) {   // 在锁内再检查一次，仍为空则停止运行
                    synchronized (this) {
                        operation = queue.poll();
                        if (operation == null) {
                            // Cleared while holding the lock that enqueue uses, so any later
                            // enqueue sees running as false and starts a new worker.
                            running = false;
                            return;
                        }
                    }
                }
                if (operation.e()) {
                    // 可以批处理
                    AsyncOperation operation2 = queue.poll(waitTimeout, TimeUnit.MILLISECONDS);
                    if (operation2 != null) {
                        if (operation.a(operation2)) {
                            // 两个操作可以合并，放在一个事务中执行
                            runBatchInTransaction(operation, operation2);
                        } else {
                            // 不能放入批处理，单独执行
                            runAndFinish(operation);
                            // When the two cannot be merged, both still run in queue order, the
                            // first before the second.
                            runAndFinish(operation2);
                        }
                    } else {
                        // 等待超时，没有可合并的操作，直接处理
                        runAndFinish(operation);
                    }
                } else { // 不能批处理的对象，直接处理
                    runAndFinish(operation);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the loop and is only logged; finally clears running, so the next
            // enqueue starts a new worker.
            DaoLog.d(Thread.currentThread().getName() + XorStringDecoder.decode(new byte[]{}, 191), e);
        } finally {
            running = false;
        }
    }
}
