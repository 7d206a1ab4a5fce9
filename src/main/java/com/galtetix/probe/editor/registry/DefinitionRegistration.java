/*
 * Tells the editor's type registry how to create, copy and display ContentDefinition values.
 * Abstract types are resolved through DefinitionEditorAnnotations.getDefaultAbstractImplementer,
 * and the request repeats with that class. Concrete types are built with their no-argument
 * constructor and then initialized against the registry. Copies come from clone, and every
 * definition type is edited in a DefinitionEditorPanel.
 */
package com.galtetix.probe.editor.registry;

import com.galtetix.editor.registry.EditorRegistryUtil;
import com.galtetix.editor.registry.EditorTypeRegistration;
import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.editor.annotations.DefinitionEditorAnnotations;
import com.galtetix.probe.editor.ui.gui.desktop.DefinitionEditorInterface;
import com.galtetix.probe.editor.ui.gui.panels.DefinitionEditorPanel;

public class DefinitionRegistration extends EditorTypeRegistration<ContentDefinition>
{
    @Override
    protected ContentDefinition createNewInstanceInternal(Class<? extends ContentDefinition> type,
            boolean allowSubtypes, TypeRegistry registry)
    {
        try
        {
            // For an abstract type the method recurses with its default implementer, so a chain of
            // abstract defaults is followed until a concrete class is reached.
            if (!EditorRegistryUtil.classIsConcrete(type))
                return createNewInstanceInternal(DefinitionEditorAnnotations.getDefaultAbstractImplementer(type),
                        allowSubtypes, registry);
            // newInstance needs an accessible no-argument constructor. If it fails, the exception
            // is printed and control falls through to the UnsupportedOperationException below.
            ContentDefinition ins = type.newInstance();
            // Each new instance is initialized against the given registry before it is returned.
            ins.initializeForEditor(registry);
            return ins;
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        throw new UnsupportedOperationException();
    }

    @Override
    protected ContentDefinition duplicateInstanceInternal(ContentDefinition instance, TypeRegistry registry)
            throws UnsupportedOperationException
    {
        try
        {
            // A CloneNotSupportedException is turned into UnsupportedOperationException, the
            // exception this override declares.
            ContentDefinition d = instance.clone();
            return d;
        }
        catch (CloneNotSupportedException e)
        {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    protected boolean supportsCreationInternal(Class<? extends ContentDefinition> type, boolean allowSubtypes,
            TypeRegistry registry)
    {
        if (!ContentDefinition.class.isAssignableFrom(type))
            return false;
        try
        {
            // An abstract type counts as creatable only when subtypes are allowed and its default
            // implementer passes the public supportsCreation check.
            if (!EditorRegistryUtil.classIsConcrete(type))
            {
                if (allowSubtypes && supportsCreation(DefinitionEditorAnnotations.getDefaultAbstractImplementer(type), allowSubtypes, registry))
                    return true;
                return false;
            }
            // getConstructor finds only a public no-argument constructor. A NoSuchMethodException
            // or SecurityException marks the type as unsupported.
            if (type.getConstructor() != null)
                return true;
            return false;
        }
        catch (NoSuchMethodException e)
        {
            return false;
        }
        catch (SecurityException e)
        {
            return false;
        }
    }

    @Override
    protected boolean supportsDuplicationInternal(Class<?> type, TypeRegistry registry)
    {
        if (!ContentDefinition.class.isAssignableFrom(type))
            return false;
        // An abstract type can be duplicated only when the registry knows at least one concrete
        // top-level subtype of it.
        if (!EditorRegistryUtil.classIsConcrete(type) && registry.getMatchingConcreteTopLevelTypes(type).size() <= 0)
            return false;
        return true;
    }

    @Override
    protected boolean supportsPanelCreationInternal(Class<? extends ContentDefinition> type, boolean allowSubtypes,
            TypeRegistry container)
    {
        // Every ContentDefinition subtype gets a panel, whatever allowSubtypes says.
        return ContentDefinition.class.isAssignableFrom(type);
    }

    @Override
    protected <P> ValueEditorPanel<P, ContentDefinition> createPanelInternal(Class<? extends ContentDefinition> type,
            ValueAccessor<P, ContentDefinition> valueAccessor, EditorGUI editor, boolean allowSubtypes,
            TypeRegistry container)
    {
        // The cast requires the EditorGUI passed in to be a DefinitionEditorInterface. Any other
        // GUI fails here with ClassCastException.
        return new DefinitionEditorPanel<>((DefinitionEditorInterface) editor, valueAccessor);
    }
}
