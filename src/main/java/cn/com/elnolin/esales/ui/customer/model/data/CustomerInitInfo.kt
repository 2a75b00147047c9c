package cn.com.elnolin.esales.ui.customer.model.data

/**
 * Each list holds the choices for one customer field; all five are non-null.
 */
data class CustomerInitInfo(
    val ageGroup: List<String>,
    val customerFocus: List<String>,
    val customerSource: List<String>,
    val purchaseBudget: List<String>,
    val schedule: List<String>
)
