package contract

import mvp.BasePresenter

interface InteractionVideoPresenter : BasePresenter<InteractionVideoView> {

    /** Loads the drama, then the question it is at (where the user left it, else the first). */
    fun getInteractionVideoSeriseInfo(videoId: Int)

    fun getInteractionVideoInfo(questionId: Int)

    /** Records the lit features (the branches taken) of the chapter. */
    fun setLightFeatures(chapterId: Int, ids: IntArray)

    /** Keeps where the question was left, in seconds ([type]: the page that reports). */
    fun reportWatchProgress(type: Int, questionId: Int, videoId: Int, seconds: Int)
}
