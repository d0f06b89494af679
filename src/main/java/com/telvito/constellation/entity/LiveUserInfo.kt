/*
 * Carries lvImageUrl, the only field ChatMessageParser reads from userInfo.
 */
package com.telvito.constellation.entity

data class LiveUserInfo(
        var lvImageUrl: String? = ""

)
