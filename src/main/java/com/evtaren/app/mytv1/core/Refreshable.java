/*
 * Declares one no-argument refresh method for types that can be told to refresh.
 */
package com.evtaren.app.mytv1.core;

public interface Refreshable {
	public void refresh();
}
