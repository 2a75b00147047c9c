package cn.com.elnolin.baselibrary.mvp.base

/**
 * Model层基类
 */
open class BaseModel
