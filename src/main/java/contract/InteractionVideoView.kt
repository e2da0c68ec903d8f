package contract

import com.dalvodor.qaynek.model.bean.InteractionVideoInfo
import com.dalvodor.qaynek.model.bean.InteractionVideoSeriseBean

/** 互动剧播放页 */
interface InteractionVideoView {

    /** A question (clip) of the drama, locked or open (isAllowWatch). */
    fun showVideoInfo(info: InteractionVideoInfo?)

    /** The drama's chapters and their features (the series map). */
    fun setSeries(info: InteractionVideoSeriseBean?)

    fun onRequestError()
}
