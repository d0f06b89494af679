package com.telvito.constellation.entity

/**
 * The owner of a post.
 */
class PostOwner : java.io.Serializable {
    var tags = arrayListOf<String>()

    // An answerer's card on the rating screen: avatar url, and 1 when the user already follows them.
    var avatar: String? = null
    var followState = 0
}
