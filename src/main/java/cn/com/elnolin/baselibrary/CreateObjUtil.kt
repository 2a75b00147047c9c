package cn.com.elnolin.baselibrary

import java.lang.reflect.ParameterizedType

/**
 * Creates the object named by a generic type argument of the given object's superclass.
 */
object CreateObjUtil {

    /**
     * A new instance of the i-th type argument of o's superclass (through its no-argument
     * constructor), or null when it cannot be made.
     */
    fun getT(o: Any, i: Int): Any? {
        try {
            val type = o.javaClass.genericSuperclass as ParameterizedType
            return (type.actualTypeArguments[i] as Class<*>).newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
