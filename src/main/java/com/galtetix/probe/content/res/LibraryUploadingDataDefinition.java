package com.galtetix.probe.content.res;

import com.galtetix.editor.annotations.EditorIgnoreField;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.game.model.Game;

/**
 * A resource who's data can be uploaded to an API of some sort. For example,
 * textures will be uploaded as OpenGL textures.
 */
public abstract class LibraryUploadingDataDefinition extends ContentDefinition implements LibraryDataHolder {

    private static final long serialVersionUID = 1L;

    public static boolean WARNINGS_ENABLED_LIBRARY_DISPOSAL = true;
    private static final String WARNING_GARBAGE_DISPOSAL = "WARNING: data %s was not disposed before being unreferenced!!!";

    /**
     * These are sentinel names. Any other value returned by uploadDataToLibrary is treated as a
     * real library name.
     */
    public static int LIBRARY_UPLOAD_NO_DATA = -1;
    public static int LIBRARY_UPLOAD_ERROR = -2;

    @EditorIgnoreField
    private transient boolean dataUploadedToLibrary;
    @EditorIgnoreField
    protected transient int libraryDataName = LIBRARY_UPLOAD_NO_DATA;

    @EditorIgnoreField
    private transient String lastUploadMessage;

    /**
     * Get library data ID. Upload if necessary
     */
    public int getLibraryDataName() {
        // allocate necessary resources and store data name
        if (!dataUploadedToLibrary) {
            // The flag is set before uploading, so a failed upload is not retried. Later calls
            // keep returning the error code until clearLibraryData resets the state.
            dataUploadedToLibrary = true;
            libraryDataName = uploadDataToLibrary();
            if (libraryDataName == LIBRARY_UPLOAD_ERROR) {
                System.err.format("upload failed on %s: %s\n", this, lastUploadMessage);
            }
        }
        return libraryDataName;
    }

    /**
     * Returns the current name without triggering an upload.
     */
    protected int getLibraryDataNameInternal() {
        return libraryDataName;
    }

    /**
     * Call to remove uploaded data from library
     */
    public boolean clearLibraryData() {
        if (!dataUploadedToLibrary) {
            return false;
        }
        // No library object was created, so there is nothing to remove. Only the flag is reset.
        if (libraryDataName == LIBRARY_UPLOAD_NO_DATA) {
            dataUploadedToLibrary = false;
            return true;
        }
        boolean success = removeDataFromLibrary();
        // On failure the state is left unchanged, so the caller can call again and finalize still
        // warns.
        if (success) {
            dataUploadedToLibrary = false;
            libraryDataName = LIBRARY_UPLOAD_NO_DATA;
        }
        return success;
    }

    /**
     * Allot resources necessary to host the data within a library.
     * @return the name of the new buffer if successful, -1 if no buffer was created,
     * or -2 if an error occurred during buffer upload.
     */
    protected abstract int uploadDataToLibrary();

    protected void setLastUploadMessage(String message) {
        lastUploadMessage = message;
    }

    public String getLastUploadMessage() {
        return lastUploadMessage;
    }

    /**
     * Clear all data allotted to represent this object
     *
     * @return true if all data was cleared
     */
    protected abstract boolean removeDataFromLibrary();

    public boolean isDataUploadedToLibrary() {
        return dataUploadedToLibrary;
    }

    /**
     * Only logs. It never frees library data, so disposeLibraryData must be called explicitly
     * before the object is dropped.
     */
    @Override
    public void finalize() {
        // check if data was properly disposed
        if (WARNINGS_ENABLED_LIBRARY_DISPOSAL) {
            if (dataUploadedToLibrary) {
                Game.messageWarning(WARNING_GARBAGE_DISPOSAL, this);
            }
        }
    }

    @Override
    public void prepareLibraryData() {
        getLibraryDataName();
    }

    @Override
    public void disposeLibraryData() {
        clearLibraryData();
    }

}
