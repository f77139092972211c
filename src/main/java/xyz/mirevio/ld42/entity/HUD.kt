/*
 * Draws the heads-up display as a single entity: three resource panels across the top of the
 * screen and, while the player has an interactable that is not being dragged, an info panel at the
 * bottom. update eases the displayed resource numbers toward the values in Resources and counts
 * down the flash timers. render reads those smoothed numbers and flash pairs to tint the text.
 * create must run before render, because it sets the panel position and measures the cost label
 * that renderActivationInfo relies on.
 */
package xyz.mirevio.ld42.entity

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Vector2
import kotlin.math.roundToInt
import kotlin.math.sin
import xyz.mirevio.drifter.entity.Entity2D
import xyz.mirevio.drifter.entity.EntityContainer2D
import xyz.mirevio.drifter.extensions.C
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.div
import xyz.mirevio.drifter.extensions.gameH
import xyz.mirevio.drifter.extensions.gameW
import xyz.mirevio.drifter.extensions.inset
import xyz.mirevio.drifter.extensions.minComponent
import xyz.mirevio.drifter.extensions.minus
import xyz.mirevio.drifter.extensions.pi
import xyz.mirevio.drifter.extensions.plus
import xyz.mirevio.drifter.extensions.rect
import xyz.mirevio.drifter.extensions.rectCenter
import xyz.mirevio.drifter.extensions.size
import xyz.mirevio.drifter.extensions.times
import xyz.mirevio.drifter.extensions.xo
import xyz.mirevio.drifter.rendering.RenderStage
import xyz.mirevio.drifter.rendering.fill
import xyz.mirevio.drifter.rendering.sprite
import xyz.mirevio.drifter.rendering.string
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.Stage
import xyz.mirevio.ld42.game.Resources
import xyz.mirevio.ld42.game.trait.Fixed
import xyz.mirevio.ld42.game.ui.Info

object HUD : Entity2D() {
    /**
     * Returns null while the interactable is in Player.dragging, so the info panel is hidden
     * during a drag.
     */
    internal fun getInfo(): Info? {
        Player.interactable?.takeIf { !Player.dragging.contains(it) }?.let {
            return it.info()
        }
        return null
    }

    /**
     * Each resource panel is 160 by 40, and minComponent (40) gives a square icon cell at its left
     * end.
     */
    private val ResPanelSize = V2(160, 40)
    /**
     * Leaves 50 units of margin on each side once the panel is centered at render time.
     */
    private val InfoPanelSize = V2(gameW() - 100f, 100f)

    /**
     * These are floats so they can ease toward the integer totals; they start equal to Resources
     * when the object is initialised.
     */
    private var credits = Resources.credits.toFloat()
    private var energy = Resources.energy.toFloat()
    private var nanofilament = Resources.nanofilament.toFloat()

    /**
     * The first value is the remaining flash time and the second is the tint; 0f paired with white
     * means no flash.
     */
    var creditsFlash = 0f to Color.WHITE
    var energyFlash = 0f to Color.WHITE
    var nanoFlash = 0f to Color.WHITE

    override fun create(container: EntityContainer2D) {
        // Moving left by 1.5 panel widths centers the three panels, 480 units in total, and the
        // panels' top edge sits at gameH.
        position.set(V2(gameW() / 2 - ResPanelSize.x * 1.5f, gameH() - ResPanelSize.y))
        // Measured once here; costLabelSize is lateinit, so rendering cost info before create
        // would throw.
        costLabelSize = layoutSize("Activation cost:")
        super.create(container)
    }

    private lateinit var costLabelSize: Vector2

    /**
     * One layout is shared, and each layoutSize call overwrites it, so the result is copied into a
     * new vector.
     */
    private val layout = GlyphLayout()

    /**
     * Measures only with fontTiny, matching the font used for the cost strings.
     */
    private fun layoutSize(str: String) = layout.run {
        setText(Assets.fontTiny, str)
        V2(width, height)
    }

