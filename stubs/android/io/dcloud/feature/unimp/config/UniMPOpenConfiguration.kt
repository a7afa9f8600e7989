// Stand-in for DCloud uni-MP's open configuration (mini-program host runtime not available here).
package io.dcloud.feature.unimp.config

import org.json.JSONObject

class UniMPOpenConfiguration {
    var path: String? = null
    var extraData: JSONObject = JSONObject()
    var arguments: JSONObject = JSONObject()
}
