/*
 * build() creates the assets in dependency order: a helper assembles each definition, fills its
 * private fields through set(), and save() writes it under the content root and returns the
 * reference that later definitions store. Models, physics shapes, tones and sprite sheets are
 * written under the raw root and read back by importRawFromFolder before saving; shader text goes
 * to both places. Some paths are written more than once with the same data, and some objects are
 * changed after one save and saved again, so each file holds the object as it was at that save.
 */
package com.galtetix.probe.content;

import com.galtetix.editor.externalization.ExternUtil;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.globals.ColorTableDefinition;
import com.galtetix.probe.content.globals.GameGlobalsDefinition;
import com.galtetix.probe.content.globals.functions.MathFunctionGeneric;
import com.galtetix.probe.content.globals.functions.MathFunction.FUNCTION_CLIP_MODES;
import com.galtetix.probe.content.globals.functions.MathFunctionGeneric.GENERIC_FUNCTION_BASE_TYPES;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.gui.GuiElementDefinition;
import com.galtetix.probe.content.gui.GuiElementDefinition.GUI_IMPORT_SOURCES;
import com.galtetix.probe.content.gui.GuiElementVisualStateDefinition;
import com.galtetix.probe.content.gui.menus.MenuDefinition;
import com.galtetix.probe.content.gui.menus.MenuDefinition.MENU_CLOSE_ACTIONS;
import com.galtetix.probe.content.gui.menus.MenuItemDefinition;
import com.galtetix.probe.content.gui.menus.MenuItemDefinition.MENU_CONFIRMATION_ACTIONS;
import com.galtetix.probe.content.res.materials.FragmentShaderDefinition;
import com.galtetix.probe.content.res.materials.MaterialDefinition;
import com.galtetix.probe.content.res.materials.MaterialStyle;
import com.galtetix.probe.content.res.materials.ShaderDefinition;
import com.galtetix.probe.content.res.materials.ShaderProgramDefinition;
import com.galtetix.probe.content.res.materials.ShaderProgramDefinition.BLEND_MODES;
import com.galtetix.probe.content.res.materials.ShaderProgramParameters;
import com.galtetix.probe.content.res.materials.VertexShaderDefinition;
import com.galtetix.probe.content.res.materials.parameters.ColorUniformParameter;
import com.galtetix.probe.content.res.materials.parameters.UniformParameter;
import com.galtetix.probe.content.res.models.JmsUtilities;
import com.galtetix.probe.content.res.models.ModelDefinition;
import com.galtetix.probe.content.res.physics.ObjectPhysicsDefinition;
import com.galtetix.probe.content.globals.ScreenEffectDefinition;
import com.galtetix.probe.content.globals.StringTableDefinition;
import com.galtetix.probe.content.gui.GuiElementTextDefinition;
import com.galtetix.probe.content.res.materials.parameters.CompactTextureUniformParameter;
import com.galtetix.probe.content.res.materials.parameters.TextureState;
import com.galtetix.probe.content.res.materials.parameters.ValueImportedParameter;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.content.world.levelevents.TransitionEvent;
import com.galtetix.probe.content.world.levelevents.events.*;
import com.galtetix.probe.content.world.levelevents.transitions.CameraTransitionDefinition;
import com.galtetix.probe.content.world.levelevents.transitions.FloatValueTransitionDefinition;
import com.galtetix.probe.content.world.objects.ObjectDefinition;
import com.galtetix.probe.content.world.objects.UnitDefinition;
import com.galtetix.probe.content.world.objects.UnitDefinition.UNIT_ALLEGIANCES;
import com.galtetix.probe.content.world.objects.chain.ChainDefinition;
import com.galtetix.probe.content.world.objects.chain.ChainFloatParameter;
import com.galtetix.probe.content.world.objects.chain.ChainPaletteEntry;
import com.galtetix.probe.content.world.objects.chain.SpawnerThreadDefinition;
import com.galtetix.probe.content.world.objects.motion.AxisMotionBehaviorDefinition;
import com.galtetix.probe.content.world.objects.motion.MotionBehavior;
import com.galtetix.probe.content.world.objects.weapons.triggers.TimeredTriggerBehaviorDefinition;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.fx.FxSequenceDefinition;
import com.galtetix.probe.content.world.fx.sequence.FxSequenceEvent;
import com.galtetix.probe.content.world.fx.sequence.FxSequenceEventSpawner;
import com.galtetix.probe.content.world.fx.vfx.VfxParticleDefinition;
import com.galtetix.probe.content.world.objects.PlayerSlaveUnitDefinition;
import com.galtetix.probe.content.world.objects.weapons.GunDefinition;
import com.galtetix.probe.content.world.objects.weapons.GunParametersDefinition;
import com.galtetix.probe.content.world.objects.weapons.ProjectileDefinition;
import com.galtetix.probe.editor.registry.GameEditorTypeRegistry;
import com.galtetix.probe.game.view.VIEWPORT_ANCHORS;
import com.galtetix.probe.util.ExColor4f;
import com.galtetix.probe.util.Rectangle4f;
import com.galtetix.util.FileUtil;
import com.galtetix.util.IDString;

import com.galtetix.probe.content.res.graphics2d.TextureAtlasDefinition;
import com.galtetix.probe.content.res.sfx.SoundImpulseDefinition;
import com.galtetix.probe.content.res.sfx.SoundIntroOutroDefinition;
import com.galtetix.probe.content.res.sfx.SoundLoopingDefinition;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

/**
 * Writes the game's content (res/content) and the raw samples it imports (res/raw) with the
 * project's own definitions, their setters, the editor's field access and the raw importers.
 * Art is placeholder: flat colours and boxes.
 * <p>
 * Run from the project root: {@code mvn -q test-compile exec:exec@run -Dexec.classpathScope=test
 * -Dmain=com.galtetix.probe.content.ContentBuilder}
 */
public class ContentBuilder {

	/**
	 * The editor's shared singleton: save() asks it for each type's file extension, and every
	 * reference built here is bound to it.
	 */
	private static final GameEditorTypeRegistry REGISTRY = GameEditorTypeRegistry.getInstance();

	/**
	 * Root of the content workspace; save() resolves names such as "gui/colors" against it.
	 */
	private final File content;
	/**
	 * Root for raw sources; rawFile, wav and sheet create subfolders under it, and the importers
	 * read those folders back.
	 */
	private final File raw;

	public ContentBuilder(File content, File raw) {
		this.content = content;
		this.raw = raw;
	}

	public static void main(String[] args) throws Exception {
		// Both paths are relative, so they resolve against the working directory the process
		// starts in.
		new ContentBuilder(new File("res/content"), new File("res/raw")).build();
	}

	// ---------------------------------------------------------------------------------------------
	// helpers: the editor's field access, references and files
	// ---------------------------------------------------------------------------------------------

	/** Sets a field the way the editor's field panels do, wherever in the class chain it is. */
	public static <T> T set(T target, String field, Object value) {
		// Walks from the runtime class up through each superclass; the first class that declares
		// the name wins, so a field shadowed in a subclass is set there and the superclass copy is
		// left alone. Object's superclass is null, which ends the loop.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(field);
				// setAccessible lets private fields be written. Primitive fields take boxed
				// values, so set(p, "mass", 1f) unboxes the Float, while a value of the wrong type
				// makes Field.set throw IllegalArgumentException.
				f.setAccessible(true);
				f.set(target, value);
				return target;
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		// Reached only when no class in the chain declares the field, so a misspelt name stops the
		// build instead of leaving a default in the saved file.
		throw new IllegalArgumentException(field + " not in " + target.getClass());
	}

	/** Writes the definition as name.ext under the content workspace and returns its reference. */
	public <T extends ExternalReferenceable> ExternalReference<T> save(String name, T definition) throws IOException {
		// The extension comes from the runtime class, so the same name saved for two types gives
		// two files only when their registered extensions differ.
		String ext = REGISTRY.getFileExtensionForTopLevelType(definition.getClass());
		ExternUtil.writeInstanceToFile(definition, FileUtil.applyFileExtension(ext, name), content, REGISTRY);
		// The reference is built from the name without extension and the runtime class, not from
		// the object, so later changes to the definition do not reach the file already written.
		return ref(name, definition);
	}

