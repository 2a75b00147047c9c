/*
 * Covers the account flows beyond password sign-in: the guide, sign-in with an SMS code,
 * registration with its agreement page, the two-step password reset, and binding a company with
 * its audit screens, plus the refusals each form makes. Verification codes are read from the
 * server's private verifyCodes map by reflection, so tests type the exact code the server sent to
 * a phone. Robolectric records a started intent without launching it, so screens are chained by
 * waiting for that intent and starting its activity by hand. bindRow reaches the company row
 * through the My tab, and where it leads depends on the user's status.
 */
package cn.com.elnolin.esales.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import cn.com.elnolin.esales.AppTest
import cn.com.elnolin.esales.R
import cn.com.elnolin.esales.preference.UserPrefrence
import cn.com.elnolin.esales.ui.login.view.AuditActivity
import cn.com.elnolin.esales.ui.login.view.BindCompanyCodeActivity
import cn.com.elnolin.esales.ui.login.view.GuideActivity
import cn.com.elnolin.esales.ui.login.view.LoginActivity
import cn.com.elnolin.esales.ui.login.view.RegisterActivity
import cn.com.elnolin.esales.ui.login.view.ResetPasswordActivity
import cn.com.elnolin.esales.ui.login.view.UserAgreementActivity
import cn.com.elnolin.esales.ui.main.MainActivity
import cn.com.elnolin.esales.ui.main.SplashActivity
import cn.com.elnolin.esales.ui.my.view.MyFragment
import kotlinx.android.synthetic.main.activity_audit.*
import kotlinx.android.synthetic.main.activity_bind_company_code.*
import kotlinx.android.synthetic.main.activity_guide.*
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_user_agreement.*
import kotlinx.android.synthetic.main.fragment_my.*
import kotlinx.android.synthetic.main.reset_password_activity.btnConfirm
import kotlinx.android.synthetic.main.reset_password_activity.btnNext
import kotlinx.android.synthetic.main.reset_password_activity.etPasswordAgain
import kotlinx.android.synthetic.main.reset_password_activity.layoutGetCode
import kotlinx.android.synthetic.main.reset_password_activity.layoutResetPassword
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.time.Duration

class AccountTest : AppTest() {

    /** The code the stand-in server sent by SMS to [phone]. */
    @Suppress("UNCHECKED_CAST")
    private fun sms(phone: String) = StandInServer::class.java.getDeclaredField("verifyCodes")
        .apply { isAccessible = true }.get(server).let { (it as Map<String, String>)[phone] }

    /** The seconds the countdown shows on a get-code button. */
    private fun seconds(button: TextView) = button.text.toString().removeSuffix("秒后重试").toInt()

    /**
     * Like opens but with no expected class: it polls until [from] has started something and
     * returns that class name, failing on timeout.
     */
    private fun opened(from: Activity): String? {
        var next: Intent? = null
        waitUntil { next = nextStarted(from); next != null }
        return next!!.component!!.className
    }

    /** Taps the My tab's company row; gives the main screen, which opens what the user's status asks for. */
    private fun bindRow(): MainActivity {
        // A new MainActivity per call, so the My tab reflects whatever user and status are stored
        // when the row is tapped.
        val main = start(MainActivity::class.java)
        main.navigation.selectedItemId = R.id.navigation_my
        ((main.viewPager.adapter as FragmentPagerAdapter).getItem(3) as MyFragment).llBindCode.click()
        return main
    }

    private fun bindRowOpens(): String? = opened(bindRow())

