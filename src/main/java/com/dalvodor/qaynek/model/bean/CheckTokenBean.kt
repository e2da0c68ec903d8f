package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 账户状态
 * The app only holds this reply and reads none of its fields.
 */
class CheckTokenBean
