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

    public AbstractQuery(AbstractDao<T, ?> abstractDao, String str, String[] strArr) {
        this.dao = abstractDao;
        this.daoAccess = new InternalQueryDaoAccess(abstractDao);
        this.sql = str;
        this.parameters = strArr;
        this.ownerThread = Thread.currentThread();
    }

    public static String[] toStringArray(Object[] objArr) {
        int length = objArr.length;
        String[] strArr = new String[length];
        for (int i = 0; i < length; i++) {
            Object obj = objArr[i];
            strArr[i] = obj != null ? obj.toString() : null;
        }
        return strArr;
    }

    public AbstractQuery<T> setParameter(int i, Object obj) {
        checkThread();
        this.parameters[i] = obj != null ? obj.toString() : null;
        return this;
    }

    // A query instance may only be used by the thread that created it.
    public void checkThread() {
        if (Thread.currentThread() != this.ownerThread) {
            throw new DaoException(XorStringDecoder.decode(new byte[]{}, 171));
        }
    }
}
