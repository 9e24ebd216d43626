/*
 * Holds a single public string value that is set and read directly.
 */
package com.evtaren.app.mytv1.freetv;

public class Synopsis  {
    public String value;
}
