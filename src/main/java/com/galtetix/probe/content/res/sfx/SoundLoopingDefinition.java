/*
 * Definition for a continuously looping sound made of one clip. importRawFromFolder decodes the
 * first .wav file that listFiles returns into a single SerializableSoundBufferData, and
 * getBufferIndex exposes its OpenAL buffer name. Fade-in and fade-out flags and times are stored
 * for playback code. prepareLibraryData and disposeLibraryData forward to that clip, and destroy
 * clears its library data.
 */
package com.galtetix.probe.content.res.sfx;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.res.LibraryUploadingDataDefinition;
import com.galtetix.probe.game.model.world.fx.sfx.SoundLoopingInstance;

import java.io.File;
import java.io.IOException;

import org.lwjgl.util.WaveData;

@EditorTopLevelType
@EditorTypeName("Continuous Looping SFX")
public class SoundLoopingDefinition extends SoundDefinition
{
    private final static long serialVersionUID = 2L;
    
    @EditorFieldName("fade in on play") private boolean fadeOnPlay;
    @EditorFieldName("fade time")
    @EditorFieldNumericValue(min = 0.0)
    private float playFadeTime;
    @EditorFieldName("fade out on stop") private boolean fadeOnStop;
    @EditorFieldName("fade time")
    @EditorFieldNumericValue(min = 0.0)
    private float stopFadeTime;
    
    /**
     * Null until importWave succeeds; a failed import sets it back to null.
     */
    private SerializableSoundBufferData bufferData;
    
    public boolean isFadeOnPlay()
    {
        return fadeOnPlay;
    }

    public void setFadeOnPlay(boolean fadeOnPlay)
    {
        this.fadeOnPlay = fadeOnPlay;
    }

    public float getPlayFadeTime()
    {
        return playFadeTime;
    }

    public void setPlayFadeTime(float playFadeTime)
    {
        this.playFadeTime = playFadeTime;
    }

    public boolean isFadeOnStop()
    {
        return fadeOnStop;
    }

    public void setFadeOnStop(boolean fadeOnStop)
    {
        this.fadeOnStop = fadeOnStop;
    }

    public float getStopFadeTime()
    {
        return stopFadeTime;
    }

    public void setStopFadeTime(float stopFadeTime)
    {
        this.stopFadeTime = stopFadeTime;
    }

    public int getBufferIndex()
    {
        // Returns NO_DATA when nothing was imported, otherwise the buffer name recorded for the
        // uploaded clip.
        if (bufferData != null) return bufferData.getLibraryDataName();
        else return LibraryUploadingDataDefinition.LIBRARY_UPLOAD_NO_DATA;
    }
    
    public void importWave(File f)
    {
        WaveData waveFile = getWave(f);
        // Clears any earlier clip so importRawFromFolder can detect the failure by checking for
        // null.
        if (waveFile == null) { bufferData = null; return; }
        bufferData = new SerializableSoundBufferData();
        bufferData.setWaveFormat(waveFile.format);
        bufferData.setWaveData(waveFile.data);
        bufferData.setWaveSamplerate(waveFile.samplerate);
        waveFile.dispose();
    }
    
    @Override
    public boolean importRawFromFolder(File f) throws IOException
    {
        File[] files = getWaveFiles(f);
        
        if (files == null || files.length < 1) throw new IOException("No wave files found in directory");
        
        // Only the first listed file is used and any other .wav files are ignored; which file
        // comes first depends on listFiles order.
        importWave(files[0]);
        if (bufferData == null) throw new IOException("Could not read wave file");
        
        return true;
    }

    @Override
    public void destroy()
    {
        if (bufferData == null) return;
        
        bufferData.clearLibraryData();
    }

    @Override
    public Class<? extends SoundLoopingInstance<? extends SoundLoopingDefinition>> getInstanceClass()
    {
        return (Class) SoundLoopingInstance.class;
    }

    @Override
    public void prepareLibraryData()
    {
        // Requires a successful import first, since bufferData is used without a null check.
        bufferData.prepareLibraryData();
    }

    @Override
    public void disposeLibraryData()
    {
        // Forwards to the single clip, which must exist as in prepareLibraryData.
        bufferData.disposeLibraryData();
    }
}
