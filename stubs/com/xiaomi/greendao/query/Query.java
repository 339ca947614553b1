// Stand-in for the com.xiaomi.greendao ORM library (outside code): a SELECT over a DAO's entities, one instance
// per thread, built on the project's own app.db.query helpers.
package com.xiaomi.greendao.query;

import app.db.query.IndexedQuery;
import app.db.query.QueryPool;

import com.xiaomi.greendao.AbstractDao;
import com.xiaomi.greendao.DaoException;

import java.util.List;

public class Query<T> extends IndexedQuery<T> {
    private final Pool<T> pool;

    private Query(Pool<T> pool, String[] parameters) {
        super(pool.dao, pool.sql, parameters, -1, -1);
        this.pool = pool;
    }

    public static <T> Query<T> create(AbstractDao<T, ?> dao, String sql, Object... values) {
        return new Pool<>(dao, sql, toStringArray(values)).forCurrentThread();
    }

    public Query<T> a() {
        return pool.reuse(this);
    }

    public List<T> b() {
        checkThread();
        return daoAccess.query(sql, parameters);
    }

    public T f() {
        List<T> list = b();
        if (list.size() > 1) {
            throw new DaoException("Expected one result, got " + list.size());
        }
        return list.isEmpty() ? null : list.get(0);
    }

    private static final class Pool<T> extends QueryPool<T, Query<T>> {
        Pool(AbstractDao<T, ?> dao, String sql, String[] parameters) {
            super(dao, sql, parameters);
        }

        @Override
        public Query<T> createQuery() {
            return new Query<>(this, parameters.clone());
        }
    }
}