    override fun render(stage: RenderStage) {
        stage.draw(Stage.col) {
            // Three layers: a border at 0.3, an inner panel at 0.1, and the square icon cell at
            // 0.2.
            fill(rect(position, ResPanelSize), C(0.3f))
            fill(rect(position, ResPanelSize).inset(2f), C(0.1f))
            fill(rect(position, ResPanelSize.minComponent).inset(2f), C(0.2f))
            sprite(Assets.credits, rectCenter(position + (ResPanelSize.minComponent / 2f), Assets.credits.size))
            // Copies white so the shared constant is not changed. The tint is sin(t·3π): at t =
            // 1/6 it is sin(π/2) = 1, the full flash colour, and at t = 0 it is plain white.
            Assets.uiFont.color = Color.WHITE.cpy().lerp(creditsFlash.second, sin(creditsFlash.first * pi * 3))
            string(
                "${credits.roundToInt()}",
                position + (ResPanelSize.minComponent / 2f) + V2(24f, 0f),
                Assets.uiFont,
                V2(1f, 0f)
            )

            var p = position + ResPanelSize.xo
            fill(rect(p, ResPanelSize), C(0.3f))
            fill(rect(p, ResPanelSize).inset(2f), C(0.1f))
            fill(rect(p, ResPanelSize.minComponent).inset(2f), C(0.2f))
            sprite(Assets.energy, rectCenter(p + (ResPanelSize.minComponent / 2f), Assets.energy.size))
            Assets.uiFont.color = Color.WHITE.cpy().lerp(energyFlash.second, sin(energyFlash.first * pi * 3))
            // Energy is the only value shown against its maximum.
            string(
                "${energy.roundToInt()}/${Resources.maxEnergy}",
                p + (ResPanelSize.minComponent / 2f) + V2(24f, 0f),
                Assets.uiFont,
                V2(1f, 0f)
            )

            p = position + ResPanelSize.xo * 2f
            fill(rect(p, ResPanelSize), C(0.3f))
            fill(rect(p, ResPanelSize).inset(2f), C(0.1f))
            fill(rect(p, ResPanelSize.minComponent).inset(2f), C(0.2f))
            sprite(Assets.nanofilament, rectCenter(p + (ResPanelSize.minComponent / 2f), Assets.nanofilament.size))
            Assets.uiFont.color = Color.WHITE.cpy().lerp(nanoFlash.second, sin(nanoFlash.first * pi * 3))
            string(
                "${nanofilament.roundToInt()}",
                p + (ResPanelSize.minComponent / 2f) + V2(24f, 0f),
                Assets.uiFont,
                V2(1f, 0f)
            )

            // The whole info panel is skipped when getInfo returns null.
            getInfo()?.let {
                // The panel is centered horizontally and sits on the bottom edge.
                val infoPos = V2(gameW() / 2f - InfoPanelSize.x / 2, 0f)
                fill(infoPos, InfoPanelSize, C(0.3f))
                fill(rect(infoPos, InfoPanelSize).inset(2f), C(0.1f))
                string(
                    it.title,
                    infoPos + V2(5f, InfoPanelSize.y - 5f),
                    Assets.fontSmall,
                    V2(1f, -1f)
                )

                string(
                    it.description,
                    infoPos + V2(5f, InfoPanelSize.y - 38),
                    Assets.fontTiny,
                    V2(1f)
                )

                // Passes this, the batch from the draw block, so cost rows draw in the same pass.
                renderActivationInfo(it, this, infoPos)
                if (it.price != null) {
                    // Places the price icon 8 units in from the panel's top-right corner.
                    p = infoPos + InfoPanelSize - 8f
                    // Resets the sprite colour so a tint set elsewhere on the shared credits
                    // sprite does not carry over.
                    Assets.credits.color = Color.WHITE
                    sprite(Assets.credits, rect(p, Assets.credits.size, V2(-1f)))
                    Assets.uiFont.color = Color.WHITE
                    string(
                        "${it.price}",
                        p - Assets.credits.size / 2f - V2(18f, 0f),
                        Assets.uiFont,
                        V2(-1f, 0f)
                    )
                }

                p = infoPos + (InfoPanelSize.xo) + V2(-5f, 5f)
                // The push/pull hint is shown only for interactables that are not Fixed.
                if(Player.interactable != null && Player.interactable !is Fixed) {
                    string("[hold] L/R Shift: Push/pull", p, Assets.fontTiny, V2(-1f, 1f))
                }
            }
        }
        super.render(stage)
    }

