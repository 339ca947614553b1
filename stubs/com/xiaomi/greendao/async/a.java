// Stand-in for the com.xiaomi.greendao ORM library (outside code): listener told when an async operation completes.
package com.xiaomi.greendao.async;

public interface a {
    void a(AsyncOperation operation);
}
