package com.sellevia.paperwala.model;

/**
 * A state; the spinner shows it through toString().
 */
public class State {
    private String name;

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
