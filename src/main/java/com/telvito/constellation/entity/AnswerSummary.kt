/*
 * Summary of one master section, with audio details and keyword marks filled by
 * MasterInfoParser.parseSection.
 */
package com.telvito.constellation.entity

import java.util.ArrayList

class AnswerSummary(
        var count: Int = 0,
        var ratio: Double = 0.0,
        var audioId: String = "",
        var audioMins: Int = 0,
        var resourceUrl: String = "",
        var marks: ArrayList<KeywordMark>? = null)
