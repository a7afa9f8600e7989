/*
 * Empty class with no members; nothing in it runs or holds state.
 */
package cn.garvevel.charger;

public class DataBindingTriggerClass {
}
