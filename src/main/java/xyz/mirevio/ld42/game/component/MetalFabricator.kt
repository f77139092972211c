/*
 * This is a Fabricator fixed to the Metal material type.
 */
package xyz.mirevio.ld42.game.component

import xyz.mirevio.ld42.game.MaterialType

class MetalFabricator: Fabricator(MaterialType.Metal) {
}
