/*
 * Static helpers that each read the pending OpenGL or OpenAL error code once. The get methods
 * store the error text on the given definition as its last upload message and return whether an
 * error was present. The clear methods report a pending error as a warning.
 */
package com.galtetix.probe.content.res;

import static org.lwjgl.openal.AL10.AL_NO_ERROR;
import static org.lwjgl.openal.AL10.alGetError;
import static org.lwjgl.openal.AL10.alGetString;
import static org.lwjgl.opengl.GL11.GL_NO_ERROR;
import static org.lwjgl.opengl.GL11.glGetError;
import static org.lwjgl.util.glu.GLU.gluErrorString;

import com.galtetix.probe.game.model.Game;

public class ResUtil {

    private static final String WARNING_UNCAUGHT_ERROR = "Uncaught %s library error: %s";

    /**
     * glGetError returns and clears a single error flag. If several errors are queued, one call
     * sees only one of them.
     */
    public static boolean getGlError(LibraryUploadingDataDefinition instance) {
        int e = glGetError();
        switch (e) {
            case GL_NO_ERROR:
                return false;
            default:
                // Records the text for the definition to report later. The return value alone
                // tells the caller that the upload step failed.
                instance.setLastUploadMessage(gluErrorString(e));
                return true;
        }
    }

    public static boolean getAlError(LibraryUploadingDataDefinition instance) {
        int e = alGetError();
        switch (e) {
            case AL_NO_ERROR:
                return false;
            default:
                instance.setLastUploadMessage(alGetString(e));
                return true;
        }
    }

    /**
     * Calling this before an OpenAL operation keeps an older error from being read afterwards by
     * getAlError and blamed on that operation.
     */
    public static void clearAlError() {
        int e = alGetError();
        switch (e) {
            case AL_NO_ERROR:
                break;
            default:
                Game.messageWarning(WARNING_UNCAUGHT_ERROR, "AL", alGetString(e));
                break;
        }
    }

    /**
     * This is the OpenGL counterpart of clearAlError. It logs an error that was left pending and
     * does not attach it to any definition.
     */
    public static void clearGlError() {
        int e = glGetError();
        switch (e) {
            case GL_NO_ERROR:
                break;
            default:
                Game.messageWarning(WARNING_UNCAUGHT_ERROR, "GL", gluErrorString(e));
                break;
        }
    }

}
