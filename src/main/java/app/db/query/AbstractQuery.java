/*
 * Holds a query's SQL text, its DAO and an array of string parameters, and lets only the thread
 * that built the instance change those parameters. Values are stored as their toString() form, and
 * null stays null. setParameter checks the thread and then writes into the parameters array passed
 * to the constructor, which is kept as the same array, not copied.
 */
package app.db.query;

import app.strings.xor.XorStringDecoder;

import com.xiaomi.greendao.AbstractDao;
import com.xiaomi.greendao.DaoException;
import com.xiaomi.greendao.InternalQueryDaoAccess;

public abstract class AbstractQuery<T> {
    public final Thread ownerThread;
    public final AbstractDao<T, ?> dao;
    public final InternalQueryDaoAccess<T> daoAccess;
    public final String[] parameters;
    public final String sql;

    public AbstractQuery(AbstractDao<T, ?> dao, String sql, String[] parameters) {
        this.dao = dao;
        this.daoAccess = new InternalQueryDaoAccess(dao);
        this.sql = sql;
        this.parameters = parameters;
        // Captured once at construction; checkThread compares the calling thread against it by
        // identity.
        this.ownerThread = Thread.currentThread();
    }

    /**
     * Converts each element with toString() and keeps nulls as null, e.g. {5, null, "a"} becomes
     * {"5", null, "a"}; a null array throws NullPointerException.
     */
    public static String[] toStringArray(Object[] values) {
        int length = values.length;
        String[] strings = new String[length];
        for (int i = 0; i < length; i++) {
            Object value = values[i];
            strings[i] = value != null ? value.toString() : null;
        }
        return strings;
    }

    public AbstractQuery<T> setParameter(int index, Object value) {
        checkThread();
        // If the thread check passes, an index outside the parameters array throws
        // ArrayIndexOutOfBoundsException here.
        this.parameters[index] = value != null ? value.toString() : null;
        return this;
    }

    // A query instance may only be used by the thread that created it.
    public void checkThread() {
        if (Thread.currentThread() != this.ownerThread) {
            throw new DaoException(XorStringDecoder.decode(new byte[]{}, 171));
        }
    }
}
