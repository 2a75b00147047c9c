package cn.com.elnolin.esales.ui.login.model.data

data class UserEntity(
    var cCode: String?, //企业代码
    var phoneNumber: String, //电话号码
    var nickName: String?, //昵称
    var userId: Long, //id
    var status: Int,  //状态
    var token: String, //标记
    var salesPoints: Float, // 积分
    var auth: Map<String, Int>
)
