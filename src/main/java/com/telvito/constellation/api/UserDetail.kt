/*
 * Holds a user's profile card as mutable properties: numbers and flags start at 0 or false, texts
 * at null, and tags as an empty list.
 */
package com.telvito.constellation.api

/**
 * A user's profile card.
 */
class UserDetail : ApiEntity {
    var userId = 0
    var avatar: String? = null
    var nickname: String? = null
    var isFollow = false
    var followingCnt = 0
    var followerCnt = 0
    var signature: String? = null
    var chatConsumptionImg: String? = null
    var askConsumptionImg: String? = null
    var allConsumptionImg: String? = null
    var ratio: String? = null
    var tags = arrayListOf<String>()
}
