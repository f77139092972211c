/*
 * Defines the three material kinds. Each has shop text, a price, energy and nano costs, and its
 * sprites, and each serves directly as a recipe marker. markerFor turns a placed component into
 * the marker that recipes compare. A Material yields its MaterialType; any other component yields
 * a ComplexMarker of its runtime class.
 */
package xyz.mirevio.ld42.game

import com.badlogic.gdx.graphics.g2d.Sprite
import xyz.mirevio.ld42.Assets
import xyz.mirevio.ld42.entity.Material

enum class MaterialType (
    val tag: String,
    val title: String,
    val substance: String,
    val description: String,
    val price: Int,
    val energyCost: Int,
    val nanoCost: Int,
    val image: Sprite,
    val icon: Sprite
): ComponentMarker {
    Metal (
        tag = "M",
        title = "metal",
        substance = "a block of metal",
        description = "A block of metal.",
        price = 1,
        energyCost = 5,
        nanoCost = 1,
        image = Assets.metal,
        icon = Assets.metalIcon
    ),
    Mechanism(
        tag = "K",
        title = "mechanism",
        substance = "a mechanism block",
        description = "A mechanism block.",
        price = 3,
        energyCost = 5,
        nanoCost = 2,
        image = Assets.mechanism,
        icon = Assets.gearIcon
    ),
    Circuitry(
        tag = "E",
        title = "electronics",
        substance = "an electronics block",
        description = "An electronics block.",
        price = 5,
        energyCost = 5,
        nanoCost = 3,
        image = Assets.circuitry,
        icon = Assets.circuitIcon
    );
}

/**
 * The null renderer here still matches recipe entries built with an icon, since ComplexMarker
 * equality checks only the class.
 */
fun markerFor(component: Component): ComponentMarker = when(component) {
    is Material -> component.type
    else -> ComplexMarker(component.javaClass, null)
}
