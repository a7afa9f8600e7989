/*
 * Title, description, URL and image URL, Parcelable so it can travel inside an Intent or Bundle.
 */
package cn.garvevel.charger.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class H5ShareBean(
    var title: String = "",
    var description: String = "",
    var url: String = "",
    var imageUrl: String = ""
) : Parcelable
