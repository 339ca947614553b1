/*
 * Collects WhereCondition objects for one DAO and checks that each property-based condition names
 * one of that DAO's own properties before accepting it. addCondition stores conditions in a list.
 * appendConditions later writes them, in order, into a caller's StringBuilder and values list,
 * with a separator between each pair. join merges two or more conditions into one StringCondition
 * whose text ends with ')' and whose values hold each part's values in order. A null dao turns the
 * property check off.
 */
package app.db.query;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import com.xiaomi.greendao.AbstractDao;
import com.xiaomi.greendao.DaoException;
import com.xiaomi.greendao.Property;
import com.xiaomi.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class WhereClauseBuilder<T> {
    public final List<WhereCondition> conditions;
    public final AbstractDao<T, ?> dao;
    public final String tablePrefix;

    public WhereClauseBuilder(AbstractDao<T, ?> dao, String tablePrefix) {
        this.dao = dao;
        this.tablePrefix = tablePrefix;
        this.conditions = new ArrayList();
    }

    /**
     * Each part is checked and written with the builder's tablePrefix, and the separator goes
     * between parts: three parts give first, separator, second, separator, third, then ')'.
     */
    public WhereCondition join(String separator, WhereCondition first, WhereCondition second, WhereCondition... more) {
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, 100));
        // Filled by each part in turn and then turned into the bound-values array of the returned
        // condition.
        ArrayList values = new ArrayList();
        appendCondition(sb, values, first);
        sb.append(separator);
        appendCondition(sb, values, second);
        for (WhereCondition condition : more) {
            sb.append(separator);
            appendCondition(sb, values, condition);
        }
        sb.append(')');
        return new WhereCondition.StringCondition(sb.toString(), values.toArray());
    }

    public void checkProperty(Property property) {
        // With no DAO there is nothing to compare against, so every property is accepted.
        if (this.dao != null) {
            boolean found = false;
            for (Property known : this.dao.getProperties()) {
                // Matching is by identity, so a distinct Property instance that looks equal still
                // leaves found false and is rejected.
                if (property == known) {
                    found = true;
                }
            }
            if (!found) {
                StringBuilder sb = new StringBuilder();
                sb.append(XorStringDecoder.decode(new byte[]{}, 121));
                sb.append(property.c);
                sb.append(StringDecoder.decode(new byte[]{}, 18));
                sb.append(this.dao);
                throw new DaoException(sb.toString());
            }
        }
    }

    /**
     * Only PropertyCondition instances are checked; other condition types are accepted as they
     * are.
     */
    public void checkCondition(WhereCondition condition) {
        if (condition instanceof WhereCondition.PropertyCondition) {
            checkProperty(((WhereCondition.PropertyCondition) condition).d);
        }
    }

    /**
     * A failed check throws DaoException before that condition is added; conditions added earlier
     * in the same call stay in the list.
     */
    public void addCondition(WhereCondition condition, WhereCondition... more) {
        checkCondition(condition);
        this.conditions.add(condition);
        for (WhereCondition other : more) {
            checkCondition(other);
            this.conditions.add(other);
        }
    }

    /**
     * Uses the caller's tableAlias, not tablePrefix, and fills the SQL text and the values list in
     * the order of the conditions list; an empty list appends nothing.
     */
    public void appendConditions(StringBuilder sb, String tableAlias, List<Object> values) {
        ListIterator<WhereCondition> iterator = this.conditions.listIterator();
        while (iterator.hasNext()) {
            // Separator between consecutive conditions
            if (iterator.hasPrevious()) {
                sb.append(StringDecoder.decode(new byte[]{}, 139));
            }
            WhereCondition condition = iterator.next();
            condition.a(sb, tableAlias);
            condition.a(values);
        }
    }

    /**
     * Uses the builder's own tablePrefix, which is why every part of join is written with the same
     * prefix.
     */
    public void appendCondition(StringBuilder sb, List<Object> values, WhereCondition condition) {
        checkCondition(condition);
        condition.a(sb, this.tablePrefix);
        condition.a(values);
    }

    public boolean isEmpty() {
        return this.conditions.isEmpty();
    }
}
