// Stand-in for the com.xiaomi.greendao ORM library (outside code): its unchecked database error.
package com.xiaomi.greendao;

import android.database.SQLException;

public class DaoException extends SQLException {

    public DaoException(String message) {
        super(message);
    }

    public DaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
