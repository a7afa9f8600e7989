/*
 * Empty final class with no fields, methods or behavior of its own.
 */
package cn.garvevel.charger;

public final class App_ComponentTreeDeps {
}
