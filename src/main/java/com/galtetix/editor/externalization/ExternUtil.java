package com.galtetix.editor.externalization;

import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class contains some utility methods for externalizing/internalizing
 * data structures.
 * 
 *
 */
public class ExternUtil 
{
    /**
     * Opens a serialized object at the specified location (in the standard java binary
     * serialization format).
     * @param fileName The filename/path to read from, relative to the given directory.
     * @param workspaceFolder The directory containing the file.
     * @return A java.lang.Object instance (cast to whatever you like).
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object readInstanceToFile(String fileName, File workspaceFolder, TypeRegistry typeRegistry) throws IOException, ClassNotFoundException
    {
    	typeRegistry.verifyRegisteredTopLevelTypeFileExtension(fileName);
        File loadFile = FileUtil.relativeNameToFileInDirectory(fileName, workspaceFolder);
        
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        
        try 
        {
            fileInputStream = new FileInputStream(loadFile);
            objectInputStream = new ObjectInputStream(fileInputStream);
            return objectInputStream.readObject();
        }
        finally 
        {
            if (fileInputStream != null)
            {
                fileInputStream.close();
            }
        }
    }
    
    public static String writeInstanceToFile(Object instance, String fileName, File workspaceFolder, TypeRegistry typeRegistry) throws IOException
    {
        File saveFile = FileUtil.relativeNameToFileInDirectory(fileName, workspaceFolder);
        String actualWrittenName = FileUtil.fileToRelativeNameInDirectory(saveFile, workspaceFolder);
        typeRegistry.verifyCorrectFileExtensionForTopLevelType(actualWrittenName, instance.getClass());
        
        // Make sure the parent directories and the file exist
        saveFile.getParentFile().mkdirs();
        saveFile.createNewFile();
        
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        
        try
        {
            fileOutputStream = new FileOutputStream(saveFile);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(instance);
            return actualWrittenName;
        }
        finally 
        {
            if (fileOutputStream != null)
            {
                fileOutputStream.close();
            }
        }
    }
    

}
