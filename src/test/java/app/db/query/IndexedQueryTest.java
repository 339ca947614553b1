/*
 * Checks two guards of the indexed query: a query is tied to the thread that created it, and its
 * limit and offset slots are changed only through their own setters. The first test compares the
 * object handed back on the creating thread with the one handed back on a second thread. The
 * second test builds an anonymous subclass with parameter 1 as the limit slot and no offset slot.
 */
package app.db.query;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.db.ItemDao;
import app.db.ItemDao.Item;

import com.xiaomi.greendao.DaoException;
import com.xiaomi.greendao.query.Query;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexedQueryTest {
    private final ItemDao dao = new ItemDao(ItemDao.openDatabase());

    @Test
    public void queryBelongsToItsThreadAndIsResetOnReuse() throws Exception {
        // The query is created with "a" as its parameter; the later change to "b" is expected not
        // to survive the next a() call on this thread, as the array assertion shows.
        Query<Item> query = Query.create(dao, "SELECT * FROM items WHERE name=?", "a");
        query.setParameter(0, "b");
        assertSame(query, query.a());
        assertArrayEquals(new String[]{"a"}, query.parameters);

        Object[] seen = new Object[2];
        Thread other = new Thread(() -> {
            // On a second thread the test expects a different object and a DaoException from b(),
            // so one query object is not shared across threads.
            seen[0] = query.a();
            try {
                query.b();
            } catch (DaoException e) {
                seen[1] = e;
            }
        });
        other.start();
        // join also makes the writes into seen visible to this thread before the assertions read
        // them.
        other.join();
        assertNotSame(query, seen[0]);
        assertTrue(seen[1] instanceof DaoException);
    }

    @Test
    public void limitAndOffsetParametersAreGuarded() {
        // Index 1 is passed as the limit position and -1 as the offset position, so "10" is the
        // value for LIMIT ? and there is no offset slot.
        IndexedQuery<Item> query = new IndexedQuery<Item>(dao, "SELECT * FROM items WHERE id>? LIMIT ?",
                new String[]{"0", "10"}, 1, -1) {
        };
        // setParameter refuses the limit slot, and setOffset fails because no offset position was
        // given.
        assertThrows(IllegalArgumentException.class, () -> query.setParameter(1, 5));
        assertThrows(IllegalStateException.class, () -> query.setOffset(2));
        query.setLimit(5);
        // setBoolean stores true as "1" and setLimit stored 5 as "5", giving {"1", "5"}.
        query.setBoolean(0, true);
        assertArrayEquals(new String[]{"1", "5"}, query.parameters);
        // A Date is stored as its milliseconds since the epoch, here "42".
        query.setDate(0, new Date(42));
        assertEquals("42", query.parameters[0]);
    }
}
