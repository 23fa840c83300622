package com.sellevia.paperwala.model;

/**
 * A state; the spinner shows it through toString().
 */
public class State {
    private String name;

    /**
     * The spinner shows whatever this returns, so it stays the bare name.
     */
    @Override
    public String toString() { return name; }
}
