package cn.com.elnolin.baselibrary.network

/**
 * Server envelope; errorCode defaults to 0 when absent.
 */
data class ResultData<T>(var message: String?, var errorCode: Int = 0, var status: String, var data: T)
