/*
 * Checks that WhereClauseBuilder, bound to the item DAO with the table prefix "T", turns
 * conditions into SQL text plus a separate list of bound values. It also checks that the builder
 * refuses a property that does not belong to that DAO, and that it joins several conditions into
 * one. The first test runs the built clause and values through a raw query to show they select the
 * expected row.
 */
package app.db.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.db.ItemDao;
import app.db.ItemDao.Item;

import com.xiaomi.greendao.DaoException;
import com.xiaomi.greendao.Property;
import com.xiaomi.greendao.query.Query;
import com.xiaomi.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhereClauseBuilderTest {
    private final ItemDao dao = new ItemDao(ItemDao.openDatabase());
    /**
     * The "T" given here is the prefix that property conditions put before their column, as the
     * expected T."name" shows.
     */
    private final WhereClauseBuilder<Item> builder = new WhereClauseBuilder<>(dao, "T");

    @Test
    public void buildsClauseWithItsValuesThatSelectsTheRow() {
        // Two rows are inserted so that the query has to filter, and returning only id 2 proves
        // the condition worked.
        dao.insertInTx(new Item(1L, "a"), new Item(2L, "b"));
        builder.addCondition(new WhereCondition.PropertyCondition(ItemDao.NAME, "=?", "b"));
        StringBuilder clause = new StringBuilder();
        List<Object> values = new ArrayList<>();
        // The text and the value are kept apart so that "b" is passed as a query argument and is
        // never spliced into the SQL.
        builder.appendConditions(clause, "T", values);

        assertEquals("T.\"name\"=?", clause.toString());
        assertEquals(Arrays.<Object>asList("b"), values);
        // The FROM clause uses the alias T to match the prefix in the built clause, so that
        // T."name" resolves.
        List<Item> rows = Query.create(dao, "SELECT * FROM items T WHERE " + clause, values.toArray()).b();
        assertEquals(2L, (long) rows.get(0).id);
        assertEquals(1, rows.size());
    }

    @Test
    public void propertyOfAnotherDaoIsRefused() {
        // A Property built on its own is not one of ItemDao's properties, so addCondition throws
        // DaoException.
        WhereCondition foreign = new WhereCondition.PropertyCondition(new Property("name"), "=?", "b");
        assertThrows(DaoException.class, () -> builder.addCondition(foreign));
    }

    @Test
    public void joinCollectsEachConditionAndItsValues() {
        // The property condition gets the T prefix, while the string condition is kept exactly as
        // written, which is why the expected text has name=? without a prefix.
        WhereCondition joined = builder.join(" OR ",
                new WhereCondition.PropertyCondition(ItemDao.ID, "=?", 1),
                new WhereCondition.StringCondition("name=?", "x"));
        StringBuilder clause = new StringBuilder();
        List<Object> values = new ArrayList<>();
        joined.a(clause, null);
        joined.a(values);

        // The opening of the joined clause is a hidden string, "" here.
        assertEquals("T.\"id\"=? OR name=?)", clause.toString());
        // The values keep the order in which the conditions were given: 1 from the id condition,
        // then "x".
        assertEquals(Arrays.<Object>asList(1, "x"), values);
    }
}
