/*
 * Pages through the recipes whose rank equals the given one. Each page draws the pattern as a
 * centred grid of cell-sized icons, with the example's title and description below it. The page
 * list is fixed at construction. Next or right and previous or left turn the page with
 * wrap-around, and primary or cancel closes the menu.
 */
package xyz.mirevio.ld42.entity

import kotlin.math.min
import xyz.mirevio.drifter.extensions.C
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.div
import xyz.mirevio.drifter.extensions.inset
import xyz.mirevio.drifter.extensions.minus
import xyz.mirevio.drifter.extensions.plus
import xyz.mirevio.drifter.extensions.rect
import xyz.mirevio.drifter.extensions.times
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.drifter.rendering.fill
import xyz.mirevio.drifter.rendering.string
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.LD42
import xyz.mirevio.ld42.Stage
import xyz.mirevio.ld42.game.recipes
import xyz.mirevio.ld42.input.ControlMapping

/**
 * Shows the recipes of one rank a page each: the pattern as a grid of icons, then the product.
 */
class SchematicMenu(val rank: Int) : Menu() {
    /**
     * Filtered by exact rank, so lower-rank recipes do not appear here.
     */
    private val pages = recipes.filter { it.rank == rank }
    var page = 0

    init {
        size.set(480f, 400f)
    }

    override fun control(controls: ControlMapping) {
        page = turn(page, pages.size, controls.nextJustPressed || controls.rightJustPressed,
                controls.previousJustPressed || controls.leftJustPressed)
        if (controls.cancelJustPressed || controls.primaryJustPressed) close()
    }

    override fun render(stage: RenderStage) {
        stage.draw(Stage.col) {
            panel()
            // min makes a rank with no recipes read 0/0 rather than 1/0.
            string("Schematics, rank $rank: ${min(page + 1, pages.size)}/${pages.size}", position + V2(10f, height - 10f), Assets.fontSmall, V2(1f, -1f))
            // getOrNull leaves the body blank when the rank has no recipes.
            pages.getOrNull(page)?.let { recipe ->
                val grid = position + V2(width / 2f, height / 2f + 40f) - (recipe.extent + V2(1f)) * LD42.cellSize / 2f
                recipe.materials.forEach { (at, marker) ->
                    val cell = rect(grid + at * LD42.cellSize, LD42.cellSize)
                    fill(cell.inset(1f), C(0.2f))
                    icon(marker, cell)
                }
                recipe.example.info()?.let {
                    string(it.title, position + V2(width / 2f, 90f), Assets.fontSmall, V2(0f))
                    string(it.description, position + V2(width / 2f, 60f), Assets.fontTiny, V2(0f))
                }
            }
            string("F/S: turn page    Esc: close", position + V2(width / 2f, 20f), Assets.fontTiny, V2(0f))
        }
        super.render(stage)
    }
}
