// Stand-in for the com.xiaomi.greendao ORM library (outside code): one mapped property; its name is its column.
package com.xiaomi.greendao;

public class Property {
    public final String c;

    public Property(String name) {
        this.c = name;
    }
}
