/*
 * Describes one interaction video chapter as an immutable data class: chapter, feature, question
 * and video ids, display names, the video path, watch time and an option list.
 */
package com.dalvodor.qaynek.model.bean

/**
 * isAllowWatch is held as an Int, not a Boolean, and nextGameInteractQuestionId is a second
 * question id kept beside gameInteractQuestionId.
 */
data class InteractionVideoInfo(
    /**
     * 分集id
     */
    val gameInteractChapterId: Int,
    val gameInteractChapterName: String,
    val gameInteractChapterUyghurName: String,
    val gameInteractFeatureId: Int,
    val gameInteractQuestionId: Int,
    val gameInteractVideoId: Int,
    /**
     * 第几集
     */
    val gameInteractChapterNum: Int,
    /**
     * 是否允许观看
     */
    val isAllowWatch: Int,
    val name: String,
    val nextGameInteractQuestionId: Int,
    val optionList: List<Option>,
    val path: String,
    val subsetName: String,
    val subsetUyghurName: String,
    val uyghurName: String,
    val watchTime: Int
)
