/*
 * Wraps a protobuf ByteStringStore builder: obtain it through Factory.wrap, set the ByteString
 * value, then build the message.
 */
package unnamed

import com.google.protobuf.ByteString

class ByteStringStoreWrapper private constructor(
    private val builder: ByteStringStoreOuterClass.ByteStringStore.Builder
) {
    /**
     * The builder is held by reference, so this also changes the builder the caller passed to
     * wrap.
     */
    fun setValue(value: ByteString) {
        builder.setValue(value)
    }

    fun build(): ByteStringStoreOuterClass.ByteStringStore {
        return builder.build() as ByteStringStoreOuterClass.ByteStringStore
    }

    companion object Factory {
        fun wrap(builder: ByteStringStoreOuterClass.ByteStringStore.Builder): ByteStringStoreWrapper {
            return ByteStringStoreWrapper(builder)
        }
    }
}