	@SuppressWarnings("unchecked")
	public static <T extends ExternalReferenceable> ExternalReference<T> ref(String name, T definition) {
		// getClass() returns Class<? extends T>; the unchecked cast narrows it to Class<T> for the
		// reference's type parameter.
		return new ExternalReference<T>(name, (Class<T>) definition.getClass(), REGISTRY);
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] array(Class<T> type, Object... items) {
		// A typed array is needed because reflection cannot store an Object[] into a field
		// declared as, say, ExternalReference[]. System.arraycopy throws ArrayStoreException if an
		// item is not a T.
		T[] a = (T[]) Array.newInstance(type, items.length);
		System.arraycopy(items, 0, a, 0, items.length);
		return a;
	}

	/**
	 * Returns the folder, not the file, because callers hand it to importRawFromFolder;
	 * Files.write replaces any earlier file of that name.
	 */
	private File rawFile(String folder, String name, String text) throws IOException {
		File dir = new File(raw, folder);
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	private static MathFunctionGeneric function(GENERIC_FUNCTION_BASE_TYPES type) {
		// Every interpolation and opacity curve here goes through this helper, so they all share
		// clip mode NONE and the same two constant arguments; only the base type varies.
		return new MathFunctionGeneric(FUNCTION_CLIP_MODES.NONE, type, 1f, 0f);
	}

	// ---------------------------------------------------------------------------------------------
	// shaders, programs and materials
	// ---------------------------------------------------------------------------------------------

	static final String VERT_SCREEN = "#version 150\n"
			+ "in vec3 vertex_position;\nin vec2 vertex_texture;\nout vec2 uv;\n"
			+ "void main() {\n\tuv = vertex_texture;\n\tgl_Position = vec4(vertex_position, 1.0);\n}\n";
	/**
	 * Vertical gradient: at uv.y 0 the colour is (0.05, 0.1, 0.3) and at uv.y 1 it is (0.05, 0.3,
	 * 0.7). VERT_SCREEN passes positions through unchanged, so the quad is drawn in clip space.
	 */
	static final String FRAG_LOADING = "#version 150\n"
			+ "in vec2 uv;\nout vec4 fragment;\n"
			+ "void main() {\n\tfragment = vec4(0.05, 0.1 + 0.2 * uv.y, 0.3 + 0.4 * uv.y, 1.0);\n}\n";
	/**
	 * The quad's x and y in -1..1 map first to 0..1 and then into element_bounds, given as x, y,
	 * width, height; for x = 1 with bounds x -0.25 and width 0.5, p.x = -0.25 + 1 * 0.5 = 0.25.
	 * screen_bounds then scales and offsets p the same way.
	 */
	static final String VERT_GUI = "#version 150\n"
			+ "in vec3 vertex_position;\nin vec2 vertex_texture;\n"
			+ "uniform vec4 screen_bounds;\nuniform vec4 element_bounds;\nout vec2 uv;\n"
			+ "void main() {\n\tuv = vertex_texture;\n"
			+ "\tvec2 p = element_bounds.xy + (vertex_position.xy * 0.5 + 0.5) * element_bounds.zw;\n"
			+ "\tgl_Position = vec4(screen_bounds.xy + p * screen_bounds.zw, vertex_position.z, 1.0);\n}\n";
	/**
	 * element_flash fades the element: at 0 alpha is element_color1.a, at 1 it is 0, and values in
	 * between scale alpha linearly.
	 */
	static final String FRAG_GUI_COLORED = "#version 150\n"
			+ "uniform vec4 element_color1;\nuniform float element_flash;\nin vec2 uv;\nout vec4 fragment;\n"
			+ "void main() {\n\tfragment = vec4(element_color1.rgb, element_color1.a * (1.0 - element_flash));\n}\n";
	/**
	 * Two nested mappings: the quad goes into character_bounds, which are relative to
	 * element_bounds. Texture coordinates are squeezed into element_texture_bounds, so
	 * vertex_texture (1, 1) with bounds (0.25, 0.5, 0.0625, 0.0625) samples at (0.3125, 0.5625).
	 */
	static final String VERT_GUI_TEXT = "#version 150\n"
			+ "in vec3 vertex_position;\nin vec2 vertex_texture;\n"
			+ "uniform vec4 screen_bounds;\nuniform vec4 element_bounds;\nuniform vec4 character_bounds;\n"
			+ "uniform vec4 element_texture_bounds;\nout vec2 uv;\n"
			+ "void main() {\n\tuv = element_texture_bounds.xy + vertex_texture * element_texture_bounds.zw;\n"
			+ "\tvec2 p = element_bounds.xy + (character_bounds.xy + (vertex_position.xy * 0.5 + 0.5) * character_bounds.zw) * element_bounds.zw;\n"
			+ "\tgl_Position = vec4(screen_bounds.xy + p * screen_bounds.zw, vertex_position.z, 1.0);\n}\n";
	/**
	 * The glyph texel multiplies element_color1, so white glyphs take the element's colour and
	 * transparent texels stay transparent.
	 */
	static final String FRAG_GUI_TEXT = "#version 150\n"
			+ "uniform sampler2D element_texture;\nuniform vec4 element_color1;\nin vec2 uv;\nout vec4 fragment;\n"
			+ "void main() {\n\tfragment = texture(element_texture, uv) * element_color1;\n}\n";
	/**
	 * Alpha grows with the square of the distance from the centre: at the centre it is 0; at a
	 * corner edge is about 0.707 * 1.4 = 0.99, so with warmth 1 alpha is about 0.49.
	 */
	static final String FRAG_VIGNETTE = "#version 150\n"
			+ "uniform float warmth;\nin vec2 uv;\nout vec4 fragment;\n"
			+ "void main() {\n\tfloat edge = length(uv - 0.5) * 1.4;\n"
			+ "\tfragment = vec4(0.6, 0.0, 0.0, edge * edge * warmth * 0.5);\n}\n";
	/**
	 * Reads no inputs and no uniforms, so it pairs with any vertex shader; build() pairs it with
	 * VERT_MODEL.
	 */
	static final String FRAG_LINE = "#version 150\nout vec4 fragment;\nvoid main() {\n\tfragment = vec4(0.2, 1.0, 0.2, 1.0);\n}\n";
	/**
	 * Positions go through model, view and projection in that order, which is why the product is
	 * written right to left.
	 */
	static final String VERT_MODEL = "#version 150\n"
			+ "in vec3 vertex_position;\nin vec2 vertex_texture;\n"
			+ "uniform mat4 matrix_model;\nuniform mat4 matrix_view;\nuniform mat4 matrix_projection;\nout vec2 uv;\n"
			+ "void main() {\n\tuv = vertex_texture;\n"
			+ "\tgl_Position = matrix_projection * matrix_view * matrix_model * vec4(vertex_position, 1.0);\n}\n";
	/**
	 * d is 1 at the quad centre and 0 at distance 0.5, the inscribed circle; the corners go
	 * negative and clamp to 0, giving a round spot scaled by opacity.
	 */
	static final String FRAG_PARTICLE = "#version 150\n"
			+ "uniform float opacity;\nin vec2 uv;\nout vec4 fragment;\n"
			+ "void main() {\n\tfloat d = 1.0 - length(uv - 0.5) * 2.0;\n"
			+ "\tfragment = vec4(1.0, 0.7, 0.2, clamp(d, 0.0, 1.0) * opacity);\n}\n";
	/**
	 * Each sine lies in -1..1, so v lies in -2..2 and the brightness factor 0.5 + 0.25 * v stays
	 * within 0..1.
	 */
	static final String FRAG_PLASMA = "#version 150\n"
			+ "uniform float plasma_animation_scale_1;\nuniform float plasma_animation_scale_2;\n"
			+ "uniform vec4 plasma_color;\nin vec2 uv;\nout vec4 fragment;\n"
			+ "void main() {\n\tfloat v = sin(uv.x * 10.0 + plasma_animation_scale_1 * 6.0)"
			+ " + sin(uv.y * 10.0 + plasma_animation_scale_2 * 4.0);\n"
			+ "\tfragment = vec4(plasma_color.rgb * (0.5 + 0.25 * v), 1.0);\n}\n";
	/**
	 * No model matrix, so sky geometry is placed by its own vertex positions; the normal is passed
	 * on for FRAG_FLAT's shading.
	 */
	static final String VERT_SKY = "#version 150\n"
			+ "in vec3 vertex_position;\nin vec3 vertex_normal;\n"
			+ "uniform mat4 matrix_view;\nuniform mat4 matrix_projection;\nout vec3 normal;\n"
			+ "void main() {\n\tnormal = vertex_normal;\n"
			+ "\tgl_Position = matrix_projection * matrix_view * vec4(vertex_position, 1.0);\n}\n";
	/**
	 * With bones_supplied false each vertex uses the identity; otherwise vertex_boneA, a float
	 * attribute, is truncated to an index into the 16-entry array, so it must lie in 0..15.
	 */
	static final String VERT_OBJECT = "#version 150\n"
			+ "in vec3 vertex_position;\nin vec3 vertex_normal;\nin float vertex_boneA;\n"
			+ "uniform mat4 matrix_view;\nuniform mat4 matrix_projection;\n"
			+ "uniform bool bones_supplied;\nuniform mat4 bones[16];\nout vec3 normal;\n"
			+ "void main() {\n\tmat4 node = bones_supplied ? bones[int(vertex_boneA)] : mat4(1.0);\n"
			+ "\tnormal = mat3(node) * vertex_normal;\n"
			+ "\tgl_Position = matrix_projection * matrix_view * node * vec4(vertex_position, 1.0);\n}\n";
	/**
	 * Shading depends only on the normal's z: faces along z get 0.6 + 0.4 = 1.0 of flat_color,
	 * side faces 0.6.
	 */
	static final String FRAG_FLAT = "#version 150\n"
			+ "uniform vec4 flat_color;\nin vec3 normal;\nout vec4 fragment;\n"
			+ "void main() {\n\tfloat light = 0.6 + 0.4 * abs(normalize(normal).z);\n"
			+ "\tfragment = vec4(flat_color.rgb * light, flat_color.a);\n}\n";

	/**
	 * For shader("flat", ...) the text goes to res/raw/shaders/flat/flat.<shader extension> and
	 * the definition is saved as shaders/flat. shaderSource is filled directly, so the saved
	 * definition does not rely on an import of the raw file.
	 */
	private <T extends ShaderDefinition> ExternalReference<T> shader(String name, T shader, String source) throws IOException {
		// The same source ships in res/raw, where the editor's Import Raw reads it.
		rawFile("shaders/" + name, name + "." + shader.getShaderSourceFileExtension(), source);
		return save("shaders/" + name, set(shader, "shaderSource", source));
	}

	private ExternalReference<ShaderProgramDefinition> program(String name, String vert, String vertSource, String frag,
			String fragSource, BLEND_MODES blend, boolean disableDepthTest) throws IOException {
		// Reusing a shader name, such as "flat" for the sky and object programs or "model" for
		// three others, rewrites the same raw and content files with the same source.
		ShaderProgramDefinition p = new ShaderProgramDefinition();
		set(p, "vertexShader", shader(vert, new VertexShaderDefinition(), vertSource));
		set(p, "fragmentShader", shader(frag, new FragmentShaderDefinition(), fragSource));
		set(p, "blendMode", blend);
		set(p, "disableDepthTest", disableDepthTest);
		// additive programs draw the particles, whose billboards turn their back face to the camera
		set(p, "disableBackfaceCulling", blend == BLEND_MODES.ADD);
		// Programs save beside their shaders under shaders/; loading, demo_plasma and vignette are
		// the ones built with disableDepthTest true.
		return save("shaders/" + name, p);
	}

	private ExternalReference<MaterialDefinition> material(String name, ExternalReference<ShaderProgramDefinition> program,
			UniformParameter... uniforms) throws IOException {
		MaterialStyle style = new MaterialStyle();
		// Every material built here has exactly one style with this setting, and its program and
		// uniforms are carried by that single style.
		style.setAcceptableDefaults(new int[] { 0 });
		style.setShaderProgram(program);
		ShaderProgramParameters parameters = new ShaderProgramParameters();
		// The varargs array is stored as it is; gui_colored, gui and debug_line pass no uniforms,
		// which gives an empty array.
		parameters.setDynamicUniforms(uniforms);
		style.setParameters(parameters);
		MaterialDefinition m = new MaterialDefinition();
		m.setStyles(new MaterialStyle[] { style });
		// Saved under the name exactly as given: most callers add "materials/", while "loading"
		// and the plasma material land elsewhere.
		return save(name, m);
	}

	/**
	 * Builds a fixed colour uniform with the given uniform name and RGBA; flat() is its only
	 * caller.
	 */
	private static ColorUniformParameter color(String uniform, float r, float g, float b, float a) {
		ColorUniformParameter c = new ColorUniformParameter();
		c.setName(new IDString(uniform));
		c.setColor(new ExColor4f(r, g, b, a));
		return c;
	}

	private ExternalReference<MaterialDefinition> flat(String name, ExternalReference<ShaderProgramDefinition> program,
			float r, float g, float b) throws IOException {
		// The uniform is named flat_color because FRAG_FLAT reads that name; alpha is always 1
		// here.
		return material("materials/" + name, program, color("flat_color", r, g, b, 1f));
	}

	// ---------------------------------------------------------------------------------------------
	// models (written as .jms under res/raw, then read by the model importer)
	// ---------------------------------------------------------------------------------------------

	/** One node "root" (plus named locations on it) and a box per material. */
	private ExternalReference<ModelDefinition> model(String name, String[] materials, float[][] boxes, String... locations)
			throws IOException {
		StringBuilder jms = new StringBuilder();
		// Header: JmsUtilities.JMS_VERSION, the low 16 bits of the name's hash code (0..65535, the
		// same for a given name on every run), then 1 for the single root node that follows.
		jms.append(JmsUtilities.JMS_VERSION).append('\n').append(name.hashCode() & 0xffff).append("\n1\n");
		jms.append("root\n-1\n-1\n0 0 0 1\n0 0 0\n");
		jms.append(materials.length).append('\n');
		for (String m : materials) {
			jms.append(m).append("\n<none>\n");
		}
		// Locations come in groups of four strings (name, x, y, z), so "gun", "0", "0.9", "0"
		// places gun at (0, 0.9, 0) on root. The count is length / 4, so leftover strings are
		// dropped and the loop below would read past the end.
		jms.append(locations.length / 4).append('\n');
		for (int i = 0; i < locations.length; i += 4) {
			jms.append(locations[i]).append("\nroot 0\n0 0 0 1\n").append(locations[i + 1]).append(' ')
					.append(locations[i + 2]).append(' ').append(locations[i + 3]).append("\n1\n");
		}
		jms.append("1\ndefault\n");
		StringBuilder tris = new StringBuilder();
		// Each row lists a face's four corners, then three more integers written with every vertex
		// of that face. A corner number's bits pick the bounds: 4 selects max x, 2 max y, 1 max z.
		int[][] faces = { { 0, 1, 3, 2, 0, 0, -1 }, { 4, 6, 7, 5, 0, 0, 1 }, { 0, 4, 5, 1, 0, -1, 0 },
				{ 2, 3, 7, 6, 0, 1, 0 }, { 0, 2, 6, 4, -1, 0, 0 }, { 1, 5, 7, 3, 1, 0, 0 } };
		// Each box writes 6 faces of 4 corners, so 24 vertices per box.
		jms.append(boxes.length * 24).append('\n');
		for (int b = 0; b < boxes.length; b++) {
			// The seventh value is the box's material index, cast to int when triangles are
			// written.
			float[] box = boxes[b]; // min x y z, max x y z
			for (int f = 0; f < 6; f++) {
				for (int c = 0; c < 4; c++) {
					int corner = faces[f][c];
					// Corner 5 (binary 101) takes box[3], box[1], box[5]: max x, min y, max z.
					// Texture coordinates follow the corner's place in the row: c 0..3 give (0,
					// 0), (1, 0), (1, 1), (0, 1).
					jms.append(String.format(Locale.ROOT, "0\n%f %f %f\n%d %d %d\n-1\n0\n%d %d\n0\n",
							box[(corner & 4) != 0 ? 3 : 0], box[(corner & 2) != 0 ? 4 : 1], box[(corner & 1) != 0 ? 5 : 2],
							faces[f][4], faces[f][5], faces[f][6], c == 1 || c == 2 ? 1 : 0, c >= 2 ? 1 : 0));
				}
				// First vertex of this face: box b = 1 and face f = 2 give v = 24 + 8 = 32.
				int v = b * 24 + f * 4;
				// Splits the quad v..v+3 into two triangles (v, v+1, v+2) and (v, v+2, v+3), both
				// carrying the box's material index.
				tris.append(String.format("0 %d\n%d %d %d\n0 %d\n%d %d %d\n", (int) box[6], v, v + 1, v + 2, (int) box[6], v,
						v + 2, v + 3));
			}
		}
		// Two triangles for each of six faces gives 12 per box.
		jms.append(boxes.length * 12).append('\n').append(tris);
		// Only the last path segment names the raw file: "units/grunt/grunt" gives base "grunt"
		// and res/raw/models/grunt/grunt.jms.
		String base = name.substring(name.lastIndexOf('/') + 1);
		ModelDefinition model = new ModelDefinition();
		// The model is read back from the .jms just written before it is saved, so the saved
		// geometry comes from the importer.
		model.importRawFromFolder(rawFile("models/" + base, base + ".jms", jms.toString()));
		// A name with a slash is saved as it stands; a bare name such as "menu_background" is
		// saved as models/menu_background/menu_background.
		return save(name.contains("/") ? name : "models/" + name + "/" + name, model);
	}

	// ---------------------------------------------------------------------------------------------
	// gui
	// ---------------------------------------------------------------------------------------------

	private ExternalReference<GuiElementVisualStateDefinition> state(String name, float x, float y, float w, float h, int color)
			throws IOException {
		// colorID and color2ID both take the same index into the container's colour table, so the
		// state has one colour.
		GuiElementVisualStateDefinition s = new GuiElementVisualStateDefinition();
		set(s, "elementBounds", new Rectangle4f(x, y, w, h));
		set(s, "colorID", color);
		set(s, "color2ID", color);
		return save("gui/states/" + name, s);
	}

	/** A coloured box that grows and brightens with the container's item selection. */
	private ExternalReference<GuiElementDefinition> box(String name, ExternalReference<GuiElementVisualStateDefinition> normal,
			ExternalReference<GuiElementVisualStateDefinition> selected) throws IOException {
		// Opened and scale-disabled both use the normal state, and the scale import follows the
		// container's selection export through the identity curve, so a selected item moves toward
		// the selected state.
		GuiElementDefinition e = new GuiElementDefinition();
		set(e, "useColorShader", true);
		set(e, "openedState", normal);
		set(e, "scaleState", selected);
		set(e, "scaleDisabledState", normal);
		set(e, "scaleImportSource", GUI_IMPORT_SOURCES.CONTAINER_ELEMENT);
		set(e, "scaleImportName", MenuItemDefinition.EXPORT_NAME_MENU_SELECTION);
		set(e, "scaleInterpolation", function(GENERIC_FUNCTION_BASE_TYPES.IDENTITY));
		set(e, "updateWhenPaused", true);
		return save("gui/elements/" + name, e);
	}

	/**
	 * The (Object[]) cast passes the children array itself as array()'s varargs, instead of
	 * wrapping it as a single item.
	 */
	private void container(GuiContainerDefinition c, ExternalReference<ColorTableDefinition> colors,
			ExternalReference<?>... children) {
		set(c, "xAnchor", VIEWPORT_ANCHORS.CENTER);
		set(c, "yAnchor", VIEWPORT_ANCHORS.CENTER);
		set(c, "colorTable", colors);
		set(c, "children", array(ExternalReference.class, (Object[]) children));
	}

	private ExternalReference<MenuItemDefinition> item(String name, ExternalReference<ColorTableDefinition> colors,
			int color, ExternalReference<MenuDefinition> child, MENU_CONFIRMATION_ACTIONS... actions) throws IOException {
		MenuItemDefinition item = new MenuItemDefinition();
		// The selected state is 0.1 wider and 0.04 taller, and its x and y shift to keep it
		// roughly centred on the normal box. It uses color + 1, the brighter entry of each pair in
		// the table.
		container(item, colors, box(name, state(name, -0.25f, 0.24f, 0.5f, 0.12f, color),
				state(name + "_selected", -0.3f, 0.22f, 0.6f, 0.16f, color + 1)));
		item.setSelectionTime(0.15f);
		set(item, "updateWhenPaused", true);
		item.setConfirmationActions(actions);
		// Items without a submenu leave the child menu unset rather than storing null.
		if (child != null) {
			item.setChildMenu(child);
		}
		return save("gui/menus/items/" + name, item);
	}

	@SuppressWarnings("unchecked")
	private ExternalReference<MenuDefinition> menu(String name, ExternalReference<ColorTableDefinition> colors,
			MENU_CLOSE_ACTIONS[] closeActions, ExternalReference<MenuItemDefinition>... items) throws IOException {
		// The menu container gets no child elements of its own; its items go in through
		// setListItems.
		MenuDefinition menu = new MenuDefinition();
		container(menu, colors);
		menu.setListItems(items);
		menu.setListSequentialOffset(new Vector2f(0f, -0.2f));
		menu.setCloseActions(closeActions);
		menu.setConsumeAllInput(true);
		// Only the menu named pause_menu pauses the game when it opens; the name is compared
		// exactly.
		if (name.equals("pause_menu")) {
			menu.setPauseGameWhenOpened(true);
		}
		// menus, their items and elements keep updating while the game is paused
		set(menu, "updateWhenPaused", true);
		return save("gui/menus/" + name, menu);
	}

	// ---------------------------------------------------------------------------------------------
	// the content
	// ---------------------------------------------------------------------------------------------

	// ---------------------------------------------------------------------------------------------
	// sounds and images (generated tones and flat sprites)
	// ---------------------------------------------------------------------------------------------

	/** Writes an 8-bit mono sine tone as name.wav under res/raw/folder and returns the folder. */
	private File wav(String folder, String name, double frequency, double seconds) throws IOException {
		// 8-bit mono at 11025 samples per second: 0.2 seconds gives 2205 samples, and 880 Hz
		// repeats about every 12.5 samples.
		File dir = new File(raw, folder);
		dir.mkdirs();
		float rate = 11025f;
		byte[] samples = new byte[(int) (rate * seconds)];
		for (int i = 0; i < samples.length; i++) {
			// Amplitude 40 keeps each sample well inside the signed byte range of -128..127, so
			// the cast never wraps.
			samples[i] = (byte) (40 * Math.sin(2 * Math.PI * frequency * i / rate));
		}
		// Arguments are rate, 8 bits, 1 channel, signed, little-endian, which matches the signed
		// bytes written above.
		AudioFormat format = new AudioFormat(rate, 8, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length),
				AudioFileFormat.Type.WAVE, new File(dir, name + ".wav"));
		// Returns the folder, so imports read every file written there so far, not only this tone.
		return dir;
	}

