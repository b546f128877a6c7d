/*
 * Mutable record of a search outcome. Its toString maps code to a label, for example 4 prints
 * Timeout and an unlisted code prints null, and it leaves out reason.
 */
package com.vivo.ai.gptlinksdk.cyrotia.search

/**
 * code: 1 成功, 2 无结果, 3 失败, 4 超时, 5 未知
 */
data class SearchResult(
    var code: Int = 1,
    var data: String? = null,
    var msg: String = "",
    var resultScore: String = ""
) {
    /**
     * Because it is declared in the body, reason is excluded from equals, hashCode and copy.
     */
    var reason: String? = null

    override fun toString(): String {
        val codeVar = when (code) {
            1 -> {
                "Success"
            }
            2 -> {
                "NoResult"
            }
            3 -> {
                "Fail"
            }
            4 -> {
                "Timeout"
            }
            5 -> {
                "Unknow"
            }
            else -> {
                "null"
            }
        }
        return "SearchResult(code=$codeVar, data=$data, msg=$msg, resultScore=$resultScore)"
    }
}
