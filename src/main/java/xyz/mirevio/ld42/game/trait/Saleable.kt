/*
 * Trait whose default sell plays the sell sound at half volume and adds price to the shared credit
 * total.
 */
package xyz.mirevio.ld42.game.trait

import xyz.mirevio.drifter.sound.Play
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.game.Resources

interface Saleable {
    val price: Int
    fun sell() {
        Play.sound(Assets.sell, 0.5f)
        Resources.credits += price
    }
}
