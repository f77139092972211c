/*
 * A Fabricator fixed to MaterialType.Circuitry that adds no behaviour of its own.
 */
package xyz.mirevio.ld42.game.component

import xyz.mirevio.ld42.game.MaterialType

class CircuitryFabricator : Fabricator(MaterialType.Circuitry)
