package com.pridelin.db;

import com.orm.SugarRecord;
import com.orm.dsl.Column;

/**
 * A phone contact stored by Sugar ORM, with whether its calls are blocked.
 */
public class Contact extends SugarRecord {
    String name, number;
    @Column(name = "isBlocked")
    boolean isBlocked;

    public Contact() {
    }

    public Contact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isBlocked() {
        return isBlocked;
    }
}
