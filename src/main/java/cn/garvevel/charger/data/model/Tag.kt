/*
 * Holds a tag's text and its colours, each defaulting to an empty string.
 */
package cn.garvevel.charger.data.model

data class Tag(
  var bgColor: String? = "",
  var borderColor: String? = "",
  var color: String? = "",
  var content: String? = ""
)
