package com.telvito.constellation.entity

/**
 * The owner of a post.
 */
class PostOwner {
    var tags = arrayListOf<String>()
}
