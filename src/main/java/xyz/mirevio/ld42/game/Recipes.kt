/*
 * Builds the crafting recipe list from short text grids and tracks the rank each recipe belongs
 * to. buildRecipes calls the private recipe helper once per recipe; each call turns its grid into
 * a position-to-marker map, adds a Recipe to the shared recipes list under the current buildRank,
 * and returns a fresh product instance. Later recipes pass those instances back in as their '*'
 * ingredients, so buildRank must be set before the recipes it should apply to.
 */
package xyz.mirevio.ld42.game

import com.badlogic.gdx.math.Vector2
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.ld42.game.component.AICore
import xyz.mirevio.ld42.game.component.Battery
import xyz.mirevio.ld42.game.component.CircuitryFabricator
import xyz.mirevio.ld42.game.component.Constructor
import xyz.mirevio.ld42.game.component.Controller
import xyz.mirevio.ld42.game.component.CreditGenerator
import xyz.mirevio.ld42.game.component.Filter
import xyz.mirevio.ld42.game.component.MechanismFabricator
import xyz.mirevio.ld42.game.component.MetalFabricator
import xyz.mirevio.ld42.game.component.NanoSynth
import xyz.mirevio.ld42.game.component.Propulsor
import xyz.mirevio.ld42.game.component.Reactor

/**
 * Filled by buildRecipes; each call to it appends another full set of entries.
 */
val recipes = mutableListOf<Recipe<Component>>()

// Pattern rows are read bottom-up; '*' slots take the next entry of special, other tags map to materials.
private fun <T : Component> recipe(
    offset: Vector2,
    special: List<Component>,
    pattern: Array<String>,
    producer: () -> T
): Component {
    val materials = mutableMapOf<Vector2, ComponentMarker>()
    var complexI = 0
    // Reversing puts the last string at y = 0, so for ("ME", "EM") the row "EM" gives (0,0) and
    // (1,0), and "ME" gives (0,1) and (1,1).
    pattern.reversed().withIndex().forEach { (y, cols) ->
        cols.withIndex().forEach { (x, tag) ->
            if (tag == '*') {
                // Specials are taken in the order their '*' slots are met, bottom row first, left
                // to right; having fewer specials than '*' slots throws.
                val example = special[complexI]
                materials[V2(x, y)] = ComplexMarker(
                    example::class.java,
                    if (example is SimpleComponent) example::renderIcon else null
                )
                complexI++
            }
            val type = MaterialType.values().firstOrNull { it.tag == tag.toString() }
            type?.let { materials[V2(x, y)] = it }
        }
    }
    // The rank is read from Recipes when this runs, not when the recipe is used.
    recipes.add(Recipe(Recipes.buildRank, materials, producer, offset))
    // This instance only serves as the example passed to later recipes as a special.
    return producer()
}

object Recipes {
    var unlockedRank = 0
    var buildRank = 0

    // Now we actually define the recipes for crafting. ALl recipes should be defined within this function.
    fun buildRecipes() {
        recipe(V2(0f), emptyList(), arrayOf("ME", "EM")) { Reactor() }

        val metalFabricator = recipe(V2(1f, 0f), emptyList(), arrayOf("KMK")) { MetalFabricator() }
        val circuitryFabricator =
            recipe(V2(1f, 0f), listOf(metalFabricator), arrayOf("E*E")) { CircuitryFabricator() }
        val mechanismFabricator =
            recipe(V2(1f, 0f), listOf(metalFabricator), arrayOf("K*K")) { MechanismFabricator() }
        recipe(V2(0f, 1f), emptyList(), arrayOf(" M ", "KEK", " M ")) { NanoSynth() }

        buildRank = 1

        val battery = recipe(V2(0f), emptyList(), arrayOf("M", "E")) { Battery() }
        recipe(V2(0f), listOf(mechanismFabricator, circuitryFabricator), arrayOf("*E*")) { Propulsor() }
        recipe(V2(0f), emptyList(), arrayOf("KK", "KK")) { Constructor() }
        recipe(V2(0f), emptyList(), arrayOf("EE", "EE")) { Controller() }
        recipe(V2(1f, 0f), emptyList(), arrayOf(" M ", "MEM", " M ")) { Filter() }

        buildRank = 2

        val aiCore = recipe(V2(1f), emptyList(), arrayOf("EME", "EME", "EME", "EME")) { AICore() }

        buildRank = 3

        // The six '*' slots read bottom-up: "*E*" takes battery, battery; " * " takes aiCore;
        // "***" takes battery, aiCore, battery.
        recipe(
            V2(1f, 1f),
            listOf(battery, battery, aiCore, battery, aiCore, battery),
            arrayOf(" E ", "***", " * ", "*E*")) { CreditGenerator() }
    }
}
