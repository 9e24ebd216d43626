/*
 * Declares an empty final class with no fields or methods.
 */
package com.evtaren.app.mytv1;

public final class MyTvApp$$ExternalSyntheticApiModelOutline2 {
}
