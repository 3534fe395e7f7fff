/*
 * Shows the debug layout, sets its toolbar as the action bar with a white-tinted up arrow, and
 * treats that up arrow like the back key.
 */
package com.fenrivel.base.activities

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zariba.vipklaverjas.R

class DebugViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_activity_layout)
        setSupportActionBar(findViewById<Toolbar>(R.id.debugview_appbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The icon is read after the up button has been enabled above; the safe call leaves it
        // untinted when the toolbar has no navigation icon.
        val upArrow = findViewById<Toolbar>(R.id.debugview_appbar).navigationIcon
        upArrow?.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up button arrives as android.R.id.home and triggers the back
            // behaviour; every other item goes to the default handling.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
