/*
 * Top-level string and time checks built on java.util.regex and SimpleDateFormat, plus a greeting
 * picked from the current hour. The functions share no state.
 */
package cn.com.elnolin.baselibrary.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

fun isNumeric(str: String): Boolean {
    // Because of "*", an empty string also matches and returns true; signs and decimal points make
    // it return false.
    val pattern = Pattern.compile("[0-9]*")
    val isNum = pattern.matcher(str)
    if (!isNum.matches()) {
        return false
    }
    return true
}

fun HasDigit(content: String): Boolean {
    var condition = false
    // True if any digit appears; DOTALL lets "." cross line breaks.
    val p = Pattern.compile(".*\\d+.*", Pattern.DOTALL)
    val m = p.matcher(content)
    if (m.matches())
        condition = true
    return condition;
}

fun getTime(): String {
    val hourNow = Date()
    val hour = SimpleDateFormat("HH")
    val fmtOut = hour.format(hourNow)

    var time: String = ""
    // "HH" gives 00–23 in the default time zone, so 13 maps to 中午好, and 19–23 map to 晚上好.
    val hourint =Integer.parseInt(fmtOut)
    if (hourint in 0..6) {
        time = "凌晨好,"
    } else if (hourint in 7..12) {
        time = "上午好,"
    } else if (hourint in 13..13) {
        time = "中午好,"
    } else if (hourint in 14..18) {
        time = "下午好,"
    } else if (hourint in 19..24) {
        time = "晚上好,"
    }
    return time
}

//是否是手机号:1开头的11位数字
fun isMobileNO(mobiles: String): Boolean {
    // Besides the leading 1, the second digit must be 3–9, and the anchors reject any extra
    // characters.
    return Pattern.compile("^1[3-9]\\d{9}$").matcher(mobiles).matches()
}

/**
 * Both functions would compile to a static isMobileNO(String) in the same file class, so the
 * extension needs a distinct JVM name.
 */
@JvmName("isMobileNOExt")
fun String.isMobileNO(): Boolean = isMobileNO(this)
