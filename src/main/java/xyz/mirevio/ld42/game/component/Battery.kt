/*
 * Defines a saleable Capacitor with a storage value of 5 and a price of 15, covering two cells
 * instead of one.
 */
package xyz.mirevio.ld42.game.component

import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.trait.Capacitor
import xyz.mirevio.ld42.game.trait.Saleable

class Battery: SimpleComponent("Battery", Assets.battery), Saleable, Capacitor {
    override val price = 15
    override val storage = 5

    override val description = "Stores up to 5 energy."

    override fun create(container: EntityContainer2D) {
        // The footprint covers the origin cell and the cell at offset (0,1). It is assigned before
        // super.create runs.
        footprint = setOf(V2(0f), V2(0f, 1f))

        super.create(container)
    }
}
