/*
 * This is a saleable synthesizer that declares a production of 1 and a consumption of 1 and covers
 * three cells in a row.
 */
package xyz.mirevio.ld42.game.component

import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.trait.Draws
import xyz.mirevio.ld42.game.trait.Saleable
import xyz.mirevio.ld42.game.trait.Synth

class NanoSynth: SimpleComponent("Nanosynth", Assets.nanosynth), Saleable, Draws, Synth {
    override val price: Int = 75
    /**
     * These values match the description, which says one energy becomes nanofilament every tick.
     */
    override val production = 1
    override val consumption = 1

    override val description: String = "Converts 1 energy into nanofilament every tick."

    override fun create(container: EntityContainer2D) {
        // The footprint covers the anchor cell and the two cells to its right, and it is assigned
        // before super.create runs.
        footprint = setOf(V2(0f), V2(1f, 0f), V2(2f, 0f))

        super.create(container)
    }
}
