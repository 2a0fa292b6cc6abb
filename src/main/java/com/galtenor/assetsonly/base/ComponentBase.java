/*
 * Empty abstract base class with no members to inherit.
 */
package com.galtenor.assetsonly.base;

public abstract class ComponentBase {
}
