/*
 * This is a Fabricator fixed to the Mechanism material type.
 */
package xyz.mirevio.ld42.game.component

import xyz.mirevio.ld42.game.MaterialType

class MechanismFabricator : Fabricator(MaterialType.Mechanism) {
}
