/*
 * Translates raw input from an optional game controller and the keyboard into named game actions,
 * so callers ask about actions instead of devices. Each ButtonMapping is pressed when any of its
 * bindings is, and its update call turns that into a one-update justPressed edge by comparing with
 * the previous down state. Each AxisMapping reports whichever binding has the largest magnitude,
 * so stick and keys never add up. clearJusts drops pending edges and blocks keyboard axes until a
 * key is freshly pressed. Directional held state comes from the move axes, while directional edges
 * come from separate keyboard-only mappings.
 */
package xyz.mirevio.ld42.input

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.controllers.Controller
import xyz.mirevio.drifter.extensions.FloatMath
import xyz.mirevio.drifter.extensions.V2
import xyz.mirevio.drifter.extensions.abs

/**
 * With a null controller, every Xbox binding reads as unpressed and its axis as 0f, so the
 * keyboard alone drives the mappings.
 */
class ControlMapping(val controller: Controller?) {

    internal val primaryMapping =   ButtonMapping(xB(Xbox.A), kB(Keys.SPACE))

    private val secondaryMapping = ButtonMapping(xB(Xbox.X), kB(Keys.SHIFT_RIGHT), kB(Keys.SHIFT_LEFT))

    private val configureMapping = ButtonMapping(xB(Xbox.Y), kB(Keys.D))

    private val cancelMapping =    ButtonMapping(xB(Xbox.B), kB(Keys.ESCAPE))

    private val nextMapping =      ButtonMapping(xB(Xbox.R_BUMPER), kB(Keys.F))

    private val previousMapping =  ButtonMapping(xB(Xbox.L_BUMPER), kB(Keys.S))

    private val moveXMapping =     AxisMapping(xA(Xbox.L_STICK_HORIZONTAL_AXIS), kA(Keys.LEFT, Keys.RIGHT))

    /**
     * The stick value is negated here, while the keyboard half gives +1 for Up and -1 for Down,
     * the signs that upPressed and downPressed test.
     */
    private val moveYMapping =     AxisMapping(xA(Xbox.L_STICK_VERTICAL_AXIS, flip = true),
        kA(Keys.DOWN, Keys.UP))

    /**
     * These four mappings are keyboard only and are read only through the *JustPressed getters.
     */
    internal val leftMapping =      ButtonMapping(kB(Keys.LEFT))

    private val rightMapping =     ButtonMapping(kB(Keys.RIGHT))

    private val upMapping =        ButtonMapping(kB(Keys.UP))

    private val downMapping =      ButtonMapping(kB(Keys.DOWN))

    val buttonMappings = listOf(
        primaryMapping,
        secondaryMapping,
        configureMapping,
        cancelMapping,
        nextMapping,
        previousMapping,
        leftMapping,
        rightMapping,
        upMapping,
        downMapping
    )

    val axisMappings = listOf(
        moveXMapping,
        moveYMapping
    )

    class ButtonMapping(vararg val bindings: ButtonBinding) {
        var down = false
        var justPressed = false

        // Every binding is queried on each read, because map runs before any.
        val pressed: Boolean get() = bindings.map { it.pressed() }.any { it }

        // Must run once per update for the edge to last exactly one update. For pressed readings
        // false, true, true, false, justPressed becomes false, true, false, false.
        fun update() {
            justPressed = false
            if(pressed) {
                if(!down) {
                    justPressed = true
                }
                down = true
            } else {
                down = false
            }
        }
    }

    class AxisMapping(vararg val bindings: AxisBinding) {
        /**
         * For a stick at 0.3 and a held Left key at -1, the result is -1. With no bindings the
         * result is 0f.
         */
        val value get() = bindings.map { it.value() }.maxByOrNull { abs(it) } ?: 0f
    }

    /**
     * The cleared edges stay false until the next update call. The block flag is set on every axis
     * binding, but only the keyboard binding reads it.
     */
    fun clearJusts() {
        buttonMappings.forEach { it.justPressed = false }
        axisMappings.flatMap { it.bindings.toList() }.forEach { it.block = true }
    }

    fun update() {
        buttonMappings.forEach { it.update() }
    }

    interface ButtonBinding {
        fun pressed(): Boolean
    }

