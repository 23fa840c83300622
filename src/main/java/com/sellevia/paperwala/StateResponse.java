package com.sellevia.paperwala;

import com.sellevia.paperwala.model.State;

import java.util.List;

/**
 * The states list kept in StateAndTimeActivity, under the key "states".
 */
public class StateResponse {
    private List<State> states;

    /**
     * May return null: nothing in this class sets or defaults the list.
     */
    public List<State> getStates() { return states; }
}
