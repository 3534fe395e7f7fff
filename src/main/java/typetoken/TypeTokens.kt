package typetoken

/**
 * An anonymous subclass, so the type argument Any is kept in the superclass signature.
 */
val typeToken: kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3<Any> =
    object : kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3<Any>() {}
