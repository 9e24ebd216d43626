/*
 * An empty final class with no fields or methods.
 */
package com.evtaren.app.mytv1.util;

public final class MyTvUtil$$ExternalSyntheticApiModelOutline0 {}
