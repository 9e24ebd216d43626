/*
 * Declares an empty public class with no fields or methods.
 */
package com.evtaren.app.mytv1.freetv;

public class ChannelBatchDataPagerAdapter {
}
