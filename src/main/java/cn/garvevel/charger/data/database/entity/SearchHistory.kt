/*
 * One stored search: the searched word and its timestamp.
 */
package cn.garvevel.charger.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SearchHistory(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val word: String,
    val timestamp: Long
)
