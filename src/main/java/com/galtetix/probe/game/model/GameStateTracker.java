package com.galtetix.probe.game.model;

/**
 * This class is used to keep track of "state" for a given object,
 * as well as managing properties for how long the object has been in given 
 * states.
 *
 * @param <E> The enum containing the list of all states
 */
public class GameStateTracker <E extends Enum<E>>{
	/**
	 * This property stores the last state (changing the state stores 
	 * the old state)
	 */
	private E lastState;
	
	/**
	 * This property stores the current state
	 */
	private E state;
	
	/**
	 * This property stores the reference for the available states
	 */
	private final Class<E> states;
	
	/**
	 * This property stores the time spent in the current state
	 */
	private float stateTime;
	
	/**
	 * The default constructor
	 * @param states The enum states
	 */
	public GameStateTracker(Class<E> states) {
		this.states = states;
		// The state is set before calling setState, so lastState also starts as the first constant
		// rather than null. An enum with no constants throws here.
		this.state = states.getEnumConstants()[0];
		setState(states.getEnumConstants()[0]);
	}

	/**
	 * The getter for the last set state
	 * @return The last set state
	 */
	public E getLastState() {
		return lastState;
	}

	/**
	 * The getter for the current state
	 * @return The current state
	 */
	public E getState() {
		return state;
	}

	/**
	 * The getter for the allowed state enums
	 * @return The allowed states
	 */
	public Class<E> getStates() {
		return states;
	}
	
	/**
	 * The getter for the state time
	 * @return The state time
	 */
	public float getStateTime() {
		return stateTime;
	}

	/**
	 * This method sets the current state
	 * @param state The state to set to
	 * @return Always true
	 */
	public synchronized boolean setState(E state) {
		// Setting the same state again still resets stateTime and overwrites lastState.
		this.lastState = this.state;
		this.state = state;
		this.stateTime = 0f;
		return true;
	}	
	
	/**
	 * This method is used to increment the state time
	 * @param delta The delta to increase by
	 */
	public synchronized void update(float delta) {
		// The time accumulates from the last setState, e.g. three updates of 0.1 give about 0.3.
		this.stateTime += delta;
	}	
}
