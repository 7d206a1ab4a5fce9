/*
 * Returning true consumes the event, so InputChain stops offering it to later listeners.
 */
package com.galtetix.probe.game.controller;

public interface InputListener {

	public boolean keyPressed(int key);
	
	public boolean keyReleased(int key);
	
	public boolean mousePressed(int button);
	
	public boolean mouseReleased(int button);
}
