package cn.com.elnolin.baselibrary.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A null receiver gives null; otherwise the value is read as epoch milliseconds.
 */
fun Long?.toDateTime(): Date?{
    return if(this != null) Date(this) else null
}

fun string2Date(milSecond: Long, pattern: String? = null): String {
    return try {
        val date = Date(milSecond)
        // This uses the default time zone; for example, 0L with the default pattern gives
        // "1970-01-01" in UTC.
        val format1 = SimpleDateFormat(pattern ?: "yyyy-MM-dd", Locale.ENGLISH)
        format1.format(date)
    } catch (pe: ParseException) {
        pe.printStackTrace()
        ""
    }
}
