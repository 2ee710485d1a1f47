/*
 * Empty marker interface with no methods to implement.
 */
package com.ellalor.animecix.listeners;

public interface OnBody {
}
