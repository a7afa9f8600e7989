/*
 * Shows each search history word as a tag in a flow layout, in a text view with a color drawn from
 * RandomUtil.
 */
package cn.garvevel.charger.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.garvevel.charger.R
import cn.garvevel.charger.data.database.entity.SearchHistory
import cn.garvevel.charger.util.RandomUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class SearchHistoryAdapter(list: List<SearchHistory>) : TagAdapter<SearchHistory>(list) {
    override fun getView(parent: FlowLayout, position: Int, data: SearchHistory): View {
        // With attachToRoot false, inflate returns the item view itself, which is why the cast to
        // TextView holds.
        val text = LayoutInflater.from(parent.context)
            .inflate(R.layout.search_history_item, parent, false) as TextView
        text.text = data.word
        // The color is drawn again on every getView call, so a tag can change color whenever the
        // layout rebuilds its views.
        text.setTextColor(RandomUtil.randomColor(20, 230))
        return text
    }

}
