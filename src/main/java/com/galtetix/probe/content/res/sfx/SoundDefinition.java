/*
 * Abstract base for sound effect definitions. It stores the playback settings edited in the
 * editor: pause behaviour, the music flag, pitch and gain functions, and distance falloff values.
 * It also offers helpers that subclasses use in importRawFromFolder: getWaveFiles lists candidate
 * files and getWave decodes one. Subclasses keep the decoded clips and release their OpenAL
 * buffers in destroy, which finalize also calls when the collector reclaims the object.
 */
package com.galtetix.probe.content.res.sfx;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorIgnoreField;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.InstantiableDefinition;
import com.galtetix.probe.content.RawImportable;
import com.galtetix.probe.content.globals.functions.MathFunction;
import com.galtetix.probe.content.globals.functions.MathFunctionGeneric;
import com.galtetix.probe.content.res.LibraryDataHolder;
import com.galtetix.probe.content.world.fx.FxAttachmentDefinition;
import com.galtetix.probe.game.model.ContentInstance;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.lwjgl.util.WaveData;

@EditorTopLevelType
@EditorTypeName("SFX")
public abstract class SoundDefinition extends FxAttachmentDefinition implements RawImportable, LibraryDataHolder
{
    private static final long serialVersionUID = 1L;

    @EditorFieldName("play even when paused?") private boolean playWhenPaused;
    @EditorFieldName("is music?") private boolean isMusic;
    
    /**
     * Both functions start as MathFunctionGeneric, so a new definition has usable pitch and gain
     * functions before the editor sets others.
     */
    @EditorFieldName("pitch function") private MathFunction pitchFunction = new MathFunctionGeneric();
    @EditorFieldName("gain function") private MathFunction gainFunction = new MathFunctionGeneric();
    
    /**
     * EditorIgnoreField hides this and the two distance fields below from the editor, so they stay
     * 0 unless set through their setters.
     */
    @EditorIgnoreField
    @EditorFieldName("rolloff factor") private float rolloffFactor;
    
    @EditorIgnoreField
    @EditorFieldName("fallof start distance") private float referenceDistance;
    
    @EditorIgnoreField
    @EditorFieldName("falloff end distance") private float maxDistance;
    
    public MathFunction getPitchFunction()
    {
        return pitchFunction;
    }
    
    public boolean isPlayWhenPaused()
    {
        return playWhenPaused;
    }
    
    public boolean isMusic()
    {
        return isMusic;
    }
    
    /**
     * Sets the same field as setMusic.
     */
    public void setIsMusic(boolean isMusic)
    {
        this.isMusic = isMusic;
    }
    
    public MathFunction getGainFunction()
    {
        return gainFunction;
    }
    
    public float getRolloffFactor()
    {
        return rolloffFactor;
    }
    
    public float getReferenceDistance()
    {
        return referenceDistance;
    }
    
    public float getMaxDistance()
    {
        return maxDistance;
    }
    
    public void setMaxDistance(float maxDistance)
    {
        this.maxDistance = maxDistance;
    }
    
    public void setPlayWhenPaused(boolean playWhenPaused)
    {
        this.playWhenPaused = playWhenPaused;
    }

    public void setPitchFunction(MathFunction pitchFunction)
    {
        this.pitchFunction = pitchFunction;
    }
    
    public void setGainFunction(MathFunction gainFunction)
    {
        this.gainFunction = gainFunction;
    }
    
    public void setRolloffFactor(float rolloffFactor)
    {
        this.rolloffFactor = rolloffFactor;
    }
    
    public void setReferenceDistance(float referenceDistance)
    {
        this.referenceDistance = referenceDistance;
    }
    
    public void setMusic(boolean isMusic)
    {
        this.isMusic = isMusic;
    }

    @Override
    public Class<? extends ContentInstance<? extends InstantiableDefinition>> getInstanceClass()
    {
        // The base type has no instance class; each subclass returns its own instance type.
        return null;
    }

    @Override
    public boolean importRawFromFolder(File f) throws IOException
    {
        // Default reports that nothing was imported; subclasses replace it with real folder
        // imports.
        return false;
    }
    
    protected File[] getWaveFiles(File f)
    {
        // listFiles returns null when f is not a readable directory and gives no guaranteed order,
        // so callers check for null and cannot rely on file order.
        return f.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File pathname)
            {
                // The extension comparison is case-sensitive, so a file named a.WAV is skipped.
                if (pathname.isFile() && FilenameUtils.getExtension(pathname.getName()).equals("wav")) return true;
                return false;
            }
        });
    }

    protected WaveData getWave(File f)
    {
        // Stays null when the file cannot be opened; callers treat a null result as an unreadable
        // file.
        WaveData waveFile = null;
        
        try
        {
            waveFile = WaveData.create(new BufferedInputStream(new FileInputStream(f)));
        }
        catch (FileNotFoundException e)
        {
            System.err.println("Problem with sound file: " + f.getName());
            e.printStackTrace();
        }
        
        return waveFile;
    }
    
    /**
     * Implementations clear the OpenAL buffers held by the definition; finalize calls this.
     */
    public abstract void destroy();
    
    @Override
    public void finalize()
    {
        destroy();
    }
}
