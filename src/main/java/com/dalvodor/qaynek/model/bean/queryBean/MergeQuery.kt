package com.dalvodor.qaynek.model.bean.queryBean

/**
 *    desc   : 合并账号参数
 * Nothing in the app fills it yet, so it is sent as an empty object.
 */
class MergeQuery
