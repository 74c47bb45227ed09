/*
 * Fixed settings for a two-column picture list: total and per-load picture counts, the message
 * delay and a message code.
 */
package com.lormevel.qt.dodola.dodowaterfall;

public class Constants
{
	/**列数**/
    public final static int COLUMN_COUNT = 2;
    /**图片总数量**/
    public final static int PICTURE_TOTAL_COUNT = 10000;
    /**每次加载图片的数量**/
    public final static int PICTURE_COUNT_PER_LOAD = 30;
    
    /**延时加载图片的时间**/
    public final static int MESSAGE_DELAY = 200;
    public final static int HANDLER_WHAT = 1;
}
