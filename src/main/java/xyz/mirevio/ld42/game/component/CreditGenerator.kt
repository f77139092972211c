/*
 * Defines a saleable component that declares a consumption of 50 and an income of 500 through the
 * Draws and Income traits. It occupies four cells.
 */
package xyz.mirevio.ld42.game.component

import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.trait.Draws
import xyz.mirevio.ld42.game.trait.Income
import xyz.mirevio.ld42.game.trait.Saleable

class CreditGenerator: SimpleComponent("Credit Generator", Assets.creditGenerator), Saleable, Draws, Income {
    override val consumption: Int = 50
    override val price = 1500
    override val income = 500

    override val description = "Mines cryptocurrency at a prodigious rate."

    override fun create(container: EntityContainer2D) {
        // The four cells are the origin, one step along x, one step along y, and V2(1f). The
        // footprint is assigned before super.create.
        footprint = setOf(V2(0f), V2(1f, 0f), V2(0f, 1f), V2(1f))

        super.create(container)
    }
}
