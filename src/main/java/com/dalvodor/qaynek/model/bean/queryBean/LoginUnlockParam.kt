package com.dalvodor.qaynek.model.bean.queryBean

/**
 *    desc   : 登录解锁参数
 * Nothing in the app fills it yet, so it is sent as an empty object.
 */
class LoginUnlockParam
