/*
 * Holds one decoded wave clip (sample bytes, OpenAL format code and sample rate) and uploads it as
 * an OpenAL buffer through the LibraryUploadingDataDefinition hooks. The sample ByteBuffer is
 * transient, so writeObject and readObject add a length-prefixed copy of its bytes after the
 * default fields, with -1 marking null. readObject rebuilds the bytes as a direct buffer ready for
 * upload. uploadDataToLibrary returns the new buffer name or a sentinel, and removeDataFromLibrary
 * deletes the buffer the superclass recorded.
 */
package com.galtetix.probe.content.res.sfx;

import com.galtetix.editor.annotations.EditorFieldReadOnly;
import com.galtetix.probe.content.res.LibraryUploadingDataDefinition;
import com.galtetix.probe.content.res.ResUtil;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.nio.ByteBuffer;

import org.lwjgl.openal.AL10;

public class SerializableSoundBufferData extends LibraryUploadingDataDefinition
{
    private final static long serialVersionUID = 1L;
    
    @EditorFieldReadOnly
    private transient ByteBuffer waveData;
    @EditorFieldReadOnly
    private int waveFormat;
    @EditorFieldReadOnly
    private int waveSamplerate;

    /**
     * Save method to replace standard waveData serialization for the transient ByteBuffer variable.
     * 
     * @param out ObjectOutputStream
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        
        if (waveData != null)
        {
            // The byte count goes first so readObject knows how many bytes follow; only the region
            // from position to limit is saved.
            out.writeInt(waveData.remaining());
            
            byte[] bytes = new byte[waveData.remaining()];
            waveData.get(bytes);
            out.write(bytes);
            
            // get moved the position up to the limit; rewinding sets it back to zero so the buffer
            // can be read again, for example by alBufferData.
            waveData.rewind();
        }
        else
        {
            // readObject checks for -1 to restore null; an empty buffer writes 0 instead and reads
            // back as an empty buffer.
            out.writeInt(-1);
        }
    }

    /**
     * Load method to replace standard waveData deserialization for the transient ByteBuffer variable.
     * 
     * @param in ObjectInputStream
     * @throws IOException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        
        int remaining = in.readInt();
        
        if (remaining != -1)
        {
            byte[] bytes = new byte[remaining];
            in.readFully(bytes, 0, remaining);
        
            // The buffer is direct because LWJGL hands it to native OpenAL calls.
            ByteBuffer b = ByteBuffer.allocateDirect(remaining);
            b.put(bytes);
            waveData = b;
            // flip sets the limit to the bytes written and the position to 0, so 4096 bytes give
            // position 0 and limit 4096.
            b.flip();
        }
        else
        {
            waveData = null;
        }
    }

    private void readObjectNoData() throws ObjectStreamException
    {
        // Runs when the stream has no fields for this class; throwing here stops an object with no
        // wave settings from being built.
        throw new InvalidObjectException("Stream data required");
    }
    
    public ByteBuffer getWaveData()
    {
        return waveData;
    }

    public void setWaveData(ByteBuffer waveData)
    {
        this.waveData = waveData;
    }

    public int getWaveFormat()
    {
        return waveFormat;
    }

    public void setWaveFormat(int waveFormat)
    {
        this.waveFormat = waveFormat;
    }

    public int getWaveSamplerate()
    {
        return waveSamplerate;
    }

    public void setWaveSamplerate(int waveSamplerate)
    {
        this.waveSamplerate = waveSamplerate;
    }
    
    @Override
    protected int uploadDataToLibrary()
    {
        if (waveData == null || waveData.limit() == 0) return LIBRARY_UPLOAD_NO_DATA;

        // Clears any pending OpenAL error so the next check reports only what alGenBuffers caused.
        ResUtil.clearAlError();
        int buffer = AL10.alGenBuffers();
        
        if (ResUtil.getAlError(this)) return LIBRARY_UPLOAD_ERROR;
        
        AL10.alBufferData(buffer, getWaveFormat(), getWaveData(), getWaveSamplerate());
        
        if (ResUtil.getAlError(this))
        {
            // Deletes the generated buffer so a failed upload leaves no OpenAL buffer behind.
            AL10.alDeleteBuffers(buffer);
            return LIBRARY_UPLOAD_ERROR;
        }
        
        return buffer;
    }

    @Override
    protected boolean removeDataFromLibrary()
    {
        AL10.alDeleteBuffers(getLibraryDataNameInternal());
        
        if (ResUtil.getAlError(this)) return false;
        
        return true;
    }
}
