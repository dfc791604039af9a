/*
 * Headless fragment that opens the earn-points dialog for the source in its arguments. launch puts
 * that source into an intent for EarnPointsActivity, which passes its extras on as the arguments.
 */
package com.ss.berris.store

import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import billing.EarnPointDialog

/**
 * The earn-points screen: the earn-points dialog for its source.
 */
class EarnPointsFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EarnPointDialog(activity, arguments.getString(KEY_SOURCE), false).showEarnPointDialog()
    }

    companion object {
        const val KEY_SOURCE = "source"

        /**
         * Opens the earn-points screen from any Context.
         */
        fun launch(context: Context, source: String?) {
            // The new-task flag lets a non-Activity context start the screen.
            context.startActivity(Intent(context, EarnPointsActivity::class.java)
                    .putExtra(KEY_SOURCE, source)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
