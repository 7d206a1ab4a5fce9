/*
 * Loads the startup level from the shipped content and checks that it reaches the main menu with
 * one menu open. A second test writes two menu definitions that refer to each other to a temporary
 * folder and checks that loading them resolves the cycle to one shared instance. The menus helper
 * is also used by other tests to inspect the open menus.
 */
package com.galtetix.probe.game.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galtetix.editor.externalization.ExternUtil;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.probe.content.gui.menus.MenuDefinition;
import com.galtetix.probe.content.gui.menus.MenuItemDefinition;
import com.galtetix.probe.editor.registry.GameEditorTypeRegistry;
import com.galtetix.probe.game.model.Game.GAME_INGAME_MODE_STATES;
import com.galtetix.probe.game.model.gui.menus.MenuInstance;

import com.galtetix.util.ModifiableWorkingList;
import com.galtetix.util.Workspace;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;

/** The startup level loads from the shipped content. */
public class GameStartTest {

	/**
	 * JUnit creates a new temporary folder for each test and deletes it afterwards, so the files
	 * written in one test cannot leak into another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reflection returns the private menus field as an Object, so the cast to the typed list is
	 * unchecked.
	 */
	@SuppressWarnings("unchecked")
	static ModifiableWorkingList<MenuInstance<?>> menus(GameDriver driver) throws ReflectiveOperationException {
		return (ModifiableWorkingList<MenuInstance<?>>) GameDriver.field(driver.game.getPlayer(), "menus");
	}

	@Test
	public void startupLevelReachesMainMenu() throws Exception {
		GameDriver driver = new GameDriver();
		try {
			// The loading material must exist before any frame runs, because it is what gets drawn
			// while loading.
			assertNotNull("loading material", driver.game.getLoadRenderComponent());
			driver.until(GAME_INGAME_MODE_STATES.MAIN_MENU);
			assertTrue(driver.game.getCurrentLevelDefinition().isMainMenu());
			assertNotNull(driver.game.getCurrentLevel().getDefinition().getBackgroundModel().getReference());
			// Only the main menu is open at startup.
			assertEquals(1, menus(driver).trueSize());
		} finally {
			driver.dispose();
		}
	}

	@Test
	public void menusThatOpenEachOtherLoad() throws Exception {
		TypeRegistry registry = GameEditorTypeRegistry.getInstance();
		MenuDefinition menu = (MenuDefinition) registry.createNewInstance(MenuDefinition.class, true);
		MenuItemDefinition back = (MenuItemDefinition) registry.createNewInstance(MenuItemDefinition.class, true);
		// The menu lists back as its item, and back names menu as its child, so the two files form
		// a cycle.
		menu.setListItems(new ExternalReference[] { new ExternalReference<MenuItemDefinition>("back", MenuItemDefinition.class, registry) });
		back.setChildMenu(new ExternalReference<MenuDefinition>("menu", MenuDefinition.class, registry));
		// Each file gets its type's registered extension, so the references by base name, "menu"
		// and "back", can find them.
		ExternUtil.writeInstanceToFile(menu, "menu." + registry.getFileExtensionForTopLevelType(MenuDefinition.class), folder.getRoot(), registry);
		ExternUtil.writeInstanceToFile(back, "back." + registry.getFileExtensionForTopLevelType(MenuItemDefinition.class), folder.getRoot(), registry);

		ExternalReference<MenuDefinition> loaded = new ExternalReference<MenuDefinition>("menu", MenuDefinition.class, registry);
		loaded.resolveReference(new Workspace(folder.getRoot()), registry, true);
		MenuDefinition read = loaded.getReference();
		// Reading the child menu of the first item gives back the very same instance, which shows
		// the cycle was resolved to shared objects rather than a new copy each time.
		assertSame(read, read.getListItems()[0].getReference().getChildMenu().getReference());
	}
}
