/*
 * Holds a component's title, activation text and description, plus a price and credit, energy and
 * nano costs that may each be null.
 */
package xyz.mirevio.ld42.game.ui

data class Info(val title: String,
                val activate: String,
                val description: String,
                val price: Int?,
                val creditCost: Int?,
                val energyCost: Int?,
                val nanoCost: Int?)
