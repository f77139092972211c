/*
 * Once added, fades in a dark veil and an escape message over two seconds. It puts the engineer in
 * the Menu state so ordinary control stops. Nothing here ever resets that state.
 */
package xyz.mirevio.ld42.entity

import com.badlogic.gdx.graphics.Color
import kotlin.math.min
import xyz.mirevio.drifter.entity.Entity2D
import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.C
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.alpha
import xyz.mirevio.drifter.extensions.div
import xyz.mirevio.drifter.extensions.gameSize
import xyz.mirevio.drifter.extensions.rect
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.drifter.rendering.fill
import xyz.mirevio.drifter.rendering.string
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.Stage
import xyz.mirevio.ld42.game.ComponentState

/**
 * The closing screen, drawn over everything; the engineer takes no more input.
 */
object End : Entity2D() {
    var fade = 0f

    override fun create(container: EntityContainer2D) {
        // Its depth of -1000 is below a menu's -100 and far below a tile's 999, so it draws in
        // front of them.
        depth = -1000f
        Player.state = ComponentState.Menu
        super.create(container)
    }

    override fun update(delta: Float) {
        // Rises by half the delta each frame and is capped at 1; at 1/60 s per frame it is full
        // after 120 frames.
        fade = min(1f, fade + delta / 2f)
        super.update(delta)
    }

    override fun render(stage: RenderStage) {
        stage.draw(Stage.col) {
            fill(rect(V2(0f), gameSize()), C(0f) alpha 0.85f * fade)
            Assets.gameFont.color = Color.WHITE alpha fade
            string("You escaped the room.", gameSize() / 2f, Assets.gameFont, V2(0f))
        }
        super.render(stage)
    }
}
