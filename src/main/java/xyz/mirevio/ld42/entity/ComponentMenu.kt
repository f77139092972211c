/*
 * Lists every material type first, then each recipe product whose rank is unlocked. The arrows
 * move a highlight across the list, and the primary button hands the highlighted marker to the
 * callback. The list is built once at construction, so a rank unlocked while the menu is open does
 * not show. The primary button and cancel both close the menu.
 */
package xyz.mirevio.ld42.entity

import com.badlogic.gdx.graphics.Color
import xyz.mirevio.drifter.extensions.C
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.inset
import xyz.mirevio.drifter.extensions.plus
import xyz.mirevio.drifter.extensions.rect
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.drifter.rendering.fill
import xyz.mirevio.drifter.rendering.string
import xyz.mirevio.drifter.sound.Play
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.Stage
import xyz.mirevio.ld42.game.ComplexMarker
import xyz.mirevio.ld42.game.ComponentMarker
import xyz.mirevio.ld42.game.MaterialType
import xyz.mirevio.ld42.game.Recipes
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.recipes
import xyz.mirevio.ld42.input.ControlMapping

/**
 * Picks what a Movement Filter lets through: a material, or any unlocked product.
 */
class ComponentMenu(private val onChoice: (ComponentMarker) -> Unit) : Menu() {
    /**
     * A product is represented by a ComplexMarker of its example's class and icon renderer, and an
     * example without info gets an empty title. The cast needs every unlocked recipe's example to
     * be a SimpleComponent.
     */
    val choices: List<Pair<ComponentMarker, String>> = MaterialType.values().map { it to it.title.capitalize() } +
            recipes.filter { it.rank <= Recipes.unlockedRank }.map { it.example as SimpleComponent }
                .map { ComplexMarker(it.javaClass, it::renderIcon) to (it.info()?.title ?: "") }
    var choice = 0

    init {
        // Each choice gets a 40-unit slot, plus a 20-unit margin; four choices make the panel 180
        // wide.
        size.set(choices.size * 40f + 20f, 100f)
    }

    override fun control(controls: ControlMapping) {
        // Right steps forward and left steps back, wrapping at either end.
        choice = turn(choice, choices.size, controls.rightJustPressed, controls.leftJustPressed)
        if (controls.primaryJustPressed) {
            onChoice(choices[choice].first)
            Play.sound(Assets.confirm)
        }
        // close runs after onChoice and sets the player back to Idle, overriding any state the
        // callback set.
        if (controls.primaryJustPressed || controls.cancelJustPressed) close()
    }

    override fun render(stage: RenderStage) {
        stage.draw(Stage.col) {
            panel()
            string("Let through: ${choices[choice].second}", position + V2(10f, height - 10f), Assets.fontSmall, V2(1f, -1f))
            choices.forEachIndexed { i, (marker, _) ->
                val cell = rect(position + V2(14f + i * 40f, 20f), V2(32f))
                fill(cell.inset(-3f), if (i == choice) Color.WHITE else C(0.2f))
                fill(cell, C(0.1f))
                icon(marker, cell)
            }
        }
        super.render(stage)
    }
}
