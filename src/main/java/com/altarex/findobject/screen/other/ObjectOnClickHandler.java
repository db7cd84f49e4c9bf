/*
 * Single-method callback contract; implementers react to one click.
 */
package com.altarex.findobject.screen.other;

public interface ObjectOnClickHandler {
	public abstract void handleClick();
}
