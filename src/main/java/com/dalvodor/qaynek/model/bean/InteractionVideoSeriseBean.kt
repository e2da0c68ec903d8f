/*
 * Holds an interactive video series as plain data: the series lists its chapters, each chapter
 * groups its features in nested lists, and each feature carries its chapter, feature and question
 * ids.
 */
package com.dalvodor.qaynek.model.bean

data class InteractionVideoSeriseBean(
        val chapterList: List<Chapter>,
        val gameInteractVideoId: Int,
        val name: String,
        val nowPlayQuestionId: Int,
        val tinyImg: String,
        val fullImg: String,
        val uyghurName: String
) {
    data class Chapter(
            val featureList: List<List<Feature>>,
            val gameInteractChapterId: Int,
            val gameInteractVideoId: Int,
            val isBuy: Int,
            val name: String,
            val score: Int,
            val uyghurName: String
    ) {
        /**
         * Only isLight, isWatch and isPlaying are var, so these flags can change in place;
         * isPlaying is false unless given.
         */
        data class Feature(
                val gameInteractChapterId: Int,
                val gameInteractFeatureId: Int,
                val gameInteractQuestionId: Int,
                var isLight: Int,
                var isWatch: Int,
                val previewImg: String,
                val tiersNum: Int,
                var isPlaying: Boolean = false
        )
    }
}
