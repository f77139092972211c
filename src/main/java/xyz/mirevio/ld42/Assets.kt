/*
 * Declares the game's fonts, sprites and sounds as properties of one singleton built on
 * DrifterAssets with the string "ld42". Each property is delegated, so reading it goes through the
 * delegate that font, sprite or sound supplies rather than a stored field.
 */
package xyz.mirevio.ld42

import com.badlogic.gdx.graphics.Texture
import xyz.mirevio.drifter.assets.DrifterAssets

object Assets : DrifterAssets("ld42") {
    val uiFont by font("kenyanCoffee")
    /**
     * The libGDX filters make this font blend between mipmap levels when drawn smaller and
     * interpolate linearly when drawn larger. Each chained call must still yield something usable
     * as a delegate.
     */
    val gameFont by font("tschicholdDistance").minFilter(Texture.TextureFilter.MipMapLinearLinear).magFilter(Texture.TextureFilter.Linear)
    val fontSmall by font("fontSmall")
    val fontTiny by font("fontTiny")

    /**
     * The bare form passes no string, so the delegate gets only the property itself, such as its
     * name, through Kotlin's delegation.
     */
    val player by sprite
    /**
     * Unlike the bare delegates, this one is given an explicit string, "hand1", which differs from
     * the property name.
     */
    val hand by sprite("hand1")

    val credits by sprite
    val energy by sprite

    val nanofilament by sprite
    val box by sprite
    val box1x2 by sprite
    val box2x2 by sprite
    val reactor by sprite
    val battery by sprite
    val nanosynth by sprite

    val propulsorTop by sprite
    val propulsorBottom by sprite
    val eraserTop by sprite
    val eraserBottom by sprite
    val controller by sprite
    val controllerOff by sprite
    val constructor by sprite
    val constructorOff by sprite

    val rightPropulsion by sprite
    val leftPropulsion by sprite
    val upPropulsion by sprite
    val downPropulsion by sprite
    val filter by sprite
    val arrow by sprite
    val door by sprite
    val doorway by sprite

    val aiCore by sprite
    val creditGenerator by sprite

    val metal by sprite
    val mechanism by sprite
    val circuitry by sprite

    val metalIcon by sprite
    val gearIcon by sprite
    val circuitIcon by sprite

    val printer by sprite

    val tile by sprite
    val wall by sprite
    val wallSide by sprite

    val smallSaleSlot by sprite
    val largeSaleSlot by sprite

    val schematics by sprite

    val clear by sprite

    val click by sound

    val combine by sound
    val computer by sound
    val confirm by sound
    val drop by sound
    val error by sound
    val pickup by sound
    val put by sound
    val sell by sound
}
