/*
 * A settings screen shows four stored values from AppPreferences (target URL, API URL, socket URL
 * and advertising ID) in text fields, and also offers a test crash, WebView debugging and an app
 * restart. Each edit button opens the EditField destination with a header and the stored value.
 * The result comes back through the back stack entry's savedStateHandle under the same header key
 * ("URL", "API", "Socket" or "IDFA"), and it only changes the text field. Nothing is written to
 * AppPreferences until Apply copies all four fields back.
 */
package com.fenrivel.base.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import databinding.FragmentConfigurationBinding
import com.fenrivel.utils.helpers.AppPreferences
import device.ContextTask

class ConfigurationFragment : Fragment() {
    /**
     * Assigned in onCreateView; the click handlers and observers all read the view binding through
     * this field.
     */
    private lateinit var binding: FragmentConfigurationBinding

    private fun openUrlEditor(
        header: String,
        fragment: Fragment?,
        button: View?
    ) {
        // The editor starts from the stored AppPreferences value, not from the field's text, so a
        // change made in the field but not yet applied is not carried into the editor.
        val action = EditFieldFragmentDirections.actionEditField(
            header,
            AppPreferences.targetUrl
        )
        // The !! throws if no fragment is passed; every caller passes this.
        fragment!!.findNavController().navigate(action)
    }

    private fun openApiEditor(
        header: String,
        fragment: Fragment?,
        button: View?
    ) {
        val action = EditFieldFragmentDirections.actionEditField(
            header,
            AppPreferences.apiUrl
        )
        fragment!!.findNavController().navigate(action)
    }

    private fun openSocketEditor(
        header: String,
        fragment: Fragment?,
        button: View?
    ) {
        val action = EditFieldFragmentDirections.actionEditField(
            header,
            AppPreferences.socketUrl
        )
        fragment!!.findNavController().navigate(action)
    }

    private fun openIdfaEditor(
        header: String,
        fragment: Fragment?,
        button: View?
    ) {
        val action = EditFieldFragmentDirections.actionEditField(
            header,
            AppPreferences.advertId
        )
        fragment!!.findNavController().navigate(action)
    }

    private fun triggerTestCrash(button: View?) {
        // The exception is thrown inside a click listener on the main thread, so nothing here
        // catches it.
        throw RuntimeException("This is a test crash")
    }

    private fun enableWebDebugging(view: View?) {
        // A static, process-wide switch that covers every WebView in the app process and stays on
        // until the process ends.
        WebView.setWebContentsDebuggingEnabled(true)
    }

    private fun applyConfiguration(
        binding: FragmentConfigurationBinding,
        fragment: Fragment?,
        view: View?
    ) {
        // The field texts are stored as typed, with no checks, and all four are written on every
        // Apply.
        AppPreferences.setTargetUrl(binding.targetUrlText.text.toString())
        AppPreferences.setApiUrl(binding.apiUrlText.text.toString())
        AppPreferences.setSocketUrl(binding.socketUrlText.text.toString())
        AppPreferences.setAdvertId(binding.advertIdText.text.toString())
        // The stored values are not pushed to any running component here, which is why the toast
        // asks for a reload.
        Toast.makeText(
            fragment?.requireContext(),
            "Successfully applied data. Please reload!",
            Toast.LENGTH_LONG
        ).show()
    }


    private fun restartApp(fragment: Fragment, view: View) {
        // Each context!! throws if the fragment is no longer attached.
        val pm = fragment.context!!.packageManager
        val intent = pm.getLaunchIntentForPackage(fragment.context!!.packageName)

        // If the package has no launch intent, the !! throws; otherwise the new task is rooted at
        // the launcher activity and any existing task is cleared.
        val mainIntent = Intent.makeRestartActivityTask(intent!!.component)
        fragment.context!!.startActivity(mainIntent)
        // Ends the process right after the relaunch is started, so the app comes back in a fresh
        // process that reads the stored values again.
        Runtime.getRuntime().exit(0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentConfigurationBinding.inflate(inflater, container, false)

        (activity as AppCompatActivity).supportActionBar?.setTitle("Configurations")

        // Runs on every view creation, before the fields are filled.
        ContextTask(requireContext()).resume()

        // These stored values are set first. The LiveData observers below attach afterwards and
        // deliver a pending edit once the view starts, so, for example, a URL returned from the
        // editor replaces the stored URL shown here.
        binding.targetUrlText.setText(AppPreferences.targetUrl)
        binding.apiUrlText.setText(AppPreferences.apiUrl)
        binding.socketUrlText.setText(AppPreferences.socketUrl)
        binding.advertIdText.setText(AppPreferences.advertId)

        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and attached again on recreation. The key must match the header passed to the editor.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("URL")
            ?.observe(viewLifecycleOwner, Observer {
                binding.targetUrlText.setText(
                    it
                )
            })

        // Attach button click listener
        binding.urlEditButton.setOnClickListener(View.OnClickListener { view -> openUrlEditor("URL", this, view) })

        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("API")
            ?.observe(viewLifecycleOwner, Observer {
                binding.apiUrlText.setText(
                    it
                )
            })

        // Attach button click listener
        binding.apiEditButton.setOnClickListener(View.OnClickListener { view -> openApiEditor("API", this, view) })

        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("Socket")
            ?.observe(viewLifecycleOwner, Observer {
                binding.socketUrlText.setText(
                    it
                )
            })

        // Attach button click listener
        binding.socketEditButton.setOnClickListener(View.OnClickListener { view -> openSocketEditor("Socket", this, view) })

        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("IDFA")
            ?.observe(viewLifecycleOwner, Observer {
                binding.advertIdText.setText(
                    it
                )
            })

        // Attach button click listener
        binding.idfaEditButton.setOnClickListener(View.OnClickListener { view -> openIdfaEditor("IDFA", this, view) })

        binding.testCrashButton.setOnClickListener(View.OnClickListener { view -> triggerTestCrash(view) })

        binding.webDebugButton.setOnClickListener(View.OnClickListener { view -> enableWebDebugging(view) })

        binding.applyButton.setOnClickListener(View.OnClickListener { view ->
            applyConfiguration(
                binding,
                this,
                view
            )
        })

        binding.restartButton.setOnClickListener(View.OnClickListener { view ->
            restartApp(
                this,
                view
            )
        })

        return binding.root
    }

}