    /**
     * Lays costs out left to right in the order credits, energy, nanofilament. For each cost, x
     * advances by the text width, then by the icon width plus a 5-unit gap.
     */
    fun renderActivationInfo(info: Info, spriteBatch: SpriteBatch, origin: Vector2) = info.run {
        // The label and cost row appear only when at least one cost is non-null.
        if (energyCost != null || nanoCost != null || creditCost != null) {
            spriteBatch.string(
                "Activation cost:", origin + V2(5f, costLabelSize.y + 13f),
                Assets.fontTiny,
                V2(1f)
            )

            // Starts after the label. For example, a label 80 wide gives x = 94.
            var x = 10f + 4f + costLabelSize.x

            creditCost?.let {
                spriteBatch.string(
                    "$it",
                    origin + V2(x, costLabelSize.y + 13f + costLabelSize.y / 2f),
                    Assets.fontTiny,
                    V2(1f, 0f)
                )
                // Example: with cost "25" measuring w wide, the icon is drawn at 94 + w, and the
                // next cost starts at 94 + w + icon width + 5.
                x += layoutSize("$it").x
                Assets.credits.color = Color.WHITE
                spriteBatch.sprite(Assets.credits, rect(origin + V2(x, costLabelSize.y + 13f + costLabelSize.y / 2f), Assets.credits.size, V2(1f, 0f)))
                x += Assets.credits.width + 5f
            }

            energyCost?.let {
                spriteBatch.string(
                    "$it",
                    origin + V2(x, costLabelSize.y + 13f + costLabelSize.y / 2f),
                    Assets.fontTiny,
                    V2(1f, 0f)
                )
                x += layoutSize("$it").x
                spriteBatch.sprite(Assets.energy, rect(origin + V2(x, costLabelSize.y + 13f + costLabelSize.y / 2f), Assets.energy.size, V2(1f, 0f)))
                x += Assets.energy.width + 5f
            }

            nanoCost?.let {
                spriteBatch.string(
                    "$it",
                    origin + V2(x, costLabelSize.y + 13f + costLabelSize.y / 2f),
                    Assets.fontTiny,
                    V2(1f, 0f)
                )
                x += layoutSize("$it").x
                spriteBatch.sprite(Assets.nanofilament, rect(origin + V2(x, costLabelSize.y + 13f + costLabelSize.y / 2f), Assets.nanofilament.size, V2(1f, 0f)))
                x += Assets.nanofilament.width + 5f
            }
        }
        // The key hint is drawn at the bottom-left, and only when activate has visible text.
        if (activate.isNotBlank()) {
            spriteBatch.string(
                "Spacebar: $activate",
                origin + V2(5f, 8f),
                Assets.fontTiny,
                V2(1f)
            )
        }
    }

    override fun update(delta: Float) {
        // Closes a tenth of the gap each frame, ignoring delta, so the speed depends on frame
        // rate. Going from 0 toward 100, the values run 10, 19, 27.1 and so on.
        credits += (Resources.credits - credits) / 10
        energy += (Resources.energy - energy) / 10
        nanofilament += (Resources.nanofilament - nanofilament) / 10

        // Counts the flash down by delta. Once it drops below zero, it snaps to 0 with white so no
        // leftover tint remains.
        if (creditsFlash.first > 0f) {
            creditsFlash = (creditsFlash.first - delta) to creditsFlash.second
            if (creditsFlash.first < 0) creditsFlash = 0f to Color.WHITE
        }
        if (energyFlash.first > 0f) {
            energyFlash = (energyFlash.first - delta) to energyFlash.second
            if (energyFlash.first < 0) energyFlash = 0f to Color.WHITE
        }
        if (nanoFlash.first > 0f) {
            nanoFlash = (nanoFlash.first - delta) to nanoFlash.second
            if (nanoFlash.first < 0) nanoFlash = 0f to Color.WHITE
        }
        // Runs the base entity update after the HUD state has been advanced.
        super.update(delta)
    }
}
