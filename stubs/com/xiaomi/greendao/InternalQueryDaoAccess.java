// Stand-in for the com.xiaomi.greendao ORM library (outside code): lets queries run SQL through a DAO.
package com.xiaomi.greendao;

import java.util.List;

public class InternalQueryDaoAccess<T> {
    private final AbstractDao<T, ?> dao;

    public InternalQueryDaoAccess(AbstractDao<T, ?> dao) {
        this.dao = dao;
    }

    public List<T> query(String sql, String[] parameters) {
        return dao.readAll(dao.db.rawQuery(sql, parameters));
    }
}
