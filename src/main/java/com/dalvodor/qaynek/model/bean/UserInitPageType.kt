package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 初始页面业务类型
 * The app only holds this reply and reads none of its fields.
 */
class UserInitPageType