	/** A sheet of sprites, one per colour, with its ShoeBox sprite-sheet xml. */
	private File sheet(String folder, String name, Color... colors) throws IOException {
		File dir = new File(raw, folder);
		dir.mkdirs();
		int size = 16;
		// At most 16 columns: 4 colours make one row of 4 (64 x 16 pixels), and 128 make 8 rows of
		// 16 (256 x 128). An empty colour list gives 0 columns and the row count then divides by
		// zero.
		int columns = Math.min(colors.length, 16);
		BufferedImage image = new BufferedImage(size * columns, size * ((colors.length + columns - 1) / columns),
				BufferedImage.TYPE_INT_ARGB);
		StringBuilder xml = new StringBuilder("<TextureAtlas imagePath=\"" + name + ".png\">\n");
		for (int i = 0; i < colors.length; i++) {
			// Sprite i sits at column i % columns and row i / columns; with 16 columns, sprite 65
			// starts at x 16 and y 64.
			int left = i % columns * size, top = i / columns * size;
			xml.append(String.format("\t<SubTexture name=\"%d.png\" x=\"%d\" y=\"%d\" width=\"%d\" height=\"%d\"/>\n", i,
					left, top, size, size));
			// A null entry draws the character whose code is i, so new Color[128] gives a sheet of
			// glyphs for codes 0..127.
			if (colors[i] == null) {
				// no colour: the sprite is character i, drawn white on transparent
				Graphics2D g = image.createGraphics();
				g.setFont(new Font(Font.MONOSPACED, Font.BOLD, size));
				// drawString takes a baseline, so the text is drawn 3 pixels above the cell's
				// bottom edge and 2 pixels in from its left.
				g.drawString(String.valueOf((char) i), left + 2, top + size - 3);
				g.dispose();
				continue;
			}
			for (int x = 0; x < size; x++) {
				for (int y = 0; y < size; y++) {
					// Fills the whole 16 x 16 cell with one opaque colour.
					image.setRGB(left + x, top + y, colors[i].getRGB());
				}
			}
		}
		ImageIO.write(image, "png", new File(dir, name + ".png"));
		// The xml is written after the png, and its imagePath names that png file relative to the
		// same folder.
		Files.write(new File(dir, name + ".xml").toPath(), xml.append("</TextureAtlas>\n").toString().getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	private <T extends ExternalReferenceable & RawImportable> ExternalReference<T> imported(String name, T definition,
			File folder) throws IOException {
		// Import must come before save, so the saved definition carries the data read from the
		// folder.
		definition.importRawFromFolder(folder);
		return save(name, definition);
	}

	private File physicsFolder(String name, String shapes) throws IOException {
		// Every shape file starts with an identity rotation and a zero origin; the shape blocks
		// passed in follow.
		return rawFile("physics/" + name, name + ".oppa", "quat 0 0 0 1\norigin 0 0 0\n" + shapes);
	}

	private ExternalReference<ObjectPhysicsDefinition> physics(String name, float mass, String shapes) throws IOException {
		// Import first, then mass and damping are set, so values from the editor's fields sit on
		// top of what the file gives.
		ObjectPhysicsDefinition p = new ObjectPhysicsDefinition();
		p.importRawFromFolder(physicsFolder(name, shapes));
		set(p, "mass", mass);
		set(p, "linearDamping", 0.5f);
		set(p, "angularDamping", 0.9f);
		return save("physics/" + name, p);
	}

	private ExternalReference<MotionBehavior> axisMotion(String name, float velocity) throws IOException {
		// Equal start and end velocities with scale time 1 give one constant speed along the
		// object's own axis.
		AxisMotionBehaviorDefinition axis = new AxisMotionBehaviorDefinition();
		set(axis, "velocityStart", velocity);
		set(axis, "velocityEnd", velocity);
		set(axis, "scaleTime", 1f);
		set(axis, "localAxis", true);
		// Two motions saved under the same name, as grunt and missile both use forward_slow at
		// 1.5, rewrite the same file with the same values.
		return save("motion/" + name, set(new MotionBehavior(), "motion", axis));
	}

	private static ValueImportedParameter imported(String uniform, ValueImportedParameter.IMPORT_TYPES type, IDString name) {
		// Binds a shader uniform to an exported value: uniform is the GLSL name, and name is the
		// export it reads.
		ValueImportedParameter p = new ValueImportedParameter();
		p.setName(new IDString(uniform));
		p.setImportType(type);
		p.setImportName(name);
		return p;
	}

	private static <T extends LevelEvent> T event(T event, Object... fieldsAndValues) {
		// Arguments alternate field name and value; an odd count fails on the last name with
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			set(event, (String) fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		return event;
	}

	private static LevelEventThreadDefinition thread(String name, boolean active, LevelEvent... events) {
		// The name is what ActivateThreadEvent targets, so "finale" must match the thread's name
		// exactly.
		LevelEventThreadDefinition t = new LevelEventThreadDefinition();
		set(t, "name", new IDString(name));
		set(t, "initiallyActive", active);
		set(t, "events", events);
		return t;
	}

	private static ChainFloatParameter constant(float value) {
		// Only the default value is set, so the parameter acts as a fixed number.
		return set(new ChainFloatParameter(), "defaultValue", value);
	}

	/**
	 * A projectile: a box model (with named locations), a sphere body and a constant forward motion.
	 * Radius 0 gives no body, so the projectile goes where its transform is set.
	 */
	private ProjectileDefinition projectile(String name, String material, float[] box, float radius, float lifespan,
			float damage, String motion, float speed, String... locations) throws IOException {
		// The projectile's model, physics and motion are all named after the projectile or motion
		// arguments, so two projectiles with the same name rewrite one another's files.
		ProjectileDefinition p = new ProjectileDefinition();
		set(p, "model", model(name, new String[] { material }, new float[][] { box }, locations));
		set(p, "physics", radius > 0 ? physics(name, 0.1f, "shape begin sphere\nquat 0 0 0 1\nradius " + radius + "\nshape end\n")
				: new ExternalReference<ObjectPhysicsDefinition>(ObjectPhysicsDefinition.class, REGISTRY));
		set(p, "lifespan", lifespan);
		set(p, "damageAmount", damage);
		set(p, "boundingRadius", radius + 0.2f);
		set(p, "maximumThrusterVelocity", speed + 10f);
		set(p, "maximumThrusterAcceleration", 1000f);
		set(p, "motionBehaviors", new ExternalReference[] { axisMotion(motion, speed) });
		return p;
	}

	/**
	 * Unchecked is needed for the generic varargs arrays of menu items. Order matters: each
	 * reference stored comes from an earlier save, and the intro_outro folder holds all three
	 * tones before it is imported.
	 */
	@SuppressWarnings("unchecked")
	public void build() throws IOException {
		// loading screen
		material("loading", program("loading", "screen", VERT_SCREEN, "loading", FRAG_LOADING, BLEND_MODES.SOLID, true));

		// gui
		ExternalReference<ShaderProgramDefinition> guiProgram = program("gui_colored", "gui", VERT_GUI, "gui_colored",
				FRAG_GUI_COLORED, BLEND_MODES.ALPHA_BLEND, false);
		// No uniforms: FRAG_GUI_COLORED's element_color1 and element_flash are left for the GUI
		// code to supply.
		ExternalReference<MaterialDefinition> guiColored = material("materials/gui_colored", guiProgram);
		// Entries come in dim and bright pairs: green 0/1, blue 2/3, red 4/5, grey 6 and white 7.
		ColorTableDefinition table = new ColorTableDefinition();
		set(table, "entries", new ExColor4f[] { new ExColor4f(0.1f, 0.5f, 0.1f, 0.8f), new ExColor4f(0.3f, 1f, 0.3f, 1f),
				new ExColor4f(0.1f, 0.2f, 0.6f, 0.8f), new ExColor4f(0.3f, 0.5f, 1f, 1f),
				new ExColor4f(0.6f, 0.1f, 0.1f, 0.8f), new ExColor4f(1f, 0.3f, 0.3f, 1f),
				new ExColor4f(0.5f, 0.5f, 0.5f, 0.8f), new ExColor4f(1f, 1f, 1f, 1f) });
		ExternalReference<ColorTableDefinition> colors = save("gui/colors", table);
		// The dim indices; adding 1 selects the bright partner, as item() does for the selected
		// state.
		final int green = 0, blue = 2, red = 4, grey = 6;

		// Shared empty array for menus that take no action on close.
		MENU_CLOSE_ACTIONS[] none = new MENU_CLOSE_ACTIONS[0];
		// Built before the main menu because the main menu's options item stores its reference;
		// closing it saves user options.
		ExternalReference<MenuDefinition> options = menu("options_menu", colors,
				new MENU_CLOSE_ACTIONS[] { MENU_CLOSE_ACTIONS.SAVE_USER_OPTIONS },
				item("music_up", colors, green, null, MENU_CONFIRMATION_ACTIONS.INCREASE_MUSIC_VOLUME),
				item("music_down", colors, blue, null, MENU_CONFIRMATION_ACTIONS.DECREASE_MUSIC_VOLUME),
				item("sfx_up", colors, green, null, MENU_CONFIRMATION_ACTIONS.INCREASE_SFX_VOLUME),
				item("sfx_down", colors, blue, null, MENU_CONFIRMATION_ACTIONS.DECREASE_SFX_VOLUME),
				item("back", colors, grey, null, MENU_CONFIRMATION_ACTIONS.CLOSE_CURRENT_MENU));
		ExternalReference<MenuDefinition> mainMenu = menu("main_menu", colors, none,
				item("play", colors, green, null, MENU_CONFIRMATION_ACTIONS.SET_NEXT_SCENARIO,
						MENU_CONFIRMATION_ACTIONS.LOAD_NEXT_SCENARIO),
				item("options", colors, blue, options, MENU_CONFIRMATION_ACTIONS.OPEN_CHILD_MENU),
				item("quit", colors, red, null, MENU_CONFIRMATION_ACTIONS.QUIT_GAME));

		// world materials and models
		ExternalReference<ShaderProgramDefinition> sky = program("sky", "sky", VERT_SKY, "flat", FRAG_FLAT,
				BLEND_MODES.SOLID, false);
		// Both programs pair a different vertex shader with the same flat fragment shader, so
		// shaders/flat is written twice with identical text.
		ExternalReference<ShaderProgramDefinition> object = program("object", "object", VERT_OBJECT, "flat", FRAG_FLAT,
				BLEND_MODES.SOLID, false);
		flat("sky_dark", sky, 0.05f, 0.05f, 0.15f);
		flat("sky_star", sky, 0.9f, 0.9f, 0.6f);
		flat("ship_player", object, 0.3f, 0.7f, 1f);
		flat("ship_enemy", object, 1f, 0.4f, 0.2f);
		flat("projectile", object, 1f, 1f, 0.4f);
		// These names equal the paths flat() saved under, since the .jms lists materials by name.
		String[] skyMaterials = { "materials/sky_dark", "materials/sky_star" };
		// Box 0 is a 120 x 80 backdrop at z -21..-20 with material 0; the three small boxes just
		// in front use material 1, the star colour.
		ExternalReference<ModelDefinition> menuBackground = model("menu_background", skyMaterials,
				new float[][] { { -60, -40, -21, 60, 40, -20, 0 }, { -12, 14, -19, -10, 16, -18, 1 },
						{ 20, -10, -19, 22, -8, -18, 1 }, { 6, 20, -19, 7, 21, -18, 1 } });
		ExternalReference<ModelDefinition> levelBackground = model("level_background", skyMaterials,
				new float[][] { { -60, -40, -21, 60, 40, -20, 0 }, { -25, 5, -19, -24, 6, -18, 1 },
						{ 15, 15, -19, 16, 16, -18, 1 }, { 3, -17, -19, 4, -16, -18, 1 } });

		// player unit: ship, gun, projectile
		ProjectileDefinition projectile = projectile("projectile", "materials/projectile",
				new float[] { -0.15f, -0.4f, -0.15f, 0.15f, 0.4f, 0.15f, 0 }, 0.3f, 2f, 10f, "forward_fast", 30f);
		set(projectile, "impactImpulse", 1f);
		// Saved while lifespan is still 2; the later lifespan change and later saves do not reach
		// this file.
		ExternalReference<ProjectileDefinition> playerProjectile = save(
				"weapons/missile_launcher/projectile/projectile", projectile);

		// particles and the launcher's firing effect
		VfxParticleDefinition particle = new VfxParticleDefinition();
		set(particle, "material", material("materials/particle", program("particle", "model", VERT_MODEL, "particle",
				FRAG_PARTICLE, BLEND_MODES.ADD, false),
				imported("opacity", ValueImportedParameter.IMPORT_TYPES.FLOAT, VfxParticleDefinition.EXPORT_NAME_OPACITY)));
		set(particle, "lifespanMin", 0.3f);
		set(particle, "lifespanMax", 0.6f);
		set(particle, "particleRadius", 0.4f);
		set(particle, "opacityOverLifespan", function(GENERIC_FUNCTION_BASE_TYPES.IDENTITY));
		set(particle, "flipOpacity", true);
		// The material program uses additive blending, so the program turns off backface culling
		// for these billboards.
		ExternalReference<VfxParticleDefinition> testParticle = save("test_particle", particle);
		// Each burst spawns between 3 and 5 particles at speeds between 2 and 5.
		FxSequenceEventSpawner sparks = new FxSequenceEventSpawner();
		set(sparks, "spawned", testParticle);
		set(sparks, "spawnCountLower", 3);
		set(sparks, "spawnCountUpper", 5);
		set(sparks, "velocityLower", 2f);
		set(sparks, "velocityUpper", 5f);
		FxSequenceEvent burst = new FxSequenceEvent();
		set(burst, "fxSequenceEventSpawners", new FxSequenceEventSpawner[] { sparks });
		FxSequenceDefinition fire = new FxSequenceDefinition();
		set(fire, "fxSequenceEvents", new FxSequenceEvent[] { burst });
		// The same sequence object is saved under two names, giving two files with the same
		// content.
		ExternalReference<FxSequenceDefinition> fireEffect = save("weapons/missile_launcher/effects/fire_missile", fire);
		save("test_sequence", fire);
		// GameBootStrap flies the missile about with the arrows and places fui at its engine. The
		// arrows set its transform, so it has no body, and its thrusters take the jumps at once.
		ProjectileDefinition missile = projectile("missile", "materials/projectile",
				new float[] { -0.15f, -0.4f, -0.15f, 0.15f, 0.4f, 0.15f, 0 }, 0f, 600f, 10f, "forward_slow", 1.5f,
				"engine", "0", "-0.4", "0");
		// Radius 0 gives an empty physics reference and a bounding radius of 0.2; the acceleration
		// set here replaces the 1000 that projectile() set.
		save("objects/weapons/missile/missile", set(missile, "maximumThrusterAcceleration", 1e9f));
		// This is the player projectile object again, saved before the next line changes it, so
		// fui keeps lifespan 2 and only test_projectile gets 30.
		save("objects/weapons/missile/fui", projectile);
		// ProjectileTest steps its projectile eleven seconds without a hit
		save("test_projectile", set(projectile, "lifespan", 30f));

		// the plasma material the render test program animates
		material("globals/shared_materials/demo_plasma", program("demo_plasma", "model", VERT_MODEL, "plasma",
				FRAG_PLASMA, BLEND_MODES.SOLID, true),
				imported("plasma_animation_scale_1", ValueImportedParameter.IMPORT_TYPES.FLOAT, new IDString("plasma_animation_scale_1")),
				imported("plasma_animation_scale_2", ValueImportedParameter.IMPORT_TYPES.FLOAT, new IDString("plasma_animation_scale_2")),
				imported("plasma_color", ValueImportedParameter.IMPORT_TYPES.COLOR, new IDString("plasma_color")));

		// The placement location muzzle matches a location in the player model below; the gun
		// fires 8 times a second when warm and 4 when cold.
		GunDefinition gun = new GunDefinition();
		set(gun, "vfxSequence", fireEffect);
		set(gun, "projectile", playerProjectile);
		set(gun, "projectilePlacementLocation", new IDString("muzzle"));
		set(gun, "fullyAutomatic", true);
		set(gun, "fireRate", 8f);
		set(gun, "coldFireRate", 4f);
		set(gun, "warmUpTime", 1f);
		set(gun, "coolDownTime", 1f);
		set(gun, "inheritedVelocityFraction", 1f);
		// The parameters below are saved under this same name; they land in separate files only if
		// the two types' extensions differ.
		ExternalReference<GunDefinition> launcher = save("weapons/missile_launcher/missile_launcher", gun);

		// gun is a location name written into the player model, where the launcher attaches.
		GunParametersDefinition playerGun = new GunParametersDefinition();
		set(playerGun, "attachmentLocation", new IDString("gun"));
		set(playerGun, "gun", launcher);
		ExternalReference<GunParametersDefinition> playerGunParameters = save(
				"weapons/missile_launcher/missile_launcher", playerGun);

		// Two boxes, body and wings, share material 0; the four locations include gun and muzzle,
		// which the gun settings above look up by name.
		PlayerSlaveUnitDefinition player = new PlayerSlaveUnitDefinition();
		set(player, "model", model("units/player_ship/player_ship", new String[] { "materials/ship_player" },
				new float[][] { { -0.6f, -0.8f, -0.3f, 0.6f, 0.8f, 0.3f, 0 }, { -1.5f, -0.6f, -0.1f, 1.5f, 0f, 0.1f, 0 } },
				"gun", "0", "0.9", "0", "muzzle", "0", "1.2", "0", "engine", "0", "-0.9", "0", "main_gun", "0", "1.2", "0"));
		set(player, "physics", physics("player_ship", 1f, "shape begin sphere\nquat 0 0 0 1\nradius 0.9\nshape end\n"
				+ "shape begin box\nquat 0 0 0 1\norigin 0 -0.3 -0.1\nhalf-extents 1.5 0.3 0.1\nshape end\n"));
		// GameBootStrap2 pushes the ship with mass-scaled impulses, against its thrusters holding it still
		set(player, "impulseScale", 0.1f);
		set(player, "boundingRadius", 1.5f);
		// dies sitting still under the enemies before the level ends; survives firing from the start
		set(player, "maximumHealth", 100f);
		set(player, "maximumThrusterVelocity", 12f);
		set(player, "maximumThrusterAcceleration", 60f);
		set(player, "allegiance", UNIT_ALLEGIANCES.PLAYER);
		set(player, "maxNormalInputVelocity", 12f);
		set(player, "maxNormalInputAcceleration", 60f);
		set(player, "maxBulletHellInputVelocity", 5f);
		set(player, "maxBulletHellInputAcceleration", 40f);
		set(player, "gunParameters", new ExternalReference[] { playerGunParameters });
		// The opened state has width 0 and the scale state width 0.6; the scale follows the
		// spawning object's health-fraction export.
		GuiElementDefinition healthBar = new GuiElementDefinition();
		set(healthBar, "useColorShader", true);
		set(healthBar, "openedState", state("health_empty", -0.95f, -0.95f, 0f, 0.05f, red + 1));
		set(healthBar, "scaleState", state("health_full", -0.95f, -0.95f, 0.6f, 0.05f, green + 1));
		set(healthBar, "scaleImportSource", GUI_IMPORT_SOURCES.SPAWNING_OBJECT);
		set(healthBar, "scaleImportName", ObjectDefinition.EXPORT_NAME_HEALTH_FRACTION);
		set(healthBar, "scaleInterpolation", function(GENERIC_FUNCTION_BASE_TYPES.IDENTITY));
		// The player's GUI container holds only the health bar and shares the menus' colour table.
		GuiContainerDefinition playerGui = new GuiContainerDefinition();
		container(playerGui, colors, save("gui/elements/health_bar", healthBar));
		set(player, "playerGui", save("gui/player", playerGui));
		// Saved after its model, physics, gun parameters and GUI so that each stored reference
		// exists.
		ExternalReference<PlayerSlaveUnitDefinition> playerUnit = save("units/player_ship/player_ship", player);

		// sounds and sprites
		imported("test_impulse", new SoundImpulseDefinition(), wav("sounds/impulse", "blip", 880, 0.2));
		// imported() evaluates wav() first, so the tone is on disk before the folder is read.
		imported("test_looping", new SoundLoopingDefinition(), wav("sounds/looping", "hum", 220, 0.5));
		wav("sounds/intro_outro", "intro", 330, 0.3);
		wav("sounds/intro_outro", "body1", 440, 0.5);
		// intro and body1 are written on the lines above, so when this import reads the folder all
		// three tones are present.
		imported("test_io", new SoundIntroOutroDefinition(), wav("sounds/intro_outro", "outro", 330, 0.3));
		// Four colours give a 64 x 16 sheet with four 16-pixel sprites.
		imported("textures/sprites", new TextureAtlasDefinition(),
				sheet("textures/sprites", "sprites", Color.WHITE, Color.RED, Color.GREEN, Color.BLUE));

		// enemy: a unit whose gun's trigger behaviour fires at a steady rate
		TimeredTriggerBehaviorDefinition always = new TimeredTriggerBehaviorDefinition();
		set(always, "state", 1f);
		set(always, "startTime", 0f);
		set(always, "endTime", 2e6f);
		// The trigger state is 1 from time 0 until 2e6, so the gun fires throughout any realistic
		// level.
		ExternalReference<TimeredTriggerBehaviorDefinition> fireAlways = save("weapons/triggers/always", always);
		// Radius 0.25 gives bounding radius 0.45 and a sphere body; speed 12 gives maximum
		// thruster velocity 22.
		ProjectileDefinition enemyProjectile = projectile("enemy_projectile", "materials/ship_enemy",
				new float[] { -0.2f, -0.2f, -0.2f, 0.2f, 0.2f, 0.2f, 0 }, 0.25f, 3f, 4f, "forward_medium", 12f);
		// Hot and cold fire rates are equal, so the enemy's rate never changes with warmth.
		GunDefinition enemyGunDefinition = new GunDefinition();
		set(enemyGunDefinition, "projectile", save("weapons/grunt_gun/projectile", enemyProjectile));
		set(enemyGunDefinition, "projectilePlacementLocation", new IDString("muzzle"));
		set(enemyGunDefinition, "fireRate", 1.5f);
		set(enemyGunDefinition, "coldFireRate", 1.5f);
		// Shares its name with the gun parameters saved inside the grunt setup below; separate
		// files depend on the types' extensions.
		ExternalReference<GunDefinition> enemyGun = save("weapons/grunt_gun/grunt_gun", enemyGunDefinition);
		GunParametersDefinition enemyGunParameters = new GunParametersDefinition();
		set(enemyGunParameters, "attachmentLocation", new IDString("gun"));
		set(enemyGunParameters, "gun", enemyGun);
		set(enemyGunParameters, "triggerBehaviors", new ExternalReference[] { fireAlways });
		// Its single box uses material 0; gun and muzzle locations match the names its gun
		// settings use.
		UnitDefinition grunt = new UnitDefinition();
		set(grunt, "model", model("units/grunt/grunt", new String[] { "materials/ship_enemy" },
				new float[][] { { -0.8f, -0.8f, -0.4f, 0.8f, 0.8f, 0.4f, 0 } }, "gun", "0", "0.9", "0", "muzzle", "0", "1.2",
				"0"));
		set(grunt, "physics", physics("grunt", 2f, "shape begin sphere\nquat 0 0 0 1\nradius 1\nshape end\n"));
		set(grunt, "boundingRadius", 1.5f);
		set(grunt, "maximumHealth", 30f);
		set(grunt, "removedOnDeath", true);
		set(grunt, "maximumThrusterVelocity", 2f);
		set(grunt, "maximumThrusterAcceleration", 10f);
		set(grunt, "motionBehaviors", new ExternalReference[] { axisMotion("forward_slow", 1.5f) });
		set(grunt, "allegiance", UNIT_ALLEGIANCES.ENEMY);
		set(grunt, "gunParameters",
				new ExternalReference[] { save("weapons/grunt_gun/grunt_gun", enemyGunParameters) });
		// The grunt is referenced by both the chain palette and the level's spawn event.
		ExternalReference<UnitDefinition> gruntUnit = save("units/grunt/grunt", grunt);

		// chain: one spawner thread that places three grunts, one a second
		ChainPaletteEntry entry = new ChainPaletteEntry();
		set(entry, "object", gruntUnit);
		set(entry, "setAllegiance", true);
		set(entry, "yPos", constant(14f));
		set(entry, "allegiance", UNIT_ALLEGIANCES.ENEMY);
		set(entry, "useObjectHeading", true);
		set(entry, "objectHeading", constant((float) Math.PI));
		// Palette index 0 refers to the single entry above; delay, duration, spacing and count are
		// all fixed constants.
		SpawnerThreadDefinition spawner = new SpawnerThreadDefinition();
		set(spawner, "paletteIndicies", new int[] { 0 });
		set(spawner, "delay", constant(0.5f));
		set(spawner, "duration", constant(3f));
		set(spawner, "delayBetweenSpawns", constant(1f));
		set(spawner, "numberToSpawn", constant(1f));
		// The chain starts on its own once spawned; the level's chain spawn event references it.
		ChainDefinition chainDefinition = new ChainDefinition();
		set(chainDefinition, "startsAutomatically", true);
		set(chainDefinition, "palette", new ChainPaletteEntry[] { entry });
		set(chainDefinition, "spawnerThreads", new SpawnerThreadDefinition[] { spawner });
		// Saved at the content root under test_chain rather than a folder.
		ExternalReference<ChainDefinition> chain = save("test_chain", chainDefinition);

		// notification gui: a text element reading the notification from its container, in a
		// font whose regions follow the character codes (placeholder glyphs are solid blocks)
		ExternalReference<ShaderProgramDefinition> textProgram = program("gui_text", "gui_text", VERT_GUI_TEXT,
				"gui_text", FRAG_GUI_TEXT, BLEND_MODES.ALPHA_BLEND, false);
		// The text program's material; GameGlobals stores it as the GUI material, while the
		// coloured one goes in separately.
		ExternalReference<MaterialDefinition> guiText = material("materials/gui", textProgram);
		// 128 null colours make 128 glyph sprites, so sprite i holds character code i.
		ExternalReference<TextureAtlasDefinition> font = imported("textures/font", new TextureAtlasDefinition(),
				sheet("textures/font", "font", new Color[128]));
		// Format index -1 is stored as it stands; the text comes from the container's notification
		// export.
		GuiElementTextDefinition text = new GuiElementTextDefinition();
		set(text, "openedState", state("notification", -0.9f, 0.6f, 1.8f, 0.3f, grey + 1));
		set(text, "textImportSource", GUI_IMPORT_SOURCES.CONTAINER_ELEMENT);
		set(text, "textSource", GameGlobalsDefinition.EXPORT_NAME_NOTIFICATION);
		set(text, "textFormatStringIndex", -1);
		set(text, "fontHeight", 0.2f);
		set(text, "characterSpacing", 0.02f);
		set(text, "lineSpacing", 0.05f);
		ExternalReference<GuiElementTextDefinition> textElement = save("gui/elements/notification_text", text);
		GuiContainerDefinition notification = new GuiContainerDefinition();
		// The text element reads the font through its container's fonts list, so the font is set
		// on the container.
		container(notification, colors, textElement);
		set(notification, "fonts", new ExternalReference[] { font });
		// Texture unit 0 with linear minification for the font texture.
		TextureState textureState = new TextureState();
		set(textureState, "textureUnit", TextureState.GL_TEXTURE_UNITS.TEXTURE0);
		set(textureState, "minFilter", TextureState.GL_MIN_FILTERS.LINEAR);
		set(notification, "textureSettings", set(new CompactTextureUniformParameter(), "textureState", textureState));
		ExternalReference<GuiContainerDefinition> notificationGui = save("gui/notification", notification);
		// Both states share bounds and colour, so selection leaves the banner unchanged.
		GuiContainerDefinition banner = new GuiContainerDefinition();
		container(banner, colors, box("banner", state("banner", -0.5f, 0.9f, 1f, 0.05f, blue + 1),
				state("banner_selected", -0.5f, 0.9f, 1f, 0.05f, blue + 1)));
		ExternalReference<GuiContainerDefinition> bannerGui = save("gui/banner", banner);
		// Notification events pick by index: 0 is INCOMING and 1 is WELL DONE.
		StringTableDefinition strings = new StringTableDefinition();
		set(strings, "entries", new IDString[] { new IDString("INCOMING"), new IDString("WELL DONE") });
		ExternalReference<StringTableDefinition> levelStrings = save("levels/test_level/strings", strings);

		// music, debug materials, a screen effect
		SoundIntroOutroDefinition music = new SoundIntroOutroDefinition();
		// Reads the folder that test_io imported; isMusic is set after the import and before save
		// so it reaches the file.
		music.importRawFromFolder(new File(raw, "sounds/intro_outro"));
		set(music, "isMusic", true);
		ExternalReference<SoundIntroOutroDefinition> musicRef = save("sounds/music", music);
		// Reuses the model vertex shader with a constant green fragment shader.
		ExternalReference<ShaderProgramDefinition> lineProgram = program("debug_line", "model", VERT_MODEL,
				"debug_line", FRAG_LINE, BLEND_MODES.SOLID, false);
		ExternalReference<MaterialDefinition> debugLines = material("materials/debug_line", lineProgram);
		// The warmth uniform reads the gun's warmth export from the player weapon; at warmth 0 the
		// vignette is fully transparent.
		ScreenEffectDefinition vignette = new ScreenEffectDefinition();
		vignette.setStyle(material("materials/vignette", program("vignette", "screen", VERT_SCREEN, "vignette",
				FRAG_VIGNETTE, BLEND_MODES.ALPHA_BLEND, true),
				imported("warmth", ValueImportedParameter.IMPORT_TYPES.FLOAT, GunDefinition.EXPORT_NAME_WARMTH)));
		vignette.setImportSource(GameGlobalsDefinition.GLOBAL_IMPORT_SOURCES.PLAYER_WEAPON);

		// pause and game-over menus
		ExternalReference<MenuDefinition> pauseMenu = menu("pause_menu", colors, none,
				item("resume", colors, green, null, MENU_CONFIRMATION_ACTIONS.CLOSE_CURRENT_MENU),
				item("quit_to_menu", colors, red, null, MENU_CONFIRMATION_ACTIONS.QUIT_TO_MENU));
		// A single item that quits to the main menu.
		ExternalReference<MenuDefinition> gameOverMenu = menu("game_over_menu", colors, none,
				item("game_over_quit", colors, red, null, MENU_CONFIRMATION_ACTIONS.QUIT_TO_MENU));

		// globals and levels
		GameGlobalsDefinition globals = new GameGlobalsDefinition();
		set(globals, "playerUnit", playerUnit);
		set(globals, "playerSpawnLocation", new Vector2f(0f, -10f));
		set(globals, "guiMaterial", guiText);
		set(globals, "guiColoredMaterial", guiColored);
		set(globals, "mainMenu", mainMenu);
		set(globals, "pauseMenu", pauseMenu);
		set(globals, "gameOverMenu", gameOverMenu);
		set(globals, "notificationGUI", notificationGui);
		set(globals, "notificationAutoCloseTime", 3f);
		set(globals, "screenEffects", new ScreenEffectDefinition[] { vignette });
		set(globals, "debugLineMaterial", debugLines);
		set(globals, "debugPointMaterial", debugLines);
		// One material serves both debug lines and debug points.
		ExternalReference<GameGlobalsDefinition> globalsRef = save("globals/globals", globals);

		// Marked as the main-menu level after the shared camera and globals are set.
		LevelDefinition menuLevel = level(globalsRef, menuBackground);
		set(menuLevel, "mainMenu", true);
		save("main_menu", menuLevel);
		// Gets the level strings and the event threads below; particle_test is a separate object
		// built with the same helper.
		LevelDefinition testLevel = level(globalsRef, levelBackground);
		set(testLevel, "strings", levelStrings);
		// Moves the value named scroll_speed to 1 over one second.
		FloatValueTransitionDefinition speedUp = new FloatValueTransitionDefinition();
		speedUp.setValueName(new IDString("scroll_speed"));
		speedUp.setNewValue(1f);
		speedUp.setTransitionTime(1f);
		// Moves the camera from (0, -8, 30) toward (0, 2, 0) with a 55-degree view over 2 seconds;
		// the camera reset event follows the 2-second sleep.
		CameraTransitionDefinition pan = new CameraTransitionDefinition();
		set(pan, "from", new Vector3f(0f, -8f, 30f));
		set(pan, "to", new Vector3f(0f, 2f, 0f));
		set(pan, "up", new Vector3f(0f, 1f, 0f));
		set(pan, "fov", 55f);
		// The main thread then sleeps 2 seconds, as long as this transition.
		pan.setTransitionTime(2f);
		set(testLevel, "threads", new LevelEventThreadDefinition[] {
				thread("main", true,
						event(new AllegianceEvent(), "a", UNIT_ALLEGIANCES.PLAYER, "b", UNIT_ALLEGIANCES.ENEMY, "hostile", true),
						event(new MusicChangeEvent(), "music", musicRef),
						event(new NotificationEvent(), "stringIndex", 0),
						event(new ObjectSpawnEvent(), "object", gruntUnit, "specialName", new IDString("leader"),
								"spawnPosition", new Vector3f(0f, 12f, 0f), "spawnHeading", (float) Math.PI),
						event(new SleepEvent(), "sleepTime", 1f),
						event(new ChainSpawnEvent(), "chain", chain),
						event(new TransitionEvent(), "transitionDefinition", speedUp),
						event(new TransitionEvent(), "transitionDefinition", pan),
						event(new SleepEvent(), "sleepTime", 2f),
						event(new CameraResetEvent()),
						event(new ShowGuiEvent(), "guiContainer", bannerGui),
						event(new ActivateThreadEvent(), "targetThread", new IDString("finale"), "active", true)),
				thread("finale", false,
						event(new SleepUntilEvent(), "condition", SleepUntilEvent.SLEEP_UNTIL_CONDITIONS.ALL_ENEMIES_AND_CHAINS_GONE,
								"timeout", 30f),
						event(new NotificationEvent(), "stringIndex", 1),
						event(new MusicHaltEvent()),
						event(new SleepEvent(), "sleepTime", 2f),
						event(new LevelWinEvent())) });
		// Finale starts inactive and runs only after main's last event activates it; it waits for
		// enemies and chains to be gone or for 30 seconds.
		save("levels/test_level/test_level", testLevel);
		// A fresh level with no threads or strings, using the level background.
		save("particle_test", level(globalsRef, levelBackground));
	}

	private static LevelDefinition level(ExternalReference<GameGlobalsDefinition> globals,
			ExternalReference<ModelDefinition> background) {
		// Every level built here starts with the camera at (0, 0, 30) looking at the origin, y up,
		// with a 60-degree view.
		LevelDefinition level = new LevelDefinition();
		set(level, "globals", globals);
		level.setBackgroundModel(background);
		set(level, "initialCameraFrom", new Vector3f(0f, 0f, 30f));
		set(level, "initialCameraTo", new Vector3f(0f, 0f, 0f));
		set(level, "initialCameraUp", new Vector3f(0f, 1f, 0f));
		set(level, "initialCameraFov", 60f);
		return level;
	}
}
