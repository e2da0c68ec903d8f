package com.dalvodor.qaynek.model.bean

/**
 *    desc   : 资源购买信息
 * The app only holds this reply and reads none of its fields.
 */
class BuyInfoBean
