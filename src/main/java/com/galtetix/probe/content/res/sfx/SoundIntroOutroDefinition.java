/*
 * Definition for sounds made of an intro clip, numbered body clips and an outro clip, with fade
 * and body-selection settings. importRawFromFolder gathers intro.wav, outro.wav and bodyN.wav
 * files, and importWaves puts them in one array: intro at slot 0, bodyN at slot N, outro at the
 * last slot. For example, intro, body1, body2 and outro give four slots with body buffers at 1 and
 * 2. getBufferIndex maps a slot to its OpenAL buffer name. prepareLibraryData, disposeLibraryData
 * and destroy act on every slot.
 */
package com.galtetix.probe.content.res.sfx;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.res.LibraryUploadingDataDefinition;
import com.galtetix.probe.game.model.world.fx.sfx.SoundIntroOutroInstance;
import com.galtetix.util.IDString;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.lwjgl.util.WaveData;

@EditorTopLevelType
@EditorTypeName("Intro/Outro SFX")
public class SoundIntroOutroDefinition extends SoundDefinition
{
    private static final long serialVersionUID = 1L;
    
    private static final String ERROR_BODY_FILES = "Body files named incorrectly.";
    private static final String ERROR_NOT_ENOUGH_FILES = "Not enough wave files found in directory. Need at least intro and outro.";
    private static final String ERROR_INTROOUTRO_MISSING = "Files intro.wav and outro.wav must be in directory for a SoundIntroOutroInstance to function";
    /**
     * The captured digits become the array slot in importWaves; body0.wav matches here but fails
     * the range check there.
     */
    private static final String BODY_REGEX = "body(\\d+)\\.wav";
    private static final String OUTRO_FILE_NAME = "outro.wav";
    private static final String INTRO_FILE_NAME = "intro.wav";
    
    public SoundIntroOutroDefinition()
    {
    }
    
    @EditorFieldToolTip("body sounds are selected sequentially if unchecked")
    @EditorFieldName("randomize body sounds") private boolean randomizeBuffers;
    
    @EditorFieldName("fade in on play") private boolean fadeOnPlay;
    
    @EditorFieldName("fade time")
    @EditorFieldNumericValue(min=0.0) 
    private float playFadeTime;
    
    @EditorFieldName("fade out on stop") private boolean fadeOnStop;
    
    @EditorFieldName("fade time")
    @EditorFieldNumericValue(min=0.0) 
    private float stopFadeTime;
    
    /**
     * Layout is intro, body 1..n, outro; the length equals the number of accepted files.
     */
    private SerializableSoundBufferData[] bufferDatas;

    public boolean isRandomizeBuffers()
    {
        return randomizeBuffers;
    }

    public int getNumBodyBuffers()
    {
        // Subtracts the intro and outro slots, so five slots hold three body buffers.
        return bufferDatas.length - 2;
    }
    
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

    public int getBufferIndex(int i) throws IndexOutOfBoundsException
    {
        // i follows the slot layout: 0 is the intro and getNumBodyBuffers()+1 is the outro.
        if (bufferDatas != null) return bufferDatas[i].getLibraryDataName();
        else return LibraryUploadingDataDefinition.LIBRARY_UPLOAD_NO_DATA;
    }
    
    public void setRandomizeBuffers(boolean randomizeBuffers)
    {
        this.randomizeBuffers = randomizeBuffers;
    }
    
