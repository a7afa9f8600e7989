/*
 * Room data access for search history: a live, newest-first view of stored searches plus insert
 * and clear operations.
 */
package cn.garvevel.charger.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cn.garvevel.charger.data.database.entity.SearchHistory
import kotlinx.coroutines.flow.Flow

@Dao
interface SearchHistoryDao {
    /**
     * Offset 0 and limit size yield at most size rows, newest first; the Flow emits again whenever
     * the table changes.
     */
    @Query(value = "select * from searchhistory order by timestamp desc limit 0, :size")
    fun getHistoryFlow(size: Int): Flow<List<SearchHistory>>

    /**
     * Rows passed with id 0 get a new generated id, so repeating a word adds another row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(searchHistory: SearchHistory)

    @Query(value = "DELETE FROM searchhistory")
    suspend fun deleteAll()
}
