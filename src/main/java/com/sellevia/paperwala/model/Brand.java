package com.sellevia.paperwala.model;

/**
 * One newspaper brand; the id stays text as the server sends it.
 */
public class Brand {
    private String id;
    private String name;
    /**
     * Price stays text as sent; the list adapter shows it without parsing.
     */
    private String price;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getPrice() { return price; }
}
