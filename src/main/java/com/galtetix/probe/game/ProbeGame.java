/*
 * Program entry point that builds a Game named "Probe" and hands control to its run method. Any
 * checked exception from construction or running propagates out of main.
 */
package com.galtetix.probe.game;

import com.galtetix.editor.externalization.ReferenceResolutionException;
import com.galtetix.editor.registry.TopLevelTypeException;
import com.galtetix.probe.game.model.Game;

import java.io.IOException;
import java.util.NoSuchElementException;

public class ProbeGame {

	public static void main(String[] args) throws ReferenceResolutionException, NullPointerException, TopLevelTypeException, SecurityException, NoSuchElementException, IOException 
	{
		// Initialize.
		Game g = new Game("Probe");
		
		// Run.
		g.run();
	}
}
