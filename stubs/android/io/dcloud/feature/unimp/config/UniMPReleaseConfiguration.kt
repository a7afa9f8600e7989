// Stand-in for DCloud uni-MP's release configuration (mini-program host runtime not available
// here): the .wgt package file to release.
package io.dcloud.feature.unimp.config

class UniMPReleaseConfiguration {
    var wgtPath: String = ""
}
