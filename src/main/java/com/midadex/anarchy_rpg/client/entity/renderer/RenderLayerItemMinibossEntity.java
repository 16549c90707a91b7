/*
 * Declares an empty class in the renderer package, with no fields, methods or behaviour.
 */
package com.midadex.anarchy_rpg.client.entity.renderer;

public class RenderLayerItemMinibossEntity {
}
