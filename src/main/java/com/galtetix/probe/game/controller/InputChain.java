/*
 * Delivers buffered LWJGL keyboard and mouse events to an ordered list of listeners, front to
 * back, stopping at the first listener that returns true. The register methods set that order, and
 * each update call drains both event queues.
 */
package com.galtetix.probe.game.controller;

import java.util.Iterator;
import java.util.LinkedList;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class InputChain {

	private LinkedList<InputListener> chain;
	
	public InputChain()
	{
		chain = new LinkedList<InputListener>();
	}
	
	public void register(InputListener listener)
	{
		chain.addLast(listener);
	}
	
	public void registerFirst(InputListener listener)
	{
		chain.addFirst(listener);
	}
	
	/**
	 * Out-of-range indexes are clamped, not rejected: -3 inserts at the front, and 9 on a 4-item
	 * chain appends at the end.
	 */
	public void register(InputListener listener, int index)
	{
		if(index < 0)
		{
			index = 0;
		}
		else if(index > chain.size())
		{
			index = chain.size();
		}
		
		chain.add(index, listener);
	}
	
	public int indexOf(InputListener listener)
	{
		return chain.indexOf(listener);
	}
	
	public void unRegister(InputListener listener)
	{
		chain.remove(listener);
	}
	
	public void update()
	{
		InputListener curr;
		
		// Keyboard.
		
		while(Keyboard.next())
		{
			if(Keyboard.getEventKeyState())
			{
				for(Iterator<InputListener> i = chain.iterator(); i.hasNext();)
				{
					curr = i.next();
					
					if(curr.keyPressed(Keyboard.getEventKey()))
					{
						break;
					}
				}
			}
			else
			{
				for(Iterator<InputListener> i = chain.iterator(); i.hasNext();)
				{
					curr = i.next();
					
					if(curr.keyReleased(Keyboard.getEventKey()))
					{
						break;
					}
				}
			}
		}
		
		// Mouse.
		
		while(Mouse.next())
		{
			if(Mouse.getEventButtonState())
			{
				for(Iterator<InputListener> i = chain.iterator(); i.hasNext();)
				{
					curr = i.next();
					
					if(curr.mousePressed(Mouse.getEventButton()))
					{
						break;
					}
				}
			}
			else if(Mouse.getEventButton() != -1)
			{
				for(Iterator<InputListener> i = chain.iterator(); i.hasNext();)
				{
					curr = i.next();
					
					if(curr.mouseReleased(Mouse.getEventButton()))
					{
						break;
					}
				}
			}
		}
	}
}
