/*
 * Opens a display, imports a vertex shader and a fragment shader from the project's raw shader
 * folders, and checks their sources. It then points the fragment import at a folder whose only
 * shader fails to compile. That import must throw an IOException whose message contains the bad
 * token, and the definition must keep its earlier source. The display is destroyed in a finally
 * block, so a failed assertion does not leave it open.
 */
package com.galtetix.probe.content.res.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galtetix.probe.game.view.GameView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/** Shaders are imported from res/raw and test-compiled in a GL 3.2 core context. */
public class ShaderImportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void shadersCompileAndBrokenOneIsReported() throws Exception {
		File raw = new File(System.getProperty("probe.root"), "res/raw/shaders");
		GameView.initDisplay();
		try {
			VertexShaderDefinition vert = new VertexShaderDefinition();
			assertTrue(vert.importRawFromFolder(new File(raw, "gui")));
			// glGetError confirms that the import left no pending GL error behind.
			assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
			assertTrue(vert.getShaderSource().contains("element_bounds"));
			FragmentShaderDefinition frag = new FragmentShaderDefinition();
			assertTrue(frag.importRawFromFolder(new File(raw, "gui_colored")));
			assertTrue(frag.getShaderSource().contains("element_color1"));

			Files.write(folder.newFile("broken.frag").toPath(), "#version 150\nvoid main() { nonsense; }\n".getBytes());
			try {
				frag.importRawFromFolder(folder.getRoot());
				fail();
			} catch (IOException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("nonsense"));
				assertTrue(frag.getShaderSource().contains("element_color1"));
			}
		} finally {
			Display.destroy();
		}
	}
}
