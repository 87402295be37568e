/*
 * Empty abstract base type with no fields or behavior of its own.
 */
package com.amazon.device.ads;

public abstract class DtbBaseObject {}
