/*
 * Holds the texture regions of one element's versions, indexed by version id, and can pick one at
 * random among the versions that the element manager reports as available.
 */
package com.altarex.findobject.model.entity;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.altarex.findobject.ObjectGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ObjectMatchElementTextures {

    private final Random rand = new Random(System.currentTimeMillis());
    private List<TextureAtlas.AtlasRegion> elementTextures = new ArrayList<>();

    public ObjectMatchElementTextures(List<TextureAtlas.AtlasRegion> elementTextures) {
        this.elementTextures = elementTextures;
    }

    /**
     * Draws random indexes over the whole list and redraws until isAvailableVersion accepts one.
     */
    public TextureAtlas.AtlasRegion getRandomTexture(int elementId) {
        int index = rand.nextInt(elementTextures.size());

        while (!ObjectGame.getInstance().elementManager.isAvailableVersion(elementId, index)) {
            index = rand.nextInt(elementTextures.size());
        }

        return elementTextures.get(index);
    }

    /**
     * versionId is used directly as the list index.
     */
    public TextureAtlas.AtlasRegion getTexture(int versionId) {
        return elementTextures.get(versionId);
    }
}
