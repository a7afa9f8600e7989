/*
 * Passes every camera change that AMap reports to refreshStations, together with the shared
 * mapMoveTrigger state; the move-finished callback does nothing.
 */
package cn.garvevel.charger.app.ui.findStation

import androidx.compose.runtime.MutableState

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition

/**
 * 地图相机移动监听（触发 refreshStations）
 */
internal class CameraChangeListener(private val mapMoveTrigger: MutableState<Long>) : AMap.OnCameraChangeListener {

    override fun onCameraChange(position: CameraPosition) {
        refreshStations(mapMoveTrigger)
    }

    override fun onCameraChangeFinish(position: CameraPosition) {
    }
}
