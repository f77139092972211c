/*
 * Defines a saleable component with a price of 350 and no behaviour beyond what SimpleComponent
 * gives it.
 */
package xyz.mirevio.ld42.game.component

import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.game.SimpleComponent
import xyz.mirevio.ld42.game.trait.Saleable

class AICore: SimpleComponent("Computer Core", Assets.aiCore), Saleable {
    override val price = 350

    override val description = "Complex electronic component which sells for a high price."
}
