package cn.com.elnolin.esales.ui.cards.model.bean

/**
 * result 1 means the card was redeemed; otherwise reason tells why not.
 */
data class VrificationCardResponse(
    val result: Int,
    val reason: String?,
    val hxCouponDetail: CardItemBean
)
