package cn.com.elnolin.baselibrary

/**
 * Description:调试配置类
 */

var IS_DEBUG = false
