package com.galtetix.probe.content.world;

import com.galtetix.probe.content.InstantiableDefinition;

/**
 * parent class for any content that can be somehow placed into a world level or something of that nature
 */
public abstract class PlaceableDefinition extends InstantiableDefinition
{}
