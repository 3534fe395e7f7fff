/*
 * Shows one editable value for the label passed in the navigation arguments and sends each later
 * text change back to the previous screen. The fragment reads editLabel and valuePlaceholder from
 * its arguments, prefills the field, and offers shortcuts. Two of them replace the text with
 * string resources named LOAD_ or STAGING_ followed by the upper-cased label, and a third inserts
 * a fixed local address prefix. Every edit, whether typed or set by a shortcut, is written into
 * the previous back-stack entry's saved state under the label, so the calling screen reads the
 * result from there.
 */
package com.fenrivel.base.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import databinding.FragmentEditFieldBinding
import java.util.Locale
import device.ContextTask

class EditFieldFragment : Fragment() {
    private val args: EditFieldFragmentArgs by navArgs()
    private lateinit var binding: FragmentEditFieldBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = FragmentEditFieldBinding.inflate(inflater, container, false)

        ((activity) as AppCompatActivity).supportActionBar?.title = "Edit ${args.editLabel}"

        val cty = ContextTask(requireContext())
        cty.resume()

        // The label is upper-cased with the default locale to form resource names; for example,
        // the label "url" gives LOAD_URL and STAGING_URL.
        val resourceLabel = args.editLabel.uppercase(Locale.getDefault())

        binding.tlEditFieldValue.hint = args.editLabel
        binding.teEditFieldValue.text = args.valuePlaceholder

        fun updateVisibility(view: TextView, label: String) {
            // Both shortcut views are hidden only when the label is exactly "IDFA"; any other
            // label, including "idfa", shows them.
            view.visibility = if (label != "IDFA") View.VISIBLE else View.GONE
        }

        updateVisibility(binding.tvConfigurationLocalHost, args.editLabel)
        updateVisibility(binding.tvConfigurationStaging, args.editLabel)

        // Function to get resource string by key
        fun getResourceString(key: String): String {
            // getIdentifier returns 0 when no string resource has that name, and getString then
            // throws, so each label shown with these shortcuts needs matching LOAD_ and STAGING_
            // resources.
            val resourceId = resources.getIdentifier(key, "string", requireActivity().packageName)
            return getString(resourceId)
        }

        // Fill in the "LOAD_" value for this label
        binding.tvConfigurationLocalHost.setOnClickListener {
            val productionValue = getResourceString("LOAD_$resourceLabel")
            binding.teEditFieldValue.text = productionValue
        }

        // Fill in the "STAGING_" value for this label
        binding.tvConfigurationStaging.setOnClickListener {
            val stagingValue = getResourceString("STAGING_$resourceLabel")
            binding.teEditFieldValue.text = stagingValue
        }

        // Prefill the start of a local network address
        binding.tvConfigurationLocalIp.setOnClickListener {
            binding.teEditFieldValue.text = "http://10.10."
        }

        // The watcher is registered after the placeholder is set, so the initial value is not sent
        // back; only later changes, including shortcut clicks, reach the previous screen.
        binding.teEditFieldValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Pass the current text back to the previous destination under the label's key
                findNavController().previousBackStackEntry?.savedStateHandle?.set(args.editLabel, s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        return binding.root
    }
}
