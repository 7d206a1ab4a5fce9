/*
 * Stores shader source text, imports it from a folder by file extension and compiles it into a GL
 * shader object; subclasses supply the stage and the extension. importRawFromFolder reads a file,
 * test-compiles it through uploadDataToLibrary and deletes that trial object, keeping the new
 * source unless compilation failed. uploadDataToLibrary saves the compiler log as the last upload
 * message, which the import uses as its error text.
 */
package com.galtetix.probe.content.res.materials;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeDescription;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.RawImportable;
import com.galtetix.probe.content.res.LibraryUploadingDataDefinition;
import com.galtetix.probe.content.res.ResUtil;
import com.galtetix.util.FileUtil;

import java.io.File;
import java.io.IOException;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

@EditorTopLevelType
@EditorTypeName("OpenGl Shader")
@EditorTypeDescription("<html><p>Shader definitions grab the first source file with the correct extension in the folder passed into the raw-import procedure. They will store the"
		+ "<br>source code for compilation at runtime, as OpenGl does not let us pre-compile shader data; however they will attempt to compile the given code after"
		+ "<br>importing it and report any problems that occur.</p><br></html>")
public abstract class ShaderDefinition extends LibraryUploadingDataDefinition implements RawImportable{

	private static final String ERROR_NO_SUITABLE_FILES = "No suitable files found - note that we expect files of extension '.%s'";

	public static final String UNIFORM_PREFIX = "UNIFORM_NAME";
	
	private static final long serialVersionUID = 1L;


	@EditorFieldName("shader source")
	private String shaderSource;

	/**
	 * @return The parameter to pass to glCreateShader
	 */
	protected abstract int getShaderObjectParameter();

	/**
	 * @return the file extension to expect source code to be in.
	 */
	public abstract String getShaderSourceFileExtension();

	@Override
	protected int uploadDataToLibrary() {
		if(shaderSource == null || shaderSource.isEmpty())
			return LIBRARY_UPLOAD_NO_DATA;
		
		int result;
		
		ResUtil.clearGlError();
		
		// glCreateShader returns 0 when no object could be created, which is reported as
		// LIBRARY_UPLOAD_ERROR.
		result = GL20.glCreateShader(getShaderObjectParameter());

		if(result == 0){
			return LIBRARY_UPLOAD_ERROR;
		}
		
		GL20.glShaderSource(result, shaderSource);
		GL20.glCompileShader(result);
		// The info log is saved whether or not compilation succeeds, so warnings from a good
		// compile stay readable.
		setLastUploadMessage(GL20.glGetShaderInfoLog(result, GL20.glGetShaderi(result, GL20.GL_INFO_LOG_LENGTH)));
		if(GL20.glGetShaderi(result, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE){
			GL20.glDeleteShader(result);
			return LIBRARY_UPLOAD_ERROR;
		}

		return result;

	}

	@Override
	protected boolean removeDataFromLibrary() {
		GL20.glDeleteShader(getLibraryDataNameInternal());
		return true;
	}

	@Override
	public boolean importRawFromFolder(File sourceFolder) throws IOException {
		// Uses the first matching file in listFiles order and ignores the others.
		for (File f : sourceFolder.listFiles()) {
			if(f.isFile() && f.getName().endsWith("."+getShaderSourceFileExtension())){
				// The previous source is kept so that a failed compile can restore it before
				// throwing with the compiler log; any other result returns true.
				String oldSource = shaderSource;
				shaderSource = FileUtil.readFileAsString(f);
				int i = uploadDataToLibrary();
				if(i > 0){
					// Only the trial shader is deleted; a failed compile has deleted its own.
					GL20.glDeleteShader(i);
				}
				if(i == LIBRARY_UPLOAD_ERROR){
					shaderSource = oldSource;
					throw new IOException(getLastUploadMessage());
				}else{
					return true;
				}
				
			}
		}
		
		// Reached only when no regular file in the folder has the expected extension.
		throw new IOException(String.format(ERROR_NO_SUITABLE_FILES, getShaderSourceFileExtension()));
	}

	public String getShaderSource() {
		return shaderSource;
	}
}
