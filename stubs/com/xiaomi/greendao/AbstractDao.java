// Stand-in for the com.xiaomi.greendao ORM library (outside code): the DAO base over one SQLite table.
// A subclass maps its entity: the first property is the key column.
package com.xiaomi.greendao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public abstract class AbstractDao<T, K> {
    final SQLiteDatabase db;
    private final String tablename;
    private final Property[] properties;

    protected AbstractDao(SQLiteDatabase db, String tablename, Property... properties) {
        this.db = db;
        this.tablename = tablename;
        this.properties = properties;
    }

    protected abstract void bindValues(ContentValues values, T entity);

    protected abstract T readEntity(Cursor cursor);

    protected abstract void readEntity(Cursor cursor, T entity);

    protected abstract K getKey(T entity);

    public Property[] getProperties() {
        return properties;
    }

    private ContentValues values(T entity) {
        ContentValues values = new ContentValues();
        bindValues(values, entity);
        return values;
    }

    private String keyClause() {
        return properties[0].c + "=?";
    }

    private Cursor queryByKey(Object key) {
        return db.query(tablename, null, keyClause(), new String[]{String.valueOf(key)}, null, null, null);
    }

    private void inTx(Iterable<T> entities, Consumer<T> action) {
        db.beginTransaction();
        try {
            for (T entity : entities) {
                action.accept(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    List<T> readAll(Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(readEntity(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public long insert(T entity) {
        // Unlike greenDAO, the new row id is returned but never written back into the entity's key
        // property.
        return db.insertOrThrow(tablename, null, values(entity));
    }

    public void insertInTx(Iterable<T> entities) {
        inTx(entities, this::insert);
    }

    @SafeVarargs
    public final void insertInTx(T... entities) {
        insertInTx(Arrays.asList(entities));
    }

    public long insertOrReplace(T entity) {
        return db.insertWithOnConflict(tablename, null, values(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertOrReplaceInTx(Iterable<T> entities) {
        inTx(entities, this::insertOrReplace);
    }

    @SafeVarargs
    public final void insertOrReplaceInTx(T... entities) {
        insertOrReplaceInTx(Arrays.asList(entities));
    }

    public void update(T entity) {
        // A null key matches no row, so nothing is updated and no error is raised; greenDAO throws
        // a DaoException for an entity without a key.
        db.update(tablename, values(entity), keyClause(), new String[]{String.valueOf(getKey(entity))});
    }

    public void updateInTx(Iterable<T> entities) {
        inTx(entities, this::update);
    }

    @SafeVarargs
    public final void updateInTx(T... entities) {
        updateInTx(Arrays.asList(entities));
    }

    public void delete(T entity) {
        // A null key deletes nothing here; greenDAO throws a DaoException because the entity has
        // no key.
        deleteByKey(getKey(entity));
    }

    public void deleteInTx(Iterable<T> entities) {
        inTx(entities, this::delete);
    }

    @SafeVarargs
    public final void deleteInTx(T... entities) {
        deleteInTx(Arrays.asList(entities));
    }

    public void deleteByKey(K key) {
        db.delete(tablename, keyClause(), new String[]{String.valueOf(key)});
    }

    public void deleteAll() {
        db.delete(tablename, null, null);
    }

    public T load(K key) {
        List<T> list = readAll(queryByKey(key));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> loadAll() {
        return readAll(db.query(tablename, null, null, null, null, null, null));
    }

    public long count() {
        return DatabaseUtils.queryNumEntries(db, tablename);
    }

    public void refresh(T entity) {
        try (Cursor cursor = queryByKey(getKey(entity))) {
            if (!cursor.moveToFirst()) {
                throw new DaoException("Entity is no longer in " + tablename + ": " + getKey(entity));
            }
            readEntity(cursor, entity);
        }
    }
}
