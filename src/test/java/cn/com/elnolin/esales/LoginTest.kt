/*
 * Drives the password sign-in screen against the in-process server. Each test fills the two fields
 * through signInWith and taps the button. Where a reply is expected, it pumps the main looper with
 * waitUntil. Outcomes are read from the screen it started, the latest toast and the user stored in
 * UserPrefrence, where an empty token marks a failed sign-in.
 */
package cn.com.elnolin.esales

import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.login.view.LoginActivity
import cn.com.elnolin.esales.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class LoginTest : AppTest() {

    /**
     * A fresh LoginActivity per call starts with empty fields. click only idles the looper, so a
     * reply from the server needs a waitUntil afterwards.
     */
    private fun signInWith(phone: String, password: String): LoginActivity {
        val login = start(LoginActivity::class.java)
        login.etPhoneNum.type(phone)
        login.etPassword.type(password)
        login.btnLogin.click()
        return login
    }

    @Test
    fun theSeededUserSignsInIsStoredAndMainOpens() {
        val login = signInWith("13800000000", "123456")
        waitUntil { login.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted(login)!!.component!!.className)
        val user = UserPrefrence.getUserInfo()
        assertEquals("13800000000", user.phoneNumber)
        assertTrue(user.token.isNotBlank())
        assertEquals(4, user.status)
        assertEquals(1, user.auth["183"])
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("123456") }) // no request is logged
    }

    @Test
    fun aWrongPasswordFailsWithTheServersMessage() {
        val login = signInWith("13800000000", "654321")
        waitUntil { lastToast() != null }
        assertEquals("密码错误", lastToast())
        assertNull(nextStarted(login))
        assertEquals("", UserPrefrence.getUserInfo().token)
    }

    @Test
    fun anEmptyFieldOrABadNumberIsRefusedBeforeSending() {
        // Asserted without waiting: the empty-password refusal must already be shown when the
        // click returns.
        val login = signInWith("13800000000", "")
        assertEquals(login.getString(R.string.phonenum_or_pwd_should_not_empty), lastToast())
        login.etPhoneNum.type("1380000")
        login.etPassword.type("123456")
        login.btnLogin.click()
        assertEquals(login.getString(R.string.tip_please_input_right_phone_num), lastToast())
        assertNull(nextStarted(login))
    }
}
