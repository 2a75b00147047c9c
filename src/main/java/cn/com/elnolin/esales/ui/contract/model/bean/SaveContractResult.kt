package cn.com.elnolin.esales.ui.contract.model.bean

/**
 * 保存或者提交合同操作成功后返回的对象类
 */
data class SaveContractResult(val result: Int, val reason: String)
