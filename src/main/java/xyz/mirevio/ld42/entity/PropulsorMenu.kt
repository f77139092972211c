package xyz.mirevio.ld42.entity

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import xyz.mirevio.drifter.entity.Entity2D
import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.C
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.div
import xyz.mirevio.drifter.extensions.down
import xyz.mirevio.drifter.extensions.gameSize
import xyz.mirevio.drifter.extensions.inset
import xyz.mirevio.drifter.extensions.left
import xyz.mirevio.drifter.extensions.minus
import xyz.mirevio.drifter.extensions.plus
import xyz.mirevio.drifter.extensions.rect
import xyz.mirevio.drifter.extensions.right
import xyz.mirevio.drifter.extensions.times
import xyz.mirevio.drifter.extensions.up
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.drifter.rendering.fill
import xyz.mirevio.drifter.rendering.sprite
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.LD42
import xyz.mirevio.ld42.Stage
import xyz.mirevio.ld42.game.ComponentState

/**
 * Asks the Propulsor's direction: an arrow key prints a pad that way, Space erases the pad.
 */
class PropulsorMenu(private val onChoice: (Vector2?) -> Unit) : Entity2D() {
    override fun create(container: EntityContainer2D) {
        size.set(LD42.cellSize * 3f + V2(20f))
        position.set(gameSize() / 2f - size / 2f)
        depth = -100f
        super.create(container)
    }

    override fun update(delta: Float) {
        val controls = Player.controls
        controls.update()
        val chosen = when {
            controls.leftJustPressed -> left
            controls.rightJustPressed -> right
            controls.upJustPressed -> up
            controls.downJustPressed -> down
            else -> null
        }
        if (chosen != null || controls.primaryJustPressed) {
            onChoice(chosen)
        }
        if (chosen != null || controls.primaryJustPressed || controls.cancelJustPressed) {
            Player.state = ComponentState.Idle
            remove()
        }
        super.update(delta)
    }

    override fun render(stage: RenderStage) {
        stage.draw(Stage.col) {
            fill(rect(position, size), C(0.3f))
            fill(rect(position, size).inset(2f), C(0.1f))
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
