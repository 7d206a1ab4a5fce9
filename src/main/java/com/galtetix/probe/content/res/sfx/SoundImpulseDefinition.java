/*
 * Definition for one-shot sounds that may have several alternative clips. importRawFromFolder
 * decodes every .wav file in a folder into its own SerializableSoundBufferData. prepareLibraryData
 * and disposeLibraryData forward to each clip. Playback code reads the clip count from
 * getNumBuffers and each clip's OpenAL buffer name from getBufferIndex; pitch randomisation bounds
 * are kept alongside.
 */
package com.galtetix.probe.content.res.sfx;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.res.LibraryUploadingDataDefinition;
import com.galtetix.probe.game.model.world.fx.sfx.SoundImpulseInstance;

import java.io.File;
import java.io.IOException;

import org.lwjgl.util.WaveData;

@EditorTopLevelType
@EditorTypeName("Impulse SFX")
public class SoundImpulseDefinition extends SoundDefinition
{
    private static final long serialVersionUID = 1L;
    
    @EditorFieldName("randomize pitch per play-request") private boolean randomizePitch; 
    @EditorFieldName("minimum random pitch") private float minRandomPitch; 
    @EditorFieldName("maximum random pitch") private float maxRandomPitch;
    
    /**
     * One entry per imported file, in listFiles order; null before an import and after a failed
     * one.
     */
    private SerializableSoundBufferData[] bufferDatas;
    
    public boolean isRandomizePitch()
    {
        return randomizePitch;
    }

    public float getMinRandomPitch()
    {
        return minRandomPitch;
    }

    public float getMaxRandomPitch()
    {
        return maxRandomPitch;
    }
    
    public int getNumBuffers()
    {
        return bufferDatas.length;
    }
    
    public int getBufferIndex(int i)
    {
        // Returns clip i's uploaded buffer name, or NO_DATA when nothing was imported; i must be
        // below getNumBuffers.
        if (bufferDatas != null) return bufferDatas[i].getLibraryDataName();
        else return LibraryUploadingDataDefinition.LIBRARY_UPLOAD_NO_DATA;
    }
    
    private void importWaves(File[] files)
    {
        bufferDatas = new SerializableSoundBufferData[files.length];
        
        for (int i = 0; i < files.length; ++i)
        {
            WaveData waveFile = getWave(files[i]);
            // One unreadable file drops the whole set so no partial import remains;
            // importRawFromFolder turns the null into an IOException.
            if (waveFile == null) { bufferDatas = null; return; }
            bufferDatas[i] = new SerializableSoundBufferData();
            bufferDatas[i].setWaveFormat(waveFile.format);
            bufferDatas[i].setWaveData(waveFile.data);
            bufferDatas[i].setWaveSamplerate(waveFile.samplerate);
            waveFile.dispose();
        }
    }
    
    @Override
    public boolean importRawFromFolder(File f) throws IOException
    {
        File[] files = getWaveFiles(f);
        
        // Rejects both a null listing (f is not a directory) and a folder without .wav files.
        if (files == null || files.length < 1) throw new IOException("No wave files found in directory");
        
        importWaves(files);
        if (bufferDatas == null) throw new IOException("Could not read wave file");
        
        return true;
    }

    @Override
    public void destroy()
    {
        if (bufferDatas == null) return;
        
        for (SerializableSoundBufferData buff : bufferDatas)
        {
            buff.clearLibraryData();
        }
    }

    @Override
    public Class<? extends SoundImpulseInstance<? extends SoundImpulseDefinition>> getInstanceClass()
    {
        // A class literal cannot carry generic parameters, so a raw cast is used to match the
        // declared return type.
        return (Class) SoundImpulseInstance.class;
    }

    @Override
    public void prepareLibraryData()
    {
        // Uploads every clip in turn; bufferDatas must already hold an imported set.
        for (SerializableSoundBufferData b : bufferDatas) b.prepareLibraryData();
    }

    @Override
    public void disposeLibraryData()
    {
        for (SerializableSoundBufferData b : bufferDatas) b.disposeLibraryData();
    }
    
}
