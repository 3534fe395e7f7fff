/*
 * Lists debug log lines read from log.txt in the app's files directory in a RecyclerView backed by
 * LogAdapter. The options menu filters that list through the adapter's filter, opens the
 * configuration screen, or shares the whole log as plain text. onCreate enables the menu,
 * onCreateView inflates the binding, and onViewCreated reads the log once and builds the adapter
 * that the search handlers need.
 */
package com.fenrivel.base.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.FragmentDebugLogBinding
import com.zariba.vipklaverjas.R
import logging.AppLog
import device.ContextTask

class DebugLogFragment : Fragment() {
    private lateinit var binding: FragmentDebugLogBinding
    /**
     * Set in onViewCreated; search callbacks fail if they run before that.
     */
    private lateinit var logsAdapter: LogAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.debug_view_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.action_search -> {
                // The query listener is attached only when the search item is selected, so typing
                // filters from then on.
                val searchView = item.actionView as SearchView
                searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String): Boolean {
                        // Submit and text change run the same filter, so the list updates on every
                        // keystroke. Returning false leaves SearchView's default handling in
                        // place.
                        logsAdapter.filter.filter(query)
                        return false
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        logsAdapter.filter.filter(newText)
                        return false
                    }
                })
                true
            }
            R.id.action_configuration -> {
                findNavController().navigate(R.id.actionShowConfigurations)
                true
            }
            R.id.action_share -> {

                val intent = Intent(Intent.ACTION_SEND)
                // The file is read again at share time, so lines logged after the list was built
                // are included. joinToString joins the entries with ", " into one string.
                val fileContents = AppLog.readLogs(this, requireActivity().filesDir.path + "/log.txt")
                    .joinToString()
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, "Debug log")
                intent.putExtra(Intent.EXTRA_TEXT, fileContents)
                // The chooser lets the user pick the receiving app each time.
                this.startActivity(Intent.createChooser(intent, "Share via"))

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentDebugLogBinding.inflate(inflater, container, false)

        (activity as AppCompatActivity).supportActionBar?.setTitle("Debug Logs")

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including when returning from the configuration screen.
        ContextTask(requireContext()).resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The log is read only here, so new entries appear only after the view is recreated.
        logsAdapter = LogAdapter(AppLog.readLogs(this, requireActivity().filesDir.path + "/log.txt"))
        binding.logRecycler.adapter = logsAdapter
        binding.logRecycler.layoutManager = LinearLayoutManager(requireContext())
        // Each onViewCreated builds a fresh view, so this divider is added once per view and does
        // not stack.
        binding.logRecycler.addItemDecoration(
                DividerItemDecoration(
                        binding.logRecycler.context,
                        DividerItemDecoration.VERTICAL
                )
        )
    }
}
