package com.dalvodor.qaynek.model.bean

/**
 * One feature cell of the interactive series list.
 */
data class InteractionVideoSeriseViewBean(
    var feature: InteractionVideoSeriseBean.Chapter.Feature? = null
)
