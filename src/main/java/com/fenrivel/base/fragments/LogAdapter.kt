/*
 * Displays log lines in a RecyclerView with the first two bracketed parts highlighted, and
 * supports substring filtering. The adapter keeps the full list in logs and the visible list in
 * filteredLogs, and binding, item count and positions all use filteredLogs. The filter builds a
 * new list off the UI thread, and publishResults swaps it in and redraws the whole list.
 */
package com.fenrivel.base.fragments

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zariba.vipklaverjas.R
import java.util.ArrayList
import java.util.regex.Pattern

class LogAdapter(private val logs: List<String>) :
    RecyclerView.Adapter<LogAdapter.LogViewHolder>(), Filterable {

    /**
     * This starts as the same list as logs, so every entry shows until a filter is applied.
     */
    var filteredLogs: List<String> = logs

    inner class LogViewHolder(logView: View) : RecyclerView.ViewHolder(logView) {
        private val logText: TextView = logView.findViewById(R.id.tvLog)

        fun bind(log: String) {
            val extractedList = mutableListOf<String>()
            // The pattern captures the text inside each pair of square brackets, non-greedily and
            // in order; for example, "[A][B] text [C]" yields A, B and C.
            val pattern = Pattern.compile("""\[(.*?)]""")
            val matcher = pattern.matcher(log)
            while (matcher.find()) {
                val extractedContent = matcher.group(1)
                extractedContent?.let { extractedList.add(it) }
            }

                // Each line needs at least three bracketed parts for the lookups below. The first
                // part is shown bold in orange, the second bold in green, and the third follows
                // without brackets, while text outside the brackets and any further parts are not
                // shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    logText.setText(
                        Html.fromHtml(
                            "[<b><font color=#f4a31d>${extractedList[0]}</font></b>]" +
                            "[<b><font color=#3ca05c>${extractedList[1]}</font></b>]${extractedList[2]}",
                            Html.FROM_HTML_MODE_LEGACY
                        ), TextView.BufferType.SPANNABLE
                    )
                } else {
                    // Releases before N have no flags overload, so the same markup is parsed with
                    // the single-argument fromHtml.
                    logText.setText(
                        Html.fromHtml(
                            "[<b><font color=#f4a31d>${extractedList[0]}</font></b>]" +
                            "[<b><font color=#3ca05c>${extractedList[1]}</font></b>]${extractedList[2]}"
                        ), TextView.BufferType.SPANNABLE
                    )
                }


        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.debug_log_item, parent, false)
        return LogViewHolder(view)
    }

    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        holder.bind(filteredLogs[position])
    }

    override fun getItemCount(): Int {
        return filteredLogs.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                // Runs on a worker thread, so the list shown is replaced only in publishResults.
                val filtered = if (constraint.toString().isEmpty()) {
                    // An empty constraint restores the full original list.
                    logs
                } else {
                    val logList = ArrayList<String>()
                    val resultList = mutableListOf<String>()
                    // Matching is a case-sensitive substring search over the whole line; for
                    // example, the filter "err" keeps "[x][y]error" but drops "[x][y]Error".
                    resultList.addAll(logs.filter { it.contains(constraint, ignoreCase = false) })
                    for (item in resultList) {
                        logList.add(item)
                    }
                    logList
                }

                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults

            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // A null result leaves the list empty.
                filteredLogs = (if (results.values == null) {
                        ArrayList<String>()
                    } else {
                        results.values as ArrayList<String>
                    })
                // Without notifyDataSetChanged() the UI is not updated
                notifyDataSetChanged()
            }
        }
    }
}
