package com.dalvodor.qaynek.model.bean.queryBean

/**
 *    desc   : 上报用户点击参数
 * Nothing in the app fills it yet, so it is sent as an empty object.
 */
class ReportUserClickQuery
