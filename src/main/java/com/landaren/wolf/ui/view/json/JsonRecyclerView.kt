/*
 * Renders a JSON string as a vertical list of text rows: setData pretty-prints it with Gson,
 * splits the output into lines, and the inline adapter binds lines[position] to a plain TextView
 * for each row.
 */
package com.landaren.wolf.ui.view.json

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

/**
 * Shows a JSON text pretty-printed, one line per row.
 */
class JsonRecyclerView(context: Context) : RecyclerView(context) {

    /**
     * This is the list the adapter reads by position; setData replaces its whole contents before
     * notifying.
     */
    private val lines = mutableListOf<String>()

    init {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
        adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                object : ViewHolder(TextView(parent.context)) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                (holder.itemView as TextView).text = lines[position]
            }

            override fun getItemCount(): Int = lines.size
        }
    }

    /**
     * Text that is not valid JSON is shown as it is.
     */
    fun setData(json: String) {
        val pretty = try {
            // serializeNulls keeps null members in the output instead of dropping them.
            GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(JsonParser.parseString(json))
        } catch (e: Exception) {
            json
        }
        lines.clear()
        lines.addAll(pretty.lines())
        // This rebinds every row, because the old and new lines are not compared.
        adapter?.notifyDataSetChanged()
    }
}
