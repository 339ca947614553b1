/*
 * Maps Item objects to an items table of id and name through the AbstractDao hooks, matching
 * fields to columns by position, for the async executor tests.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.greendao.AbstractDao;
import com.xiaomi.greendao.Property;

// A small DAO for the tests: items(id, name) in an in-memory SQLite database, names unique.
public class ItemDao extends AbstractDao<ItemDao.Item, Long> {
    public static final Property ID = new Property("id");
    public static final Property NAME = new Property("name");

    public static class Item {
        public Long id;
        public String name;

        public Item(Long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public ItemDao(SQLiteDatabase db) {
        super(db, "items", ID, NAME);
    }

    public static SQLiteDatabase openDatabase() {
        // A null path gives an in-memory database that lives only as long as this object, so each
        // test instance starts empty.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The UNIQUE name lets a test force a constraint failure by inserting a second row with a
        // name already present.
        db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY, name TEXT NOT NULL UNIQUE)");
        return db;
    }

    @Override
    protected void bindValues(ContentValues values, Item entity) {
        // A null id is stored as NULL, which an INTEGER PRIMARY KEY column replaces with a row id
        // SQLite assigns.
        values.put("id", entity.id);
        values.put("name", entity.name);
    }

    @Override
    protected Item readEntity(Cursor cursor) {
        // Column 0 must be id and column 1 name, as in the table's own order; a query that selects
        // other columns first would be misread.
        return new Item(cursor.getLong(0), cursor.getString(1));
    }

    @Override
    protected void readEntity(Cursor cursor, Item entity) {
        // Refreshes only the name and leaves the entity's id as it is.
        entity.name = cursor.getString(1);
    }

    @Override
    protected Long getKey(Item entity) {
        return entity.id;
    }
}
