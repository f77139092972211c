/*
 * Is the basic block a fabricator makes, sellable at its type's price. Interacting with a block
 * tries to build a recipe from the blob of joined objects around it. In the companion's
 * attemptConstruct, manual decides only whether a miss flashes the blob red and plays the error
 * sound.
 */
package xyz.mirevio.ld42.entity

import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.minus
import xyz.mirevio.drifter.extensions.plus
import xyz.mirevio.drifter.sound.Play
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.game.Component
import xyz.mirevio.ld42.game.MaterialType
import xyz.mirevio.ld42.game.Recipes
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.markerFor
import xyz.mirevio.ld42.game.recipes
import xyz.mirevio.ld42.game.trait.Saleable

class Material(val type: MaterialType) : SimpleComponent(type.title.capitalize(), type.image), Saleable {
    override val price = type.price
    override val activate = "Attempt construction."
    override val description = type.description

    override fun interact() {
        attemptConstruct(this, true)
        super.interact()
    }

    companion object {
        /**
         * Builds the first unlocked recipe that the blob around component matches, keyed from the
         * blob's lowest x and lowest y. A manual attempt that matches nothing flashes the blob red.
         */
        fun attemptConstruct(component: Component, manual: Boolean) {
            val blob = Room.blobFor(component)
            // Offsets are taken from the blob's lowest x and lowest y, so a pattern matches
            // wherever it sits: blocks at (3,5), (4,5) and (3,6) become (0,0), (1,0) and (0,1).
            val corner = V2(blob.minOf { it.cell.x }, blob.minOf { it.cell.y })
            val pattern = blob.associate { it.cell - corner to markerFor(it) }
            // List order decides which recipe wins when more than one matches.
            val recipe = recipes.firstOrNull { it.rank <= Recipes.unlockedRank && it.matches(pattern) }
            if (recipe != null) {
                blob.forEach {
                    // The parts leave Room.objects before the product is added at corner plus the
                    // recipe's offset, and calculateOccupied runs last, after both changes.
                    Room.objects.remove(it)
                    (it as? SimpleComponent)?.combine()
                }
                component.parent?.add(recipe.producer().apply { cell.set(corner + recipe.offset) })
                Play.sound(Assets.combine)
                Room.calculateOccupied()
            } else if (manual) {
                blob.forEach { (it as? SimpleComponent)?.error = 1f }
                Play.sound(Assets.error)
            }
        }
    }
}
