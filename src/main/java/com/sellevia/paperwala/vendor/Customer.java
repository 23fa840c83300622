package com.sellevia.paperwala.vendor;

/**
 * The customer as the backend sends it.
 */
public class Customer {
    /**
     * 0 when the reply has no id, since an int cannot be null.
     */
    private int id;
    private String name;

    public int getId() { return id; }
    public String getName() { return name; }
}
