/*
 * Specializes a generic base for LogEvent: j passes the context, the string "logs" and e() to h, a
 * builds an i_2 from shared o1.a_2 values and configuration.e(), and b builds an a_2 from
 * configuration.d() and more o1.a_2 values.
 */
package app.logs

import android.content.Context
import com.datadog.android.core.internal.utils.e
import com.datadog.android.log.model.LogEvent
import o1.c
import app.batch.i_2

/**
 * Logs feature, used to configure log persistence and upload.
 */
object LogsFeature : c<LogEvent, n1.a_2.d_2.c>() {

	override fun j(context: Context) {
		h(
			context,
			"logs",
			e()
		)
	}

	override fun a(
		context: Context,
		configuration: n1.a_2.d_2.c
	): i_2<LogEvent> {

		return h2.a_2(
			o1.a_2.s(),
			context,
			o1.a_2.l(),
			e(),
			configuration.e()
		)
	}

	override fun b(configuration: n1.a_2.d_2.c): com.datadog.android.core.internal.net.a_2 {
		return k2.a_2(
			configuration.d(),
			o1.a_2.c(),
			o1.a_2.p(),
			o1.a_2.n(),
			o1.a_2.i(),
			e()
		)
	}
}
