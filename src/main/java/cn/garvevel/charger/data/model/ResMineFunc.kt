/*
 * Types a nested list: an outer list of ResMineFuncSubListItem lists.
 */
package cn.garvevel.charger.data.model

import java.util.ArrayList

class ResMineFunc : ArrayList<ArrayList<ResMineFuncSubListItem>>()
