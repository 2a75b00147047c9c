/*
 * Carries the verification code string inside getVerifyCode results.
 */
package cn.com.elnolin.esales.ui.login.model.data

data class VerifyCodeBean(val code: String)
