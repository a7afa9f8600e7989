/*
 * Turns AMap camera callbacks into station refreshes: each in-progress camera change passes the
 * shared move trigger to FindStationActivity.refreshStations, and the finish callback does
 * nothing.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.runtime.MutableState

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition

class MapCameraChangeListener(
    private val mapMoveTrigger: MutableState<Long>
) : AMap.OnCameraChangeListener {
    override fun onCameraChange(position: CameraPosition) {
        // 地图视角变化时刷新站点
        FindStationActivity.refreshStations(mapMoveTrigger)
    }

    override fun onCameraChangeFinish(position: CameraPosition) {
    }

}
