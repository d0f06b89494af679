package com.telvito.constellation.api

import com.telvito.constellation.entity.ActionButton
import com.telvito.constellation.entity.AnswerSummary

/**
 * A master's card: who they are, how their ask, chat and answer services rate, and two buttons.
 */
class MasterInfo : ApiEntity {
    var id = 0
    var nickname: String? = null
    var avatar: String? = null
    var label: String? = null
    var followerCnt = 0
    var ask: AnswerSummary? = null
    var chat: AnswerSummary? = null
    var answer: AnswerSummary? = null
    var left: ActionButton? = null
    var right: ActionButton? = null
}
