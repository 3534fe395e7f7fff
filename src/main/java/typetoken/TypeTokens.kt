/*
 * Holds a Gson type token for Any, captured through an anonymous subclass.
 */
package typetoken

val typeToken: com.google.gson.reflect.TypeToken<Any> =
    object : com.google.gson.reflect.TypeToken<Any>() {}
