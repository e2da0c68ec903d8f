/*
 * Marks whether an item is a title (1) or content (2).
 */
package com.dalvodor.qaynek.model.flag

/**
 * 标题与内容多一个标识 {title:1,content:2}
 */
enum class ItemType(val type: Int) {
    TITLE(1),
    CONTENT(2)
}
