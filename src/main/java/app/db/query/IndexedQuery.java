/*
 * Adds limit and offset slots to a query: two positions in the parameters array that only setLimit
 * and setOffset may write. setParameter, setBoolean and setDate all go through
 * setParameterChecked, which rejects those two positions. An index of -1 marks a query that has no
 * limit or offset slot. Booleans end up stored as "1" or "0" and dates as epoch milliseconds, both
 * converted to strings by the parent's setParameter.
 */
package app.db.query;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import com.xiaomi.greendao.AbstractDao;

import java.util.Date;

public abstract class IndexedQuery<T> extends AbstractQuery<T> {
    public final int limitIndex;
    public final int offsetIndex;

    public IndexedQuery(AbstractDao<T, ?> dao, String sql, String[] parameters, int limitIndex, int offsetIndex) {
        super(dao, sql, parameters);
        this.limitIndex = limitIndex;
        this.offsetIndex = offsetIndex;
    }

    /**
     * The override stops callers of the base setParameter from writing a limit or offset slot.
     */
    @Override
    public AbstractQuery setParameter(int index, Object value) {
        return setParameterChecked(index, value);
    }

    public IndexedQuery<T> setBoolean(int index, Boolean value) {
        Integer number = null;
        if (value != null) {
            // true becomes 1 and false becomes 0; null stays null, so the slot is cleared.
            number = Integer.valueOf(value.booleanValue() ? 1 : 0);
        }
        return setParameterChecked(index, number);
    }

    public IndexedQuery<T> setDate(int index, Date date) {
        Long time = null;
        if (date != null) {
            // Stored as milliseconds since the epoch, e.g. "1000" for new Date(1000).
            time = Long.valueOf(date.getTime());
        }
        return setParameterChecked(index, time);
    }

    public IndexedQuery<T> setParameterChecked(int index, Object value) {
        // With limitIndex 3, setParameterChecked(3, x) throws; a negative index skips this check
        // and fails later, at the array write.
        if (index >= 0 && (index == this.limitIndex || index == this.offsetIndex)) {
            throw new IllegalArgumentException(XorStringDecoder.decode(new byte[]{}, 77) + index);
        }
        return (IndexedQuery) super.setParameter(index, value);
    }

    public void setLimit(int limit) {
        checkThread();
        int index = this.limitIndex;
        // -1 means the SQL has no limit position, so a limit request is reported as a state error
        // instead of being ignored.
        if (index != -1) {
            this.parameters[index] = Integer.toString(limit);
            return;
        }
        throw new IllegalStateException(StringDecoder.decode(new byte[]{}, 253));
    }

    public void setOffset(int offset) {
        checkThread();
        int index = this.offsetIndex;
        if (index != -1) {
            this.parameters[index] = Integer.toString(offset);
            return;
        }
        throw new IllegalStateException(StringDecoder.decode(new byte[]{}, 28));
    }
}
