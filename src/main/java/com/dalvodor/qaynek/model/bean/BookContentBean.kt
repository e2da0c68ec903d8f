package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 章节内容
 * The three voice urls are the Chinese, female and male readings of the chapter.
 */
data class BookContentBean(
    val chapterName: String? = "",
    val uyghurChapterName: String? = "",
    val chapterDetail: String? = "",
    val zhVoiceUrl: String? = "",
    val womanVoiceUrl: String? = "",
    val manVoiceUrl: String? = ""
)
