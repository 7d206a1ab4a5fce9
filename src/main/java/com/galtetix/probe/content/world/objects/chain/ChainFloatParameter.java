/*
 * A float setting for chain content that is resolved at runtime against a chain or a spawned
 * object. It starts from a default and may import a named exported float. It then adds a random
 * offset centred on zero and scaled by the perturbation width, and can finally convert the value
 * from turns to radians.
 */
package com.galtetix.probe.content.world.objects.chain;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.probe.content.ContentDefinition;
import com.galtetix.probe.game.model.world.objects.ObjectInstance;
import com.galtetix.probe.game.model.world.objects.chain.ChainInstance;
import com.galtetix.util.IDString;

public class ChainFloatParameter extends ContentDefinition {
    private static final long serialVersionUID = 1L;
    
    /**
     * Picks where `get` looks up `importName`. `NONE` matches no switch case, so the default value
     * stays.
     */
    public static enum ImportSources {
        NONE,
        OBJECT,
        OBJECT_CHAIN
    }
    
    @EditorFieldName("default value") private float defaultValue;
    @EditorFieldName("value import name") private IDString importName;
    @EditorFieldName("value import source") private ImportSources importSource;
    @EditorFieldName("random pertubation width") private float randomPertubationAmount;
    @EditorFieldName("convert to angle (*= 2pi)") private boolean convertToRadians;
    
    /**
     * When resolving against a chain, `OBJECT` has no object to read from and yields the default.
     * Only `OBJECT_CHAIN` consults the chain's exports.
     */
    public float get(ChainInstance chain) {
        float val = defaultValue;
        
        switch(importSource) {
            case OBJECT:
                val = defaultValue;
                break;
            case OBJECT_CHAIN:
                if(chain.containsExportFloat(importName)) {
                    val = chain.getExportFloat(importName);
                }
                break;
        }
        
        // The offset is the chain's constant random float times the width, minus half the width.
        // For example, random 0.25 with width 2 gives 0.5 - 1 = -0.5.
        float pert = chain.getConstantRandomFloat()*randomPertubationAmount;
        pert -= randomPertubationAmount/2.0f;
        
        val += pert;
        
        // The perturbation is added before conversion, so with this flag set the width is in
        // turns. For example, a value of 0.25 becomes 0.25 * 2π ≈ 1.571.
        if(convertToRadians) {
            val = (float) (2.0f * val * Math.PI);
        }
        
        return val;
    }
    
    public float get(ObjectInstance obj) {
        float val = defaultValue;
        
        switch(importSource) {
            case OBJECT:
                if(obj.containsExportFloat(importName)) {
                    val = obj.getExportFloat(importName);
                } else {
                    val = defaultValue;
                }
                break;
            case OBJECT_CHAIN:
                // An object with no chain, or a chain lacking the export, falls back to the
                // default instead of failing.
                if(obj.getChain() != null && obj.getChain().containsExportFloat(importName)) {
                    val = obj.getChain().getExportFloat(importName);
                } else {
                    val = defaultValue;
                }
                break;
        }
        
        float pert = obj.getConstantRandomFloat()*randomPertubationAmount;
        pert -= randomPertubationAmount/2.0f;
        
        val += pert;
        
        if(convertToRadians) {
            val = (float) (2.0f * val * Math.PI);
        }
        
        return val;
    }
}
