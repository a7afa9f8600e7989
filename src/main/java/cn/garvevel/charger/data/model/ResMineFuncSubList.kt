/*
 * An ArrayList subclass of ResMineFuncSubListItem that adds no members.
 */
package cn.garvevel.charger.data.model

class ResMineFuncSubList : ArrayList<ResMineFuncSubListItem>()
