/*
 * Immutable record for one option, with name and subsetName plus uyghurName counterparts. Fields
 * typed Any accept any value without type checks.
 */
package com.dalvodor.qaynek.model.bean

data class Option(
    val gameInteractChapterId: Any,
    val gameInteractQuestionId: Int,
    val gameInteractVideoId: Any,
    val name: String,
    val nextGameInteractQuestionId: Any,
    val optionList: Any,
    val path: Any,
    val subsetName: String,
    val subsetUyghurName: String,
    val uyghurName: String,
    val watchTime: Any
)
