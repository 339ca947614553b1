package app.db.query;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import com.xiaomi.greendao.AbstractDao;

import java.util.Date;

public abstract class IndexedQuery<T> extends AbstractQuery<T> {
    public final int limitIndex;
    public final int offsetIndex;

    public IndexedQuery(AbstractDao<T, ?> abstractDao, String str, String[] strArr, int i, int i2) {
        super(abstractDao, str, strArr);
        this.limitIndex = i;
        this.offsetIndex = i2;
    }

    @Override
    public AbstractQuery setParameter(int i, Object obj) {
        return setParameterChecked(i, obj);
    }

    public IndexedQuery<T> setBoolean(int i, Boolean bool) {
        Integer num = null;
        if (bool != null) {
            num = Integer.valueOf(bool.booleanValue() ? 1 : 0);
        }
        return setParameterChecked(i, num);
    }

    public IndexedQuery<T> setDate(int i, Date date) {
        Long l = null;
        if (date != null) {
            l = Long.valueOf(date.getTime());
        }
        return setParameterChecked(i, l);
    }

    public IndexedQuery<T> setParameterChecked(int i, Object obj) {
        if (i >= 0 && (i == this.limitIndex || i == this.offsetIndex)) {
            throw new IllegalArgumentException(XorStringDecoder.decode(new byte[]{}, 77) + i);
        }
        return (IndexedQuery) super.setParameter(i, obj);
    }

    public void setLimit(int i) {
        checkThread();
        int i2 = this.limitIndex;
        if (i2 != -1) {
            this.parameters[i2] = Integer.toString(i);
            return;
        }
        throw new IllegalStateException(StringDecoder.decode(new byte[]{}, 253));
    }

    public void setOffset(int i) {
        checkThread();
        int i2 = this.offsetIndex;
        if (i2 != -1) {
            this.parameters[i2] = Integer.toString(i);
            return;
        }
        throw new IllegalStateException(StringDecoder.decode(new byte[]{}, 28));
    }
}
