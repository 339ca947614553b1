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

    public QueryPool(AbstractDao<T, ?> abstractDao, String str, String[] strArr) {
        this.dao = abstractDao;
        this.sql = str;
        this.parameters = strArr;
        this.queries = new SparseArray<>();
    }

    public Q reuse(Q query) {
        if (Thread.currentThread() == query.ownerThread) {
            String[] strArr = this.parameters;
            System.arraycopy(strArr, 0, query.parameters, 0, strArr.length);
        } else {
            query = this.forCurrentThread();
        }
        return query;
    }

    public abstract Q createQuery();

    public Q forCurrentThread() {
        int myTid = android.os.Process.myTid();
        // Fall back to the Java thread id when no native thread id is available.
        if (myTid == 0) {
            long id = Thread.currentThread().getId();
            if (id < 0 || id > 2147483647L) {
                StringBuilder sb = new StringBuilder();
                sb.append(XorStringDecoder.decode(new byte[]{}, 92));
                sb.append(id);
                throw new RuntimeException(sb.toString());
            }
            myTid = (int) id;
        }
        synchronized (this.queries) {
            WeakReference weakReference = (WeakReference) this.queries.get(myTid);
            AbstractQuery abstractQuery = weakReference != null ? (AbstractQuery) weakReference.get() : null;
            if (abstractQuery == null) {
                purgeCleared();
                abstractQuery = createQuery();
                this.queries.put(myTid, new WeakReference(abstractQuery));
            } else {
                String[] strArr = this.parameters;
                System.arraycopy(strArr, 0, abstractQuery.parameters, 0, strArr.length);
            }
            return (Q) abstractQuery;
        }
    }

    public void purgeCleared() {
        synchronized (this.queries) {
            for (int size = this.queries.size() - 1; size >= 0; size--) {
                if (((WeakReference) this.queries.valueAt(size)).get() == null) {
                    SparseArray<WeakReference<Q>> sparseArray = this.queries;
                    sparseArray.remove(sparseArray.keyAt(size));
                }
            }
        }
    }
}
