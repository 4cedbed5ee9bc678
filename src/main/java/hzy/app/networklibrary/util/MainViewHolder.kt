package hzy.app.networklibrary.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MainViewHolder(view: View) : RecyclerView.ViewHolder(view)
