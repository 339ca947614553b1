// Stand-in for the com.xiaomi.greendao ORM library (outside code): a piece of a WHERE clause and its values.
package com.xiaomi.greendao.query;

import com.xiaomi.greendao.Property;

import java.util.Collections;
import java.util.List;

public interface WhereCondition {

    void a(StringBuilder sb, String tableAlias);

    void a(List<Object> values);

    class StringCondition implements WhereCondition {
        private final String string;
        private final Object[] values;

        public StringCondition(String string, Object... values) {
            this.string = string;
            this.values = values;
        }

        @Override
        public void a(StringBuilder sb, String tableAlias) {
            sb.append(string);
        }

        @Override
        public void a(List<Object> values) {
            Collections.addAll(values, this.values);
        }
    }

    // A condition on one property's column, as "alias.'column'" followed by its operator, e.g. "=?".
    class PropertyCondition extends StringCondition {
        public final Property d;

        public PropertyCondition(Property property, String operator, Object... values) {
            super(operator, values);
            this.d = property;
        }

        @Override
        public void a(StringBuilder sb, String tableAlias) {
            if (tableAlias != null && !tableAlias.isEmpty()) {
                sb.append(tableAlias).append('.');
            }
            sb.append('"').append(d.c).append('"');
            super.a(sb, tableAlias);
        }
    }
}