    private File[] getIntroOutroAcceptedWaveFiles(File f)
    {
        return f.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File pathname)
            {
                // Only exact lowercase names pass, so Body1.wav or body1.WAV are skipped and do
                // not count toward the array size.
                if (pathname.isFile() && (pathname.getName().equals(INTRO_FILE_NAME) || pathname.getName().equals(OUTRO_FILE_NAME) || pathname.getName().matches(BODY_REGEX))) return true;
                return false;
            }
        });
    }
    
    private void importWaves(File[] files) throws IOException, NumberFormatException
    {
        boolean introFound = false;
        boolean outroFound = false;
        // The array is sized from the accepted files, so body numbers must fill 1..length-2 for
        // the slots to line up.
        bufferDatas = new SerializableSoundBufferData[files.length];
        
        for (File file : files)
        {
            // A null from getWave aborts the import with an IOException; slots filled so far stay
            // in bufferDatas.
            WaveData waveFile = getWave(file);
            if (waveFile == null) throw new IOException("Could not read wave file");
            if (file.getName().equals(INTRO_FILE_NAME))
            {
                bufferDatas[0] = new SerializableSoundBufferData();
                bufferDatas[0].setWaveFormat(waveFile.format);
                bufferDatas[0].setWaveData(waveFile.data);
                bufferDatas[0].setWaveSamplerate(waveFile.samplerate);
                introFound = true;
            }
            else if (file.getName().equals(OUTRO_FILE_NAME))
            {
                // The outro always takes the last slot, however many body files there are.
                bufferDatas[files.length - 1] = new SerializableSoundBufferData();
                bufferDatas[files.length - 1].setWaveFormat(waveFile.format);
                bufferDatas[files.length - 1].setWaveData(waveFile.data);
                bufferDatas[files.length - 1].setWaveSamplerate(waveFile.samplerate);
                outroFound = true;
            }
            else
            {
                Pattern p = Pattern.compile(BODY_REGEX);
                Matcher m = p.matcher(file.getName());
                
                if (m.find())
                {
                    int bodyIndex = Integer.parseInt(m.group(1));
                    // Rejects numbers outside the body slots and repeats such as body1.wav and
                    // body01.wav, which both parse to 1. With four files the valid body numbers
                    // are 1 and 2, so body3.wav fails.
                    if (bodyIndex < 1 || bodyIndex > files.length - 2 || bufferDatas[bodyIndex] != null)
                    {
                        // The wave is released here because the throw skips the dispose at the end
                        // of the loop.
                        waveFile.dispose();
                        throw new IOException(ERROR_BODY_FILES);
                    }
                    bufferDatas[bodyIndex] = new SerializableSoundBufferData();
                    bufferDatas[bodyIndex].setWaveFormat(waveFile.format);
                    bufferDatas[bodyIndex].setWaveData(waveFile.data);
                    bufferDatas[bodyIndex].setWaveSamplerate(waveFile.samplerate);
                }
            }
            
            waveFile.dispose();
        }
        
        // Checked only after every file is handled, because files arrive in no set order.
        if (!introFound || !outroFound) throw new IOException(ERROR_INTROOUTRO_MISSING);
    }
    
    @Override
    public boolean importRawFromFolder(File f) throws IOException
    {
        File[] files = getIntroOutroAcceptedWaveFiles(f);
        
        // Fewer than two accepted files cannot hold both intro.wav and outro.wav.
        if (files == null || files.length < 2) throw new IOException(ERROR_NOT_ENOUGH_FILES);
        
        try
        {
            importWaves(files);
        }
        catch (NumberFormatException e)
        {
            // A body number too large for an int makes parseInt throw; it is reported as a naming
            // error like any other bad body file.
            throw new IOException(ERROR_BODY_FILES);
        }
        
        return true;
    }

    @Override
    public void destroy()
    {
        if (bufferDatas == null) return;
        
        for (SerializableSoundBufferData buff : bufferDatas)
        {
            // Releases each slot's OpenAL buffer.
            buff.clearLibraryData();
        }
    }
    
    @Override
    public void setExternalName(IDString name)
    {
        super.setExternalName(name);
        
        for (SerializableSoundBufferData data : bufferDatas)
        {
        }
    }

    @Override
    public Class<? extends SoundIntroOutroInstance<? extends SoundIntroOutroDefinition>> getInstanceClass()
    {
        // A class literal cannot carry generic parameters, so a raw cast is used to match the
        // declared return type.
        return (Class) SoundIntroOutroInstance.class;
    }

    @Override
    public void prepareLibraryData()
    {
        for (SerializableSoundBufferData b : bufferDatas) b.prepareLibraryData();
    }

    @Override
    public void disposeLibraryData()
    {
        for (SerializableSoundBufferData b : bufferDatas) b.disposeLibraryData();
    }
}
