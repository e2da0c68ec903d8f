package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 一次性解锁信息
 * The app only holds this reply and reads none of its fields.
 */
class UnlockInfoBean
