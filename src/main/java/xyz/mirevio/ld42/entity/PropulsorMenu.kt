/*
 * Shows a three-by-three cell panel with an arrow image on each side and an eraser in the middle.
 * The first arrow pressed becomes a direction for the callback, and the primary button passes
 * null, which stands for erasing. Cancel closes without calling back, and every one of these
 * inputs closes the menu.
 */
package xyz.mirevio.ld42.entity

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.down
import xyz.mirevio.drifter.extensions.left
import xyz.mirevio.drifter.extensions.plus
import xyz.mirevio.drifter.extensions.right
import xyz.mirevio.drifter.extensions.times
import xyz.mirevio.drifter.extensions.up
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.drifter.rendering.sprite
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.LD42
import xyz.mirevio.ld42.Stage
import xyz.mirevio.ld42.input.ControlMapping

/**
 * Asks the Propulsor's direction: an arrow key prints a pad that way, Space erases the pad.
 */
class PropulsorMenu(private val onChoice: (Vector2?) -> Unit) : Menu() {
    init {
        // Three cells a side plus a 10-unit margin on each side; with 32-unit cells the panel is
        // 116 by 116.
        size.set(LD42.cellSize * 3f + V2(20f))
    }

    override fun control(controls: ControlMapping) {
        // When several arrows land in the same frame, left wins, then right, up and down.
        val chosen = when {
            controls.leftJustPressed -> left
            controls.rightJustPressed -> right
            controls.upJustPressed -> up
            controls.downJustPressed -> down
            else -> null
        }
        if (chosen != null || controls.primaryJustPressed) onChoice(chosen)
        if (chosen != null || controls.primaryJustPressed || controls.cancelJustPressed) close()
    }

    override fun render(stage: RenderStage) {
        stage.draw(Stage.col) {
            panel()
            // middle is the corner of the centre cell, one margin plus one cell in; adding a unit
            // direction times the cell size reaches a side cell.
            val middle = position + V2(10f) + LD42.cellSize
            listOf(left to Assets.leftPropulsion, right to Assets.rightPropulsion, up to Assets.upPropulsion,
                    down to Assets.downPropulsion, V2(0f) to Assets.eraserTop).forEach { (at, image) ->
                image.color = Color.WHITE
                sprite(image, middle + at * LD42.cellSize, LD42.cellSize)
            }
        }
        super.render(stage)
    }
}
