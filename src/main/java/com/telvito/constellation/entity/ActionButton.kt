package com.telvito.constellation.entity

/**
 * A button: its label, link and tip.
 */
class ActionButton {
    var uri: String? = null
    var tips: String? = null
    var name: String? = null
}
