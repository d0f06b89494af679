package com.telvito.constellation.entity

/**
 * A viewer in a live room.
 */
class ViewerEntity {
    var uid = 0
    var avatar: String? = null
}
