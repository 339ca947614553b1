// Stand-in for the com.xiaomi.greendao ORM library (outside code): one queued DAO operation and its outcome,
// run by app.db.async.AsyncOperationExecutor.
package com.xiaomi.greendao.async;

import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.greendao.AbstractDao;

public class AsyncOperation {

    public enum OperationType {
        Insert, InsertInTxIterable, InsertInTxArray,
        InsertOrReplace, InsertOrReplaceInTxIterable, InsertOrReplaceInTxArray,
        Update, UpdateInTxIterable, UpdateInTxArray,
        Delete, DeleteInTxIterable, DeleteInTxArray,
        TransactionRunnable, TransactionCallable, QueryList, QueryUnique,
        DeleteByKey, DeleteAll, Load, LoadAll, Count, Refresh
    }

    public final OperationType d;
    public final AbstractDao<Object, Object> e;
    public final Object g;
    public volatile long i;
    public volatile long j;
    public volatile Throwable l;
    public volatile Object n;
    public volatile int o;
    public volatile int p;
    public volatile boolean completed;
    private final SQLiteDatabase database;
    private final boolean mergeTx;

    @SuppressWarnings("unchecked")
    public AsyncOperation(OperationType type, AbstractDao<?, ?> dao, SQLiteDatabase database, Object parameter,
                          boolean mergeTx) {
        this.d = type;
        this.e = (AbstractDao<Object, Object>) dao;
        this.database = database;
        this.g = parameter;
        this.mergeTx = mergeTx;
    }

    public SQLiteDatabase f() {
        // Gives only the database passed in, with no fallback to the DAO's database as greenDAO
        // has.
        return database;
    }

    // May be merged with neighbouring operations into one transaction.
    public boolean e() {
        return mergeTx;
    }

    public boolean j() {
        return l != null;
    }

    public boolean a(AsyncOperation other) {
        return other != null && e() && other.e() && f() == other.f();
    }

    public void m() {
        // Unlike greenDAO's setCompleted, this does not call notifyAll, so threads waiting for
        // completion are not woken.
        completed = true;
    }

    public void q() {
        i = 0;
        j = 0;
        l = null;
        n = null;
        o = 0;
        completed = false;
    }
}
