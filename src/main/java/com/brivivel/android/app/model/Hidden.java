package com.brivivel.android.app.model;

import java.io.Serializable;

/**
 * Hidden state of content, tags and briefcases. by is "owner" when the owner hid the item.
 */
public class Hidden implements Serializable {

    public boolean status;
    public String by;

    public Hidden() {
    }

    public Hidden(boolean status) {
        this.status = status;
    }

    public static Hidden shown() {
        return new Hidden(false);
    }
}
