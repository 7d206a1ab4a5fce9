/*
 * Opens a GUI container for the game's player when a level event thread runs this event, and
 * completes in that same call. The container comes from an external reference chosen in the
 * editor. That reference is added to the list of required references, after whatever the
 * superclass lists.
 */
package com.galtetix.probe.content.world.levelevents.events;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.world.LevelDefinition;
import com.galtetix.probe.content.world.levelevents.LevelEvent;
import com.galtetix.probe.content.world.levelevents.LevelEventThreadDefinition;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.levelevents.LevelEventThread;

import java.util.List;

/**
 * Level event which shows a GUI.
 */
public class ShowGuiEvent
        extends LevelEvent {
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Show GUI event name format.
     */
    private static final String TITLE_SHOW_GUI = "Show %s";

    /**
     * The GUI container to show.
     */
    @EditorFieldName("gui container")
    @EditorExternalReferenceType(GuiContainerDefinition.class)
    private ExternalReference<GuiContainerDefinition> guiContainer;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean event(final LevelInstance<? extends LevelDefinition> source,
            final LevelEventThread<? extends LevelEventThreadDefinition> thread, final float timeDelta) {
        // Resolves the reference, adds the resulting container to the player, and opens the GUI on
        // the object that addGUIContainer returns; the chain needs the level's game and player to
        // be present.
        source.getGame().getPlayer().addGUIContainer(this.guiContainer.getReference()).openGui();
        // Returns true at once, unlike SleepUntilEvent, which returns false while it keeps
        // polling.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The reference is formatted with %s, so the title is "Show " followed by the reference's
        // own toString text.
        return String.format(ShowGuiEvent.TITLE_SHOW_GUI, this.guiContainer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addRequiredExternalReferencesToList(
            final List<ExternalReference<? extends ExternalReferenceable>> references) {
        // The superclass's references go into the list first, so this event's container is
        // appended after them.
        super.addRequiredExternalReferencesToList(references);
        references.add(this.guiContainer);
    }
}
