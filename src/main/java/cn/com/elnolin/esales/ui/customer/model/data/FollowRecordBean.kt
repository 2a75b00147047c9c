/*
 * Holds one follow-up record; followId is 0 when no value is given.
 */
package cn.com.elnolin.esales.ui.customer.model.data

data class FollowRecordBean(
    val followDate: String?,
    val followDetail: String?,
    val followMode: String?,
    val followId: Int = 0
)
