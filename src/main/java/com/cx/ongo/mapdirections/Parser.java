/*
 * Declares one method that produces a Route from the implementer's own input.
 */
package com.cx.ongo.mapdirections;

public interface Parser {

	public Route parse();
}
