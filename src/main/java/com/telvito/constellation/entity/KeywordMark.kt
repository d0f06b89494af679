/*
 * One keyword with its id and hit count, parsed from a marks array.
 */
package com.telvito.constellation.entity

class KeywordMark(
        var id: Int = 0,
        var count: Int = 0,
        var keyword: String = "")