    @Test
    fun theGuideShowsFourPagesAndItsLastButtonOpensSignInOnce() {
        val guide = start(GuideActivity::class.java)
        // The banner's first child is its ViewPager. Setting currentItem pages it without swipe
        // gestures.
        val pager = guide.banner_guide_foreground.getChildAt(0) as ViewPager
        assertEquals(4, pager.adapter!!.count)
        assertEquals(View.GONE, guide.btnGoToApp.visibility)
        // Only the last of the four pages, index 3, shows the enter button, and that page also
        // hides llGuide.
        pager.currentItem = 3
        assertEquals(View.VISIBLE, guide.btnGoToApp.visibility)
        assertEquals(View.GONE, guide.llGuide.visibility)
        guide.btnGoToApp.click()
        opens(guide, LoginActivity::class.java)
        assertTrue(guide.isFinishing)

        // A later splash launch goes to sign-in rather than back to the guide, which is the "once"
        // in the test name.
        val splash = start(SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(LoginActivity::class.java.name, opened(splash))
    }

    @Test
    fun signInWithAnSmsCode() {
        val login = start(LoginActivity::class.java)
        // Switches to the code-login layout. The fields ending in 2 belong to it, not to the
        // password form.
        login.btnIndentifyLogin.click()
        assertEquals(View.VISIBLE, login.layoutLoginByCode.visibility)
        login.etPhoneNum2.type("13800000000")
        login.tvGetCode2.click()
        waitUntil { lastToast() == login.getString(R.string.tip_getverifycode_success) }
        // The countdown ticks on the main looper: one second of looper time lowers the shown
        // number by one, so a button showing 60 must then show 59.
        val left = seconds(login.tvGetCode2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(left - 1, seconds(login.tvGetCode2))

        // This is the code the server stored for this phone. A null here would mean no code
        // request reached the server.
        login.etVerifyCode2.type(sms("13800000000")!!)
        login.btnLoginByCode.click()
        waitUntil { login.isFinishing }
        opens(login, MainActivity::class.java)
        assertEquals("13800000000", UserPrefrence.getUserInfo().phoneNumber)
        assertTrue(UserPrefrence.getUserInfo().token.isNotBlank())
    }

    @Test
    fun aNewUserReadsTheAgreementRegistersAndIsAskedToBind() {
        val login = start(LoginActivity::class.java)
        login.btnRegister.click()
        // This register screen is used only for the agreement link. The form is filled on a second
        // instance built from RegisterActivity.newIntent.
        val first = start(RegisterActivity::class.java, opens(login, RegisterActivity::class.java))
        first.tvUserAgreement.click()
        val agreement = start(UserAgreementActivity::class.java, opens(first, UserAgreementActivity::class.java))
        assertEquals("file:///android_asset/RegisterAgreement.html", shadowOf(agreement.webView).lastLoadedUrl)

        val register = start(RegisterActivity::class.java, RegisterActivity.newIntent(login))
        register.etPhoneNum.type("13900000009")
        register.tvGetCode.click()
        // Waits for both the toast and the disabled button, so the countdown text is read only
        // once it has started at 60 seconds.
        waitUntil { lastToast() == register.getString(R.string.tip_getverifycode_success) && !register.tvGetCode.isEnabled }
        assertEquals(register.getString(R.string.after_some_time_retry, 60), register.tvGetCode.text.toString())
        register.etVerifyCode.type(sms("13900000009")!!)
        register.etPassword.type("abc123")
        register.btnLogin.click()
        waitUntil { register.isFinishing }
        opens(register, MainActivity::class.java)
        assertEquals("13900000009", UserPrefrence.getUserInfo().phoneNumber)
        // A new account is stored with status 1, and at that status the company row opens the
        // binding form.
        assertEquals(1, UserPrefrence.getUserInfo().status)
        assertEquals(BindCompanyCodeActivity::class.java.name, bindRowOpens())
    }

    @Test
    fun resetThePasswordInTwoSteps() {
        val login = start(LoginActivity::class.java)
        login.tvForgetPassword.click()
        val reset = start(ResetPasswordActivity::class.java, opens(login, ResetPasswordActivity::class.java))
        reset.etPhoneNum.type("13800000001")
        reset.tvGetCode.click()
        waitUntil { reset.tvGetCode.text.toString() == reset.getString(R.string.after_some_time_retry, 60) }
        reset.etVerifyCode.type(sms("13800000001")!!)
        reset.btnNext.click()
        assertEquals(View.GONE, reset.layoutGetCode.visibility)
        assertEquals(View.VISIBLE, reset.layoutResetPassword.visibility)

        reset.etPassword.type("new123")
        reset.etPasswordAgain.type("new124")
        reset.btnConfirm.click()
        assertEquals(reset.getString(R.string.psw_and_repsw_is_differ), lastToast())
        reset.etPasswordAgain.type("new123")
        reset.btnConfirm.click()
        waitUntil { reset.isFinishing }
        assertEquals(reset.getString(R.string.reset_password_success), lastToast())
    }

    @Test
    fun aFailedAuditOffersReBindingAndBindingWaitsForTheAudit() {
        // signIn appends userId - 1 to its phone prefix, so user 4 signs in as 13800000003.
        signIn(4) // the seeded user whose application the company refused
        val failed = open(bindRow(), AuditActivity::class.java)
        assertEquals(failed.getString(R.string.tip_audit_fail), failed.tvAuditStatus.text.toString())
        failed.btnReAudit.click()
        val bind = start(BindCompanyCodeActivity::class.java, opens(failed, BindCompanyCodeActivity::class.java))
        bind.etCompanyCode.type("ELN001")
        bind.etNick.type("小王")
        bind.btnBind.click()
        waitUntil { bind.isFinishing }
        // Binding finishes the form and opens the audit screen, which now shows the auditing text
        // and hides the re-bind button.
        val auditing = start(AuditActivity::class.java, opens(bind, AuditActivity::class.java))
        assertEquals(auditing.getString(R.string.tip_auditing), auditing.tvAuditStatus.text.toString())
        assertEquals(View.GONE, auditing.btnReAudit.visibility)
        val user = UserPrefrence.getUserInfo()
        // The typed company code and nickname are kept on the stored user, together with status 2.
        assertEquals("ELN001" to "小王", user.cCode to user.nickName)
        assertEquals(2, user.status)
        // At status 2 the company row opens the audit screen again rather than the form.
        assertEquals(AuditActivity::class.java.name, bindRowOpens())
    }

    @Test
    fun wrongCodesBlankFieldsAndAnUnknownCompanyAreRefused() {
        val login = start(LoginActivity::class.java)
        login.btnIndentifyLogin.click()
        login.etPhoneNum2.type("13800000000")
        login.btnLoginByCode.click()
        assertEquals(login.getString(R.string.phonenum_or_vercode_should_not_empty), lastToast())
        login.tvGetCode2.click()
        waitUntil { lastToast() == login.getString(R.string.tip_getverifycode_success) }
        // Builds a code that differs from the one sent: add one, wrap at a million and pad to six
        // digits. So 999999 becomes 000000, and 012345 becomes 012346.
        login.etVerifyCode2.type(String.format("%06d", (sms("13800000000")!!.toInt() + 1) % 1000000))
        login.btnLoginByCode.click()
        waitUntil { lastToast() == "验证码错误" }
        assertEquals("", UserPrefrence.getUserInfo().token)

        // No code was requested on this reset screen. Next is refused at once, with no wait, and
        // the new-password layout stays hidden.
        val reset = start(ResetPasswordActivity::class.java, ResetPasswordActivity.newIntent(login))
        reset.etVerifyCode.type("123456")
        reset.btnNext.click()
        assertEquals(reset.getString(R.string.verify_code_fail), lastToast())
        assertEquals(View.GONE, reset.layoutResetPassword.visibility)
        val register = start(RegisterActivity::class.java, RegisterActivity.newIntent(login))
        register.etPhoneNum.type("13900000008")
        register.etPassword.type("abc123")
        register.etVerifyCode.type("123456")
        // No code was sent to 13900000008, so the attempt is refused with the message asserted
        // below and the screen stays open.
        register.btnLogin.click()
        assertEquals("验证码不正确", lastToast())
        assertTrue(!register.isFinishing)

        signIn()
        val bind = start(BindCompanyCodeActivity::class.java, BindCompanyCodeActivity.newIntent(login))
        bind.etCompanyCode.type("ELN001")
        bind.btnBind.click()
        // With the company code filled and the nickname blank, the form is refused at once.
        assertEquals(bind.getString(R.string.company_code_empty), lastToast())
        bind.etCompanyCode.type("NOPE")
        bind.etNick.type("小王")
        bind.btnBind.click()
        // An unknown company code still ends with the form finishing. The toast carries the
        // server's message, and the stored status stays at the 4 that signIn wrote.
        waitUntil { bind.isFinishing }
        assertEquals("企业代码不存在", lastToast())
        assertEquals(4, UserPrefrence.getUserInfo().status)
    }
}
