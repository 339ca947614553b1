/*
 * Keeps one query object per thread for a single SQL statement. Queries are keyed by native thread
 * id and held through weak references, so unused ones can be garbage collected. forCurrentThread
 * looks up the caller's query or builds one through the subclass's createQuery; when it reuses a
 * query, it resets the parameters from the pool's initial array. reuse returns the given query if
 * the caller owns it, otherwise the current thread's pooled query. Every access to the map happens
 * while holding its lock.
 */
package app.db.query;

import app.strings.xor.XorStringDecoder;

import android.util.SparseArray;

import com.xiaomi.greendao.AbstractDao;

import java.lang.ref.WeakReference;

public abstract class QueryPool<T, Q extends AbstractQuery<T>> {
    public final AbstractDao<T, ?> dao;
    public final String sql;
    public final SparseArray<WeakReference<Q>> queries;
    public final String[] parameters;

    public QueryPool(AbstractDao<T, ?> dao, String sql, String[] parameters) {
        this.dao = dao;
        this.sql = sql;
        this.parameters = parameters;
        this.queries = new SparseArray<>();
    }

    /**
     * When called from the query's owner thread, resets its parameters in place, so values bound
     * during earlier use are dropped.
     */
    public Q reuse(Q query) {
        if (Thread.currentThread() == query.ownerThread) {
            String[] params = this.parameters;
            // Requires the query's parameters array to be at least as long as the pool's array.
            System.arraycopy(params, 0, query.parameters, 0, params.length);
        } else {
            query = this.forCurrentThread();
        }
        return query;
    }

    /**
     * Called from forCurrentThread while the map lock is held; the query built here records the
     * calling thread as its owner, because AbstractQuery's constructor captures it.
     */
    public abstract Q createQuery();

    public Q forCurrentThread() {
        int myTid = android.os.Process.myTid();
        // Fall back to the Java thread id when no native thread id is available.
        if (myTid == 0) {
            long id = Thread.currentThread().getId();
            // An id outside int range cannot be a SparseArray key, so it is rejected instead of
            // truncated.
            if (id < 0 || id > Integer.MAX_VALUE) {
                StringBuilder sb = new StringBuilder();
                sb.append(XorStringDecoder.decode(new byte[]{}, 92));
                sb.append(id);
                throw new RuntimeException(sb.toString());
            }
            myTid = (int) id;
        }
        synchronized (this.queries) {
            WeakReference<Q> reference = this.queries.get(myTid);
            Q query = reference != null ? reference.get() : null;
            if (query == null) {
                // Cleared entries are purged only when a new query has to be created, so they do
                // not pile up.
                purgeCleared();
                query = createQuery();
                this.queries.put(myTid, new WeakReference<>(query));
            } else {
                String[] params = this.parameters;
                // A pooled query gets fresh copies of the initial parameter values each time it is
                // handed out.
                System.arraycopy(params, 0, query.parameters, 0, params.length);
            }
            return query;
        }
    }

    public void purgeCleared() {
        synchronized (this.queries) {
            // Iterating from the end keeps the remaining indices valid while entries are removed.
            for (int i = this.queries.size() - 1; i >= 0; i--) {
                if (this.queries.valueAt(i).get() == null) {
                    this.queries.remove(this.queries.keyAt(i));
                }
            }
        }
    }
}
