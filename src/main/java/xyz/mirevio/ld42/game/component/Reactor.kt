/*
 * Reactor is a saleable generator with output 3 that occupies a 2 by 2 block of cells.
 */
package xyz.mirevio.ld42.game.component

import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.trait.Generator
import xyz.mirevio.ld42.game.trait.Saleable

class Reactor : SimpleComponent("Reactor", image = Assets.reactor), Saleable, Generator {
    override val price = 50
    override val output = 3
    override val description = "Generates 3 energy per tick."

    override fun create(container: EntityContainer2D) {
        // This is set before super.create is called, so the four-cell footprint is already in
        // place while the base creation runs.
        footprint = setOf(V2(0f), V2(1f,  0f), V2(1f, 1f), V2(0f, 1f))
        super.create(container)
    }
}
