/*
 * Specializes the same generic base for RUM events typed as Any: a builds an i_2 from shared
 * o1.a_2 values and w2.c.o.c(context), and b builds a RumOkHttpUploaderV2 from configuration.e()
 * and o1.a_2 values.
 */
package app.rum

import android.content.Context
import com.datadog.android.core.internal.utils.e
import com.datadog.android.rum.internal.net.RumOkHttpUploaderV2
import o1.c
import app.batch.i_2

/**
 * Rum feature, used to configure RUM event persistence and upload.
 */
object RumFeature : c<Any, n1.a_2.d_2.d_3>() {
	override fun a(
		context: Context,
		configuration: n1.a_2.d_2.d_3
	): i_2<Any> {

		return g3.b_2(
			o1.a_2.s(),
			context,
			o1.a_2.l(),
			e(),
			w2.c.o.c(context)
		)
	}

	override fun b(configuration: n1.a_2.d_2.d_3): com.datadog.android.core.internal.net.a_2 {
		return RumOkHttpUploaderV2(
			configuration.e(),
			o1.a_2.c(),
			o1.a_2.p(),
			o1.a_2.n(),
			o1.a_2.i()
		)
	}
}
