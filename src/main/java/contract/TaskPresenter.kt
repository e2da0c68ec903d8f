package contract

import mvp.BasePresenter

interface TaskPresenter : BasePresenter<TaskView> {

    fun getUserInfo()

    fun getTaskAdInfo()

    fun getRewardAdInfo()

    fun getTaskList()

    /** Claims the reward of any task (sign-in days included). */
    fun finishTask(taskKey: String?)
}
