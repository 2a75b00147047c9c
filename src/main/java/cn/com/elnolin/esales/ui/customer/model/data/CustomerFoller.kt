package cn.com.elnolin.esales.ui.customer.model.data

/*
* 跟进日期;跟进方式;跟进内容
* */
data class CustomerFoller(

    var followMode: String,
    var followDetail: String,
    var followDate: String,
    var wbCustomerId: Long = 0,
    var deleteFlag:Int = 0

)