    inner class XboxButtonBinding(val code: Int) : ButtonBinding {
        override fun pressed() = controller?.getButton(code) ?: false
    }

    inner class KeyboardButtonBinding(val code: Int) : ButtonBinding {
        override fun pressed() = Gdx.input.isKeyPressed(code)
    }

    interface AxisBinding {
        var block: Boolean
        fun value(): Float
    }

    inner class XboxAxisBinding(val code: Int, val deadZone: Float, val flip: Boolean) : AxisBinding {
        override var block = false

        /**
         * A reading whose absolute value is at or below deadZone becomes 0f. The default deadZone
         * of 0 zeroes only an exact 0.
         */
        override fun value(): Float = controller?.getAxis(code)?.let {
            if(FloatMath.abs(it) <= deadZone) 0f else if(flip) -it else it
        } ?: 0f
    }

    inner class KeyboardAxisBinding(val negativeCode: Int, val positiveCode: Int) : AxisBinding {
        override var block = false

        override fun value(): Float {
            // Holding both keys gives -1 + 1 = 0.
            var sum = 0f
            // While blocked, only fresh key presses count; a fresh press lifts the block.
            if(block) {
                if(Gdx.input.isKeyJustPressed(negativeCode)) {
                    sum -= 1f
                    block = false
                }
                // If both keys are freshly pressed in the same update, they cancel to 0 but still
                // lift the block.
                if(Gdx.input.isKeyJustPressed(positiveCode)){
                    sum += 1f
                    block = false
                }
            } else {
                if(Gdx.input.isKeyPressed(negativeCode)) sum -= 1f
                if(Gdx.input.isKeyPressed(positiveCode)) sum += 1f
            }
            return sum
        }
    }

    private fun xB(code: Int) = XboxButtonBinding(code)

    private fun kB(code: Int) = KeyboardButtonBinding(code)

    private fun xA(code: Int, deadZone: Float = 0f, flip: Boolean = false) =
        XboxAxisBinding(code, deadZone, flip)

    private fun kA(negativeCode: Int, positiveCode: Int) =
        KeyboardAxisBinding(negativeCode, positiveCode)

    val primaryPressed get() = primaryMapping.pressed

    val secondaryPressed get() = secondaryMapping.pressed

    val configurePressed get() = configureMapping.pressed

    val cancelPressed get() = cancelMapping.pressed

    val nextPressed get() = nextMapping.pressed

    val previousPressed get() = previousMapping.pressed

    val primaryJustPressed get() = primaryMapping.justPressed

    val secondaryJustPressed get() = secondaryMapping.justPressed

    val configureJustPressed get() = configureMapping.justPressed

    val cancelJustPressed get() = cancelMapping.justPressed

    val nextJustPressed get() = nextMapping.justPressed

    val previousJustPressed get() = previousMapping.justPressed

    val moveX get() = moveXMapping.value

    val moveY get() = moveYMapping.value

    val moveV get() = V2(moveX, moveY)

    /**
     * Any stick tilt past the dead zone counts as well, not just the arrow keys.
     */
    val upPressed get() = moveY > 0

    val downPressed get() = moveY < 0

    val rightPressed get() = moveX > 0

    val leftPressed get() = moveX < 0

    val leftJustPressed get() = leftMapping.justPressed

    val rightJustPressed get() = rightMapping.justPressed

    val upJustPressed get() = upMapping.justPressed

    val downJustPressed get() = downMapping.justPressed


    companion object {
        /**
         * Indices passed to Controller.getButton and getAxis by the bindings above.
         */
        object Xbox {
            val A = 11
            val B = 12
            val X = 13
            val Y = 14
            val GUIDE = 0
            val L_BUMPER = 8
            val R_BUMPER = 9
            val BACK = 5
            val START = 4
            val DPAD_UP = 0
            val DPAD_DOWN = 1
            val DPAD_LEFT = 2
            val DPAD_RIGHT = 3
            val L_TRIGGER = -1
            val R_TRIGGER = -1
            val L_STICK_VERTICAL_AXIS = 1
            val L_STICK_HORIZONTAL_AXIS = 0
            val R_STICK_VERTICAL_AXIS = -1
            val R_STICK_HORIZONTAL_AXIS = -1
        }
    }

}
