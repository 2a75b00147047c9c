package cn.com.elnolin.esales.ui.customer.model.data

/**
 * Each list holds the choices for one customer field; the first five are non-null. The intention
 * spaces (SelectSpaceActivity) are null when the server sends none.
 */
data class CustomerInitInfo(
    val ageGroup: List<String>,
    val customerFocus: List<String>,
    val customerSource: List<String>,
    val purchaseBudget: List<String>,
    val schedule: List<String>,
    val intentionalSpace: List<String>? = null
)
