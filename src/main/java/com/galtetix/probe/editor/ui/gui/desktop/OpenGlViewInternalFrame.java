package com.galtetix.probe.editor.ui.gui.desktop;

import com.galtetix.editor.ui.gui.desktop.DesktopEditorInternalFrame;
import com.galtetix.probe.game.view.GameView;
import com.galtetix.probe.util.ExColor4f;

import java.awt.Canvas;

import javax.swing.WindowConstants;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * Internal frame of fixed size 640x480 whose canvas hosts the LWJGL Display. Drawing happens only
 * while ownsContext is set. The methods are synchronized, so draw cannot interleave with acquire
 * or release on the same frame.
 */
public class OpenGlViewInternalFrame extends DesktopEditorInternalFrame {
	
	// Strings
	private static final String LABEL_OPEN_GL_VIEW = "OpenGl View";
	
	// Constants
	private static final int INTERNAL_VIEW_HEIGHT = 480,
							INTERNAL_VIEW_WIDTH = 640;
	
	// Constants
	private static final ExColor4f BACKGROUND_COLOR = new ExColor4f(1f, 0f, 1f, 1f);
	
	// Rules
	private final DefinitionEditorInterface editorInterface;
	
	// Owned components
	private final Canvas canvas;
	
	// Draw task command
	private Runnable drawTask;
	
	// Current OpenGl context ownership
	private boolean ownsContext;
	
	/**
	 * Creates the internal frame holding the canvas the OpenGl display is parented to.
	 * 
	 * @param editorInterface
	 */
	public OpenGlViewInternalFrame(DefinitionEditorInterface editorInterface) {
		
		// Initialize canvas viewer window
		super(editorInterface, LABEL_OPEN_GL_VIEW, true, true, false, false);
		this.editorInterface = editorInterface;
		
		// Fixed view size
		setSize(INTERNAL_VIEW_WIDTH, INTERNAL_VIEW_HEIGHT);
		// Resizing is disabled so the canvas keeps matching the 640x480 viewport set in draw.
		this.setResizable(false);
		canvas = new Canvas();
		canvas.setSize(INTERNAL_VIEW_WIDTH, INTERNAL_VIEW_HEIGHT);
		this.add(canvas);
		
		// Hide instead of disposing on close
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	}

	
	
	
	
	
	// ----- INCOMING -----
	
	/**
	 * Returns the stored editor interface.
	 */
	public DefinitionEditorInterface getEditorInterface() {
		return editorInterface;
	}
	
	
	
	
	
	/**
	 * Sets the task run after the view has been cleared on each draw.
	 * 
	 * @param r
	 */
	public void setDrawTask(Runnable r) {
		drawTask = r;
	}


	
	
	
	/**
	 * Clears the view and runs the draw task, if this object owns the OpenGl context.
	 */
	public synchronized void draw() {
		
		// Test OpenGl context ownership
		if (!ownsContext) {
			// Makes draw a no-op before createDisplay and after releaseContext.
			return;
		}
		
		// Clear buffer
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GL11.glClearColor(BACKGROUND_COLOR.x, BACKGROUND_COLOR.y, BACKGROUND_COLOR.z, BACKGROUND_COLOR.w);
		
		// Set OpenGl behaviour/context
		GL11.glViewport(0, 0, 640, 480);
		
		// Run draw task
		if (drawTask != null) {
			drawTask.run();
		}
	}
	
	
	
	
	
	
	// ----- OPENGL CONTEXT -----
	
	/**
	 * Parents the OpenGl display to this frame's canvas, sets up the global
	 * OpenGl context and takes ownership of it.
	 * 
	 * @throws LWJGLException 
	 */
	public synchronized void createDisplay() throws LWJGLException {
		
		// Set window parent
		Display.setParent(canvas);
		
		// Set up global OpenGl context
		GameView.init();
		
		// Acquire display ownership
		ownsContext = true;
	}
	
	/**
	 * Releases OpenGl context handles from this object to allow for another one to take
	 * control and draw.
	 * 
	 * @throws IllegalStateException 
	 */
	public synchronized void releaseContext() throws IllegalStateException {
		
		try {
			
			// Test ownership
			if (!Display.isCurrent()) {
				// Release requires the context to be current on the calling thread; otherwise
				// ownsContext stays unchanged.
				throw new IllegalStateException();
			}
			
			// Release OpenGl context
			Display.releaseContext();
			
			// Drop off ownership
			ownsContext = false;
			
		} catch (LWJGLException e) {
			e.printStackTrace();
			// LWJGL failures are printed and rethrown as IllegalStateException, so callers handle
			// one exception type; ownsContext is left as it was.
			throw new IllegalStateException();
		}
	}
	
	/**
	 * Acquires display context from another thread with OpenGl context.
	 * 
	 * @throws IllegalStateException 
	 */
	public synchronized void acquireContext() throws IllegalStateException {
		
		try {
			
			// Test ownership
			if (Display.isCurrent()) {
				// Rejects acquiring a context that is already current on this thread.
				throw new IllegalStateException();
			}
			
			// Acquire
			Display.makeCurrent();
			
			// Set ownership
			ownsContext = true;
			
		} catch (LWJGLException e) {
			e.printStackTrace();
			throw new IllegalStateException();
		}
	}
}
