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

    public WhereClauseBuilder(AbstractDao<T, ?> abstractDao, String str) {
        this.dao = abstractDao;
        this.tablePrefix = str;
        this.conditions = new ArrayList();
    }

    public WhereCondition join(String str, WhereCondition whereCondition, WhereCondition whereCondition2, WhereCondition... whereConditionArr) {
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, 100));
        ArrayList arrayList = new ArrayList();
        appendCondition(sb, arrayList, whereCondition);
        sb.append(str);
        appendCondition(sb, arrayList, whereCondition2);
        for (WhereCondition whereCondition3 : whereConditionArr) {
            sb.append(str);
            appendCondition(sb, arrayList, whereCondition3);
        }
        sb.append(')');
        return new WhereCondition.StringCondition(sb.toString(), arrayList.toArray());
    }

    public void checkProperty(Property property) {
        if (this.dao != null) {
            boolean z = false;
            for (Property property2 : this.dao.getProperties()) {
                if (property == property2) {
                    z = true;
                }
            }
            if (!z) {
                StringBuilder sb = new StringBuilder();
                sb.append(XorStringDecoder.decode(new byte[]{}, 121));
                sb.append(property.c);
                sb.append(StringDecoder.decode(new byte[]{}, 18));
                sb.append(this.dao);
                throw new DaoException(sb.toString());
            }
        }
    }

    public void checkCondition(WhereCondition whereCondition) {
        if (whereCondition instanceof WhereCondition.PropertyCondition) {
            checkProperty(((WhereCondition.PropertyCondition) whereCondition).d);
        }
    }

    public void addCondition(WhereCondition whereCondition, WhereCondition... whereConditionArr) {
        checkCondition(whereCondition);
        this.conditions.add(whereCondition);
        for (WhereCondition whereCondition2 : whereConditionArr) {
            checkCondition(whereCondition2);
            this.conditions.add(whereCondition2);
        }
    }

    public void appendConditions(StringBuilder sb, String str, List<Object> list) {
        ListIterator listIterator = this.conditions.listIterator();
        while (listIterator.hasNext()) {
            // Separator between consecutive conditions
            if (listIterator.hasPrevious()) {
                sb.append(StringDecoder.decode(new byte[]{}, 139));
            }
            WhereCondition whereCondition = (WhereCondition) listIterator.next();
            whereCondition.a(sb, str);
            whereCondition.a(list);
        }
    }

    public void appendCondition(StringBuilder sb, List<Object> list, WhereCondition whereCondition) {
        checkCondition(whereCondition);
        whereCondition.a(sb, this.tablePrefix);
        whereCondition.a(list);
    }

    public boolean isEmpty() {
        return this.conditions.isEmpty();
    }
}
